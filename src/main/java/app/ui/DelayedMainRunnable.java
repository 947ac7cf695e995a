/*
 * When run later, shows the main activity's register dialog with false, unless the activity is
 * already finishing by then.
 */
package app.ui;

import com.calretro.mezquite.activities.MainActivity;

public final class DelayedMainRunnable implements Runnable {
    public final MainActivity activity;

    public DelayedMainRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            activity.showRegisterDialog(false);
        }
    }
}
