/*
 * Fills a song detail screen from the starting intent. It shows the localized name, or the plain
 * one if that is missing, then author, album, year, record label and tuning, each through
 * showDetail.
 */
package com.calretro.mezquite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calretro.mezquite.R;

/**
 * Shows the details of one song that the song's config screen passes on.
 */
public class SongInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_info);
        Intent intent = getIntent();
        String name = intent.getStringExtra("songNameLocalized");
        ((TextView) findViewById(R.id.songInfo_name)).setText(name != null ? name : intent.getStringExtra("songName"));
        // Each format string resource takes the raw extra value as its argument.
        showDetail(R.id.songInfo_author, R.string.song_info_author, intent.getStringExtra("songAuthor"));
        showDetail(R.id.songInfo_album, R.string.song_info_album, intent.getStringExtra("extra_song_album"));
        showDetail(R.id.songInfo_year, R.string.song_info_year, intent.getStringExtra("extra_song_year"));
        showDetail(R.id.songInfo_label, R.string.song_info_label, intent.getStringExtra("extra_song_record_label"));
        showDetail(R.id.songInfo_tuning, R.string.song_info_tuning, intent.getStringExtra("songAccordionTuning"));
    }

    // A detail the song doesn't have stays hidden
    public void showDetail(int viewId, int format, String value) {
        TextView view = findViewById(viewId);
        // Null and empty values both hide the row, so no label shows without its value.
        if (value == null || value.isEmpty()) {
            // GONE rather than INVISIBLE, so the hidden row takes no space and the rows below move
            // up.
            view.setVisibility(TextView.GONE);
        } else {
            view.setText(getString(format, value));
        }
    }
}
