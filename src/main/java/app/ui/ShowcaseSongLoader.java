/*
 * Song observer for the main activity that links the song count to the playback controls and shows
 * one-time showcase hints. onSongCountChanged treats a count of exactly 1 as only the blank track:
 * it disables seeking, dims the auto button and hides the unload button. Other counts enable these
 * controls and size the seek bar. onMissingNotes and showEndShowcase each show their hint only
 * once, guarded by a boolean in the default shared preferences that is set before the showcase is
 * built.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.MainActivity;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import app.selrovex.SongObserver;

/**
 * {@link SongObserver} para manejar el "first launch".
 */
public final class ShowcaseSongLoader implements SongObserver {

    public final MainActivity activity;
    /**
     * Its range is set from the song count, so positions match the loaded songs.
     */
    public final SeekBar seekBar;

    public ShowcaseSongLoader(MainActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onSongCountChanged(int songCount) {
        Button autoButton = activity.findViewById(R.id.button_auto);
        ImageButton imageButton = activity.findViewById(R.id.button_unload_song);

        // Only a count of exactly 1 counts as first launch; any other value, 0 included, takes the
        // enabling branch.
        if (songCount == 1) { // Only blank track
            seekBar.setEnabled(false);
            activity.isFirstLaunch = true;
            // The auto button may be absent from the layout, hence the null check; the unload
            // button is used without one and must exist.
            if (autoButton != null) {
                // Here the auto button is only dimmed, not disabled; the other branch both enables
                // it and restores full opacity.
                autoButton.setAlpha(0.5f);
            }
            imageButton.setVisibility(View.GONE);
        } else {
            seekBar.setEnabled(true);
            // For example, 5 songs give a maximum of 4, so the bar covers positions 0 to 4.
            seekBar.setMax(songCount - 1);

            activity.isFirstLaunch = false;

            if (autoButton != null) {
                autoButton.setEnabled(true);
                autoButton.setAlpha(1f);
            }
            imageButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onMissingNotes() {
        // Shows tooltips only once

        SharedPreferences sharedpreferences = activity.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(activity), Context.MODE_PRIVATE);

        // The flag is written before the showcase is built, so the hint appears at most once for
        // this preference store.
        if (!sharedpreferences.getBoolean("shown_missing_note_showcase", false)) {

            sharedpreferences.edit().putBoolean("shown_missing_note_showcase", true).apply();

            // Target view for the showcase
            View targetView;
            targetView = activity.findViewById(R.id.main_fake_row_size);

            // Show missing notes hint
            ShowcaseView.Builder showcase = new ShowcaseView.Builder(activity);
            showcase.withMaterialShowcase();
            showcase.setTarget(new ViewTarget(targetView));
            showcase.setStyle(R.style.CustomShowcaseTheme3);
            showcase.setContentTitle(activity.getString(R.string.showcase_missing_notes_title));
            showcase.setContentText(activity.getString(R.string.showcase_missing_notes_main_desc));
            ShowcaseView showcaseView = showcase.build();
            // Only the button text is set; no click override or event listener is attached, unlike
            // the chain in ShowcaseEventListener.
            showcaseView.setButtonText(activity.getString(R.string.ok));
        }
    }

    /**
     * A press that doesn't match the step; MultitouchView stays on the step, nothing more to show.
     */
    @Override
    public final void fingerButtonPressed(int button) {
    }

    /**
     * The step was played right; MultitouchView itself moves on to the next step.
     */
    @Override
    public final void currentSongFingerButtonPressed() {
    }

    /**
     * At the end of the first song played through, shows once where the song is unloaded.
     */
    @Override
    public final void showEndShowcase() {
        // This is the same store that onMissingNotes opens by its default name with MODE_PRIVATE,
        // so both flags live together.
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        if (!sharedpreferences.getBoolean("shown_end_showcase", false)) {
            // Set before building, as in onMissingNotes, so the end hint is shown only the first
            // time.
            sharedpreferences.edit().putBoolean("shown_end_showcase", true).apply();
            ShowcaseView.Builder showcase = new ShowcaseView.Builder(activity);
            showcase.withMaterialShowcase();
            // Points at the unload-song button, the same target ShowcaseEventListener uses for its
            // follow-up showcase.
            showcase.setTarget(new ViewTarget(activity.findViewById(R.id.button_unload_song)));
            showcase.setStyle(R.style.CustomShowcaseTheme3);
            showcase.setContentTitle(activity.getString(R.string.showcase_unload_song_title));
            showcase.setContentText(activity.getString(R.string.showcase_unload_song_desc));
            ShowcaseView showcaseView = showcase.build();
            showcaseView.setButtonText(activity.getString(R.string.ok));
        }
    }
}
