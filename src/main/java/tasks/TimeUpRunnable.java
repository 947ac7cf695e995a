package tasks;

import com.calretro.mezquite.activities.MainActivity;

import app.ui.MultiTaskRunnable;

/**
 * Posted to the UI thread by MainActivity.CountdownTask once the free register time is used up:
 * the countdown stops and the time-up dialog shows.
 */
public final class TimeUpRunnable implements Runnable {
    public final MainActivity.CountdownTask task;
    public final int kind;

    public TimeUpRunnable(MainActivity.CountdownTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The countdown stops even when the activity is finishing.
        task.cancel();
        // A finishing activity gets no dialog.
        if (!task.activity.isFinishing()) {
            new MultiTaskRunnable(task.activity, 1).run();
        }
    }
}
