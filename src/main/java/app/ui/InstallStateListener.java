/*
 * Tracks a split-install session for the accordion selector. Downloading and installing states
 * update the activity's progress display, each with a matching label. A state that requires user
 * confirmation launches the Play confirmation dialog. The installed state closes any showing
 * progress dialog, marks sounds as unlocked and refreshes the lock icons. All other statuses are
 * ignored.
 */
package app.ui;

import android.app.Dialog;
import android.content.IntentSender;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.AccordionSelectActivity;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallSessionStatus;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;

public final class InstallStateListener implements SplitInstallStateUpdatedListener {
    public final AccordionSelectActivity activity;

    public InstallStateListener(AccordionSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateUpdate(SplitInstallSessionState progress) {
        int installState = progress.status();
        if (installState != SplitInstallSessionStatus.DOWNLOADING) {
            if (installState != SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION) {
                if (installState != SplitInstallSessionStatus.INSTALLING) {
                    if (installState == SplitInstallSessionStatus.INSTALLED) {
                        Dialog progressDialog = activity.dialog;
                        // The dialog may never have been created or may already be closed, so it
                        // is checked before dismissal.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            activity.dialog.dismiss();
                        }
                        // The unlock flag is set before the icons refresh so that they show the
                        // module as available.
                        activity.soundsUnlocked = true;
                        activity.updateLockIcons();
                    }
                } else {
                    activity.updateProgress(progress, activity.getString(R.string.installing));
                }
            } else {
                try {
                    // The confirmation result returns to the activity with request code 1.
                    activity.splitInstallManager.startConfirmationDialogForResult(progress, activity, 1);
                } catch (IntentSender.SendIntentException e) {
                    // A failed launch is only printed, so the state update returns normally.
                    e.printStackTrace();
                }
            }
        } else {
            activity.updateProgress(progress, activity.getString(R.string.downloading));
        }
    }

}
