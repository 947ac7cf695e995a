/*
 * Timer task that sets the view's interstitialPending flag to true each time it runs; this class
 * never clears the flag.
 */
package app.ui;

import com.calretro.mezquite.activities.MultitouchView;

import java.util.TimerTask;

public final class FlagResetTask extends TimerTask {
    public final MultitouchView view;

    public FlagResetTask(MultitouchView multitouchView) {
        view = multitouchView;
    }

    @Override
    public final void run() {
        view.interstitialPending = true;
    }
}
