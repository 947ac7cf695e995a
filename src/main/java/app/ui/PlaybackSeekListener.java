/*
 * Seek bar listener that moves the touch view to the chosen step and redraws it, whether the
 * change came from the user or from code. The touch start and stop callbacks do nothing.
 */
package app.ui;

import android.widget.SeekBar;

import com.calretro.mezquite.activities.MainActivity;

/**
 * {@link SeekBar.OnSeekBarChangeListener} para el control manual de la reproducción.
 */
public final class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final MainActivity activity;

    public PlaybackSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        activity.multitouchView.currentStep = progress;

        // currentStep is stored even when it is at or past stepCount, but showStep runs only for a
        // step below stepCount.
        if (activity.multitouchView.currentStep < activity.multitouchView.stepCount) {
            activity.multitouchView.showStep(progress);
        }

        // The redraw happens on every change, including one where showStep was skipped.
        activity.multitouchView.invalidate();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
