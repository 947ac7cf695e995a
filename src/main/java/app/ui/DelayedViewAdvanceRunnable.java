/*
 * When run, asks the banner listener's outer object to load the banner at the following index; for
 * example, index 2 loads banner 3.
 */
package app.ui;

import com.calretro.mezquite.activities.MultitouchView;

public final class DelayedViewAdvanceRunnable implements Runnable {
    public final MultitouchView.BannerAdListener owner;
    public final int index;

    public DelayedViewAdvanceRunnable(MultitouchView.BannerAdListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        int nextIndex = index + 1;
        owner.outer.loadBannerAd(nextIndex);
    }
}
