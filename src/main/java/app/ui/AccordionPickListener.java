package app.ui;

import android.view.View;

import com.calretro.mezquite.activities.AccordionSelectActivity;

/**
 * Cancels the install session with the given id, then closes the activity's dialog, which must be
 * non-null.
 */
public final class AccordionPickListener implements View.OnClickListener {
    public final AccordionSelectActivity activity;
    public final int sessionId;

    public AccordionPickListener(AccordionSelectActivity activity, final int sessionId) {
        this.activity = activity;
        this.sessionId = sessionId;
    }

    @Override
    public final void onClick(View v) {
        activity.splitInstallManager.cancelInstall(sessionId);
        activity.dialog.dismiss();
    }
}
