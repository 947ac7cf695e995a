package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.MainActivity;

/**
 * Toggles the play mode button between AUTO and free play
 */
public final class AutoPlayToggleListener implements View.OnClickListener {

    public final Button button;
    public final MainActivity activity;
    public final SharedPreferences prefs;

    public AutoPlayToggleListener(MainActivity activity,
                                  Button button,
                                  SharedPreferences prefs) {
        this.activity = activity;
        this.button = button;
        this.prefs = prefs;
    }

    @Override
    public final void onClick(View v) {
        // Auto mode or free play mode?
        if (button.getText().equals("AUTO")) {
            // switch the button to the free label
            button.setText(R.string.button_label_free);
            // Showing the free label stores freePlay=false; the AUTO label stores true. The key is
            // inverted relative to the label.
            prefs.edit().putBoolean("freePlay", false).apply();
        } else {
            // AUTO needs a selected song; on first launch nothing changes and applySettings() is skipped.
            if (activity.isFirstLaunch) {
                Toast.makeText(activity, "Please select a song first to change to AUTO", Toast.LENGTH_LONG).show();
                return;
            } else {
                button.setText(R.string.button_label_auto);
                prefs.edit().putBoolean("freePlay", true).apply();
            }
        }
        // Any successful mode change clears the multitouch state.
        activity.multitouchView.applySettings();
    }
}
