package com.calretro.mezquite.activities;

import app.ui.CountdownTick;

import java.util.TimerTask;

/**
 * Timer tick for a rewarded accordion session. type is the accordion code passed on to
 * CountdownTick.
 */
public final class CountdownTask extends TimerTask {
    public final int type;
    public final AccordionSelectActivity activity;

    public CountdownTask(AccordionSelectActivity activity, int type) {
        super();
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void run() {
        // Reads and writes the activity field from the timer thread; UI changes are posted to the
        // main thread.
        int remainingSeconds = activity.remainingSeconds;
        if (remainingSeconds > 0) {
            remainingSeconds--;
            activity.remainingSeconds = remainingSeconds;
            activity.runOnUiThread(new CountdownTick(this, type));
        } else { //reward time is over, switch back to the deluxe accordion
            activity.runOnUiThread(() -> activity.selectAccordion(0, false));
        }
    }
}
