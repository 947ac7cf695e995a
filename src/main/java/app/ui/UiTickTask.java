package app.ui;

import com.calretro.mezquite.activities.MainActivity;

import java.util.TimerTask;

/**
 * {@link TimerTask} que ejecuta una tarea en el hilo de UI.
 */
public final class UiTickTask extends TimerTask {
    public final MainActivity activity;

    public UiTickTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * TimerTask runs on the timer thread; the work is posted to the UI thread because it touches
     * views.
     */
    @Override
    public final void run() {
        activity.runOnUiThread(new androidx.lifecycle.u_2(this, 2));
    }
}
