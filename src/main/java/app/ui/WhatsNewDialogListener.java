/*
 * Dialog click listener that, whichever button is pressed, marks two one-time notices as seen and
 * then reuses the main activity's news overlay to show an explanation text. It hides the overlay's
 * cross button area and relabels the action button OK. The action button is wired to
 * NotificationToggleListener, and the cross button to hiding the overlay.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.MainActivity;

public final class WhatsNewDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    /**
     * Holds the whatsNew_90 flag; the second flag goes to the default store, opened by name.
     */
    public final SharedPreferences prefs;

    public WhatsNewDialogListener(MainActivity mainActivity, SharedPreferences prefs) {
        activity = mainActivity;
        this.prefs = prefs;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity mainActivity = activity;
        // Both flags are written before any view is looked up, so they are stored even if the
        // overlay setup below fails.
        prefs.edit().putBoolean("whatsNew_90", true).apply();
        mainActivity.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(mainActivity), Context.MODE_PRIVATE)
            .edit().putBoolean("shown_mezquitefriday", true).apply();

        ConstraintLayout dialogNoticiasMezquite = mainActivity.findViewById(R.id.dialog_what_mezquite_constraint_main);
        dialogNoticiasMezquite.setVisibility(View.VISIBLE);
        final TextView texto = mainActivity.findViewById(R.id.dialog_what_mezquite_newsongs_text);
        texto.setText(R.string.mezquite_friday_explanation);

        // Cross button to dismiss
        RelativeLayout linearNo = mainActivity.findViewById(R.id.dialog_what_mezquite_no_button);
        final ImageButton botonNo = mainActivity.findViewById(R.id.dialog_what_mezquite_no);
        // OK button
        final ImageButton botonSi = mainActivity.findViewById(R.id.dialog_what_mezquite_goto);
        final TextView textoBoton = mainActivity.findViewById(R.id.dialog_what_mezquite_button_text);

        // The area holding the cross button is hidden, leaving OK as the visible way out, though
        // botonNo still gets a listener below.
        linearNo.setVisibility(View.GONE);
        // A literal is set here, not a string resource.
        textoBoton.setText("OK");

        // NotificationToggleListener receives the cross area, message text, button label and
        // overlay that this method has just set up.
        botonSi.setOnClickListener(new NotificationToggleListener(mainActivity, linearNo, texto, textoBoton, dialogNoticiasMezquite));
        // Kind 1 of MultiActionClickListener sets the overlay to GONE.
        botonNo.setOnClickListener(new MultiActionClickListener(dialogNoticiasMezquite, 1));
    }
}
