/*
 * Rebuilds the main activity's banner ad on every system UI visibility change, unless the loading
 * screen is up; the visibility value itself is never examined.
 */
package app.ui;

import android.view.View;

import com.calretro.mezquite.activities.MainActivity;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final MainActivity activity;

    public SystemUiVisibilityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        if (!activity.loadingVisible) {
            activity.rebuildBannerAd();
        }
    }
}
