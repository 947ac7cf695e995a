/*
 * On the positive button, starts the sounds module install on the activity and then closes the
 * dialog. The negative button only closes it, and any other button is ignored.
 */
package app.ui;

import android.content.DialogInterface;

import com.calretro.mezquite.activities.AccordionSelectActivity;

public final class AccordionExitDialogListener implements DialogInterface.OnClickListener {
    public final AccordionSelectActivity activity;

    public AccordionExitDialogListener(AccordionSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        if (id == DialogInterface.BUTTON_POSITIVE) {
            activity.installSoundsModule();
            dialog.dismiss();
        } else if (id == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
        }
    }
}
