package app.ui;

import android.app.Dialog;
import android.content.IntentSender;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.AccordionSelectActivity;

import app.update.DownloadProgress;
import app.update.UpdateListener;

/**
 * Maps install status codes to UI: 2 downloading, 4 installing, 8 starts the update flow, 5
 * dismisses the dialog and unlocks sounds; other codes are ignored.
 */
public final class InstallStateListener implements UpdateListener {
    public final AccordionSelectActivity activity;

    public InstallStateListener(AccordionSelectActivity activity1) {
        activity = activity1;
    }

    @Override
    public final void onUpdate(Object update) {
        DownloadProgress progress = (DownloadProgress) update;
        AccordionSelectActivity activity = this.activity;
        int installState = progress.getInstallStatus();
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
                    activity.billingManager.startUpdateFlow(progress, activity);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        } else {
            activity.updateProgress(progress, activity.getString(R.string.downloading));
        }
    }

}
