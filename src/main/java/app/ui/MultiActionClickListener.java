/*
 * Click listener whose integer kind, fixed at construction, picks one of four actions on a target
 * cast to the matching type. Kind 0 opens song selection from the main activity and hides its
 * dialog overlay. Kind 1 hides a constraint layout, and kind 2 goes back from the settings screen.
 * Any other kind shows a coming-soon toast for a song list entry.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.MainActivity;
import com.calretro.mezquite.activities.NewSettingsActivity;
import com.calretro.mezquite.activities.SongSelectActivity;

import app.practice.SongListFragment;

public final class MultiActionClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * Kind 0 needs a MainActivity, 1 a ConstraintLayout, 2 a NewSettingsActivity, and any other
     * value a SongListFragment.SongAdapter; a wrong type throws ClassCastException on click.
     */
    public final Object target;

    public MultiActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) target;
                Intent intent = new Intent(mainActivity, SongSelectActivity.class);
                // Request code 42 identifies this launch when its result returns to the main
                // activity.
                mainActivity.startActivityForResult(intent, 42); // abre la ventana de
                // seleccion de cancion
                mainActivity.findViewById(R.id.dialog_mezquite_constraint_main).setVisibility(View.GONE);
                break;
            case 1:
                View layout = (ConstraintLayout) target;
                layout.setVisibility(View.GONE);
                break;
            case 2:
                NewSettingsActivity settingsActivity = (NewSettingsActivity) target;
                settingsActivity.onBackPressed();
                break;
            default:
                SongListFragment.SongAdapter adapter = (SongListFragment.SongAdapter) target;
                // Context and text come from the adapter's fragment, so the fragment must still be
                // attached when the click arrives.
                Toast.makeText(adapter.fragment.getContext(), adapter.fragment.getString(R.string.coming_soon),
                    Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
