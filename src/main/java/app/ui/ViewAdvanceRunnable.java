/*
 * On each run, moves the banner loading forward by one: the listener's outer object loads the
 * banner at index + 1, for example 0 leads to 1.
 */
package app.ui;

import com.calretro.mezquite.activities.MultitouchView;

public final class ViewAdvanceRunnable implements Runnable {
    public final MultitouchView.BannerAdListener owner;
    public final int index;

    public ViewAdvanceRunnable(MultitouchView.BannerAdListener owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        int nextIndex = index + 1;
        owner.outer.loadBannerAd(nextIndex);
    }
}
