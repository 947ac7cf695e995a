package androidx.appcompat.widget;

import com.calretro.mezquite.activities.MainActivity;

/**
 * Posted to the UI thread by MainActivity.CountdownTask on each second of free register time:
 * the register image is shown for the time left.
 */
public final class UpdateRegisterImageRunnable implements Runnable {
    public final MainActivity.CountdownTask task;
    public final int kind;

    public UpdateRegisterImageRunnable(MainActivity.CountdownTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        task.activity.updateRegisterImage();
    }
}
