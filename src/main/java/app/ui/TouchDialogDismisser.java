/*
 * Touch listener that acts only on a finger down. The first down ever handled is forwarded to the
 * main activity's register touch handling. Each down then dismisses the dialog from a new thread.
 */
package app.ui;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import com.calretro.mezquite.activities.MainActivity;

public final class TouchDialogDismisser implements View.OnTouchListener {

    public final MainActivity activity;
    public final Dialog dialog;

    public TouchDialogDismisser(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // solo el primer toque se reenvía a la actividad
            if (!MainActivity.firstTouchHandled) {
                // The flag is static, so it is shared by every instance and set before handling;
                // later downs only dismiss the dialog.
                MainActivity.firstTouchHandled = true;
                activity.handleRegisterTouch(event, v);
            }
            // A fresh DialogDismisser thread is started for every finger down.
            new DialogDismisser(dialog).start();
        }
        // Returning false leaves the event unconsumed, so the touched view still gets its normal
        // handling.
        return false;
    }
}
