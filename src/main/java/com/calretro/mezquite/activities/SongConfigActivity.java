/*
 * Lets the user shift a song by up to 12 steps either way and pick a tuning, then hands both back.
 * onCreate shows the name, checks a tuning button and wires the buttons. onClick moves
 * transposeQty and redraws it through showTranspose, or builds the result from the starting
 * intent's name and id plus the current choices and then finishes.
 */
package com.calretro.mezquite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calretro.mezquite.R;

import app.ui.NavigationClickListener;

/**
 * The transpose and tuning of one song. Loading it returns the song with both to the caller.
 */
public class SongConfigActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Starts at 0, and onClick keeps it within -12..12.
     */
    public int transposeQty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_config);
        Intent intent = getIntent();
        // The localized name wins, and the plain name is the fallback.
        String name = intent.getStringExtra("songNameLocalized");
        ((TextView) findViewById(R.id.songConfig_name)).setText(name != null ? name : intent.getStringExtra("songName"));

        // The song's own tuning is chosen until the user picks another one
        String tuning = intent.getStringExtra("songAccordionTuning");
        RadioGroup tunings = findViewById(R.id.songConfig_tunings);
        // Buttons are matched by their tag string, and if none carries it, nothing is checked.
        View songTuning = tunings.findViewWithTag(tuning != null ? tuning : "GCF");
        if (songTuning != null) {
            tunings.check(songTuning.getId());
        }

        findViewById(R.id.songConfig_minus).setOnClickListener(this);
        findViewById(R.id.songConfig_plus).setOnClickListener(this);
        findViewById(R.id.songConfig_load).setOnClickListener(this);
        findViewById(R.id.songConfig_info).setOnClickListener(new NavigationClickListener(this, 1));
        showTranspose();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.songConfig_minus) {
            transposeQty = Math.max(-12, transposeQty - 1);
            showTranspose();
        } else if (id == R.id.songConfig_plus) {
            transposeQty = Math.min(12, transposeQty + 1);
            showTranspose();
        } else if (id == R.id.songConfig_load) {
            RadioGroup tunings = findViewById(R.id.songConfig_tunings);
            Intent result = new Intent();
            result.putExtra("songName", getIntent().getStringExtra("songName"));
            result.putExtra("extra_song_id", getIntent().getIntExtra("extra_song_id", 0));
            result.putExtra("extra_transpose_qty", transposeQty);
            // Returns the tag of the checked button, the same kind of string used to match the
            // tuning when the screen opens.
            result.putExtra("extra_selected_tuning", (String) findViewById(tunings.getCheckedRadioButtonId()).getTag());
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Positive values get a plus sign and others show as they are, so 3 gives "+3", 0 gives "0"
     * and -2 gives "-2".
     */
    public void showTranspose() {
        ((TextView) findViewById(R.id.songConfig_transpose)).setText(transposeQty > 0 ? "+" + transposeQty : String.valueOf(transposeQty));
    }
}
