/*
 * Timer task that, on each run on the timer's thread, passes its activity to
 * MainActivity.playCowbell and keeps no other state.
 */
package app.ui;

import com.calretro.mezquite.activities.MainActivity;

import java.util.TimerTask;

/**
 * {@link TimerTask} periódico de la actividad principal.
 */
public final class ClockTask extends TimerTask {
    public final MainActivity activity;

    public ClockTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.playCowbell(activity);
    }
}
