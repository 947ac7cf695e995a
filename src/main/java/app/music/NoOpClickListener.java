/*
 * Dialog button listener whose onClick does nothing, for buttons needing no action.
 */
package app.music;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
