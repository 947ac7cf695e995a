package app.ui;

import android.view.View;

import com.calretro.mezquite.activities.AccordionSelectActivity;

/**
 * Cancels the install session whose id is index, then closes the activity's dialog, which must be
 * non-null.
 */
public final class AccordionPickListener implements View.OnClickListener {
    public final AccordionSelectActivity activity;
    public final int index;

    public AccordionPickListener(AccordionSelectActivity activity, final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        AccordionSelectActivity activity = this.activity;
        int index = this.index;
        activity.splitInstallManager.cancelInstall(index);
        activity.dialog.dismiss();
    }
}
