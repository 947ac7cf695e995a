package app.ui;

import android.app.Dialog;

/**
 * Auxiliar para cerrar diálogos despues de que un botón ha consumido el evento touch del usuario.
 */
public final class DialogDismisser extends Thread {
    public final Dialog dialog;

    /**
     * Wraps the dialog so it can be closed from a started thread once the touch event has been
     * passed on.
     */
    public DialogDismisser(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.dismiss();
    }
}
