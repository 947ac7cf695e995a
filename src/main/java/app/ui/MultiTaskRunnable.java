/*
 * Runnable whose integer kind picks the work run on the target. Kind 0 refreshes the main
 * activity's bar images, button size, register image and touch view settings. Kind 1 shows a
 * non-cancelable time-up dialog. Any other kind loads a rewarded ad for an accordion selection
 * screen.
 */
package app.ui;

import android.app.AlertDialog;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.AccordionSelectActivity;
import com.calretro.mezquite.activities.MainActivity;

/**
 * {@link Runnable} con varias tareas de las actividades, elegidas por {@code kind}.
 */
public final class MultiTaskRunnable implements Runnable {
    public final int kind;
    /**
     * A MainActivity for kinds 0 and 1, an AccordionSelectActivity.RefreshCallback for any other
     * kind.
     */
    public final Object target;

    public MultiTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) target;
                mainActivity.setBarImages(mainActivity.accordionType);
                mainActivity.applyButtonSize();

                mainActivity.updateRegisterImage();
                // Runs last, so the touch view applies its settings after the bar images, button
                // size and register image have been updated.
                mainActivity.multitouchView.applySettings();
                break;
            case 1:
                MainActivity activity = (MainActivity) target;
                // With setCancelable(false), back and outside touches do not close it; the OK
                // button, handled by ExitDialogNegativeListener, is the way out.
                new AlertDialog.Builder(activity).setTitle(R.string.notification_time_up).setMessage(R.string.notification_watch_video_or_purchase)
                    .setPositiveButton(activity.getString(R.string.ok), new ExitDialogNegativeListener(activity))
                    .setCancelable(false).show();
                break;
            default:
                ((AccordionSelectActivity.RefreshCallback) target).activity.loadRewardedAd();
                break;
        }
    }
}
