/*
 * On whichever button it is attached to, a click shows the main activity's register dialog with
 * false, ignoring the dialog and which arguments.
 */
package app.ui;

import android.content.DialogInterface;

import com.calretro.mezquite.activities.MainActivity;

public final class ExitDialogNegativeListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ExitDialogNegativeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showRegisterDialog(false);
    }
}
