/*
 * Passes a touch-down to MainActivity.handleRegisterTouch only while the static
 * MainActivity.touchLocked flag is clear, and sets the flag first so that later downs are ignored
 * while it stays set.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.calretro.mezquite.activities.MainActivity;

/**
 * Handles the first touch down while no other touch is being handled
 */
public final class ActivityTouchListener implements View.OnTouchListener {

    public final MainActivity activity;

    public ActivityTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!MainActivity.touchLocked) {
                MainActivity.touchLocked = true;
                activity.handleRegisterTouch(event, v);
            }
        }
        // Returns true for every event, ignored ones included, so this view consumes the whole
        // gesture.
        return true;
    }
}
