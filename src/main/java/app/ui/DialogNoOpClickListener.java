/*
 * Dialog click listener with an empty body, for buttons whose press needs no further action.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogNoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
