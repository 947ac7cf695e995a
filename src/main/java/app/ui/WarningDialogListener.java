/*
 * Dialog click listener whose kind picks the action. Kind 0 records in the default preferences
 * that the multi-touch warning was seen. Any other kind asks the countdown task's activity to load
 * a rewarded ad.
 */
package app.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.content.DialogInterface;

import com.calretro.mezquite.activities.MainActivity;

public final class WarningDialogListener implements DialogInterface.OnClickListener {

    public final int kind;
    /**
     * A MainActivity for kind 0, a MainActivity.CountdownTask for any other kind.
     */
    public final Object target;

    public WarningDialogListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                Context mainActivity = (MainActivity) target;

                // Preferences are reached through the application context, and the key is written
                // true whichever button was pressed.
                PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext()).edit()
                        .putBoolean("multiTouch_warning", true)
                        .apply();
                break;
            default:
                MainActivity.CountdownTask countdownTask = (MainActivity.CountdownTask) target;
                countdownTask.activity.loadRewardedAd();

                break;
        }
    }
}
