package app.ui;

import android.app.Dialog;
import android.content.IntentSender;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.AccordionSelectActivity;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;

/**
 * Maps install status codes to UI: 2 downloading, 4 installing, 8 starts the update flow, 5
 * dismisses the dialog and unlocks sounds; other codes are ignored.
 */
public final class InstallStateListener implements SplitInstallStateUpdatedListener {
    public final AccordionSelectActivity activity;

    public InstallStateListener(AccordionSelectActivity activity1) {
        activity = activity1;
    }

    @Override
    public final void onStateUpdate(SplitInstallSessionState update) {
        SplitInstallSessionState progress = update;
        AccordionSelectActivity activity = this.activity;
        int installState = progress.status();
        if (installState != 2) {
            if (installState != 8) {
                if (installState != 4) {
                    if (installState == 5) {
                        Dialog progressDialog = activity.dialog;
                        // The dialog may be null or already closed, so it is checked before
                        // dismissing.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            activity.dialog.dismiss();
                        }
                        activity.soundsUnlocked = true;
                        activity.updateLockIcons();
                    }
                } else {
                    activity.updateProgress(progress, activity.getString(R.string.installing));
                }
            } else {
                try {
                    activity.splitInstallManager.startConfirmationDialogForResult(progress, activity, 1);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        } else {
            activity.updateProgress(progress, activity.getString(R.string.downloading));
        }
    }

}
