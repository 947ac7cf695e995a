package app.ui;

import com.calretro.mezquite.activities.AccordionSelectActivity;

/**
 * One second of the trial that AccordionDialogListener starts when no rewarded ad is loaded: the
 * loading overlay goes and the accordion of the given type stays selected until the countdown
 * reaches 0.
 */
public final class CountdownTick implements Runnable {
    public final AccordionSelectActivity.CountdownTask task;
    public final int type;

    public CountdownTick(AccordionSelectActivity.CountdownTask task, int type) {
        this.task = task;
        this.type = type;
    }

    @Override
    public final void run() {
        AccordionSelectActivity activity = task.activity;
        activity.hideLoading();
        activity.selectAccordion(type, false);
    }
}
