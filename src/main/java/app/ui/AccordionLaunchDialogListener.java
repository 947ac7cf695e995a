/*
 * On the positive button, opens the accordion selector and then dismisses the dialog; the negative
 * button only dismisses it. The selector receives the main activity's current accordion type,
 * tuning and button count as extras. It also receives all three reward timers, so unlocks already
 * earned carry over into the selector.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.calretro.mezquite.activities.AccordionSelectActivity;
import com.calretro.mezquite.activities.MainActivity;

public final class AccordionLaunchDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public AccordionLaunchDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent(activity, AccordionSelectActivity.class);
            intent.putExtra("extra_accordion_type", activity.accordionType);
            intent.putExtra("extra_tuning", activity.accordionTuning);
            intent.putExtra("extra_button_size", activity.buttonCount);
            intent.putExtra("extra_norteno_reward_seconds", activity.nortenoRewardSeconds);
            intent.putExtra("extra_texano_reward_seconds", activity.texanoRewardSeconds);
            intent.putExtra("extra_vallenato_reward_seconds", activity.vallenatoRewardSeconds);
            // This flag is always true on this path, marking the launch as coming from the
            // register download dialog.
            intent.putExtra("extra_from_register_download", true);
            // The selector's result comes back to MainActivity tagged with request code 50.
            activity.startActivityForResult(intent, 50);

            dialog.dismiss();
        }
    }
}
