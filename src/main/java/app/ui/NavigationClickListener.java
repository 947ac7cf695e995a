/*
 * One click listener class serves two screens, chosen by kind. Kind 0 treats target as the main
 * activity: it logs an exit_app event and finishes the activity. Any other kind treats target as
 * the song config activity and opens the song info screen. The song's details are copied from the
 * intent that launched the config activity.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calretro.mezquite.activities.MainActivity;
import com.calretro.mezquite.activities.SongConfigActivity;
import com.calretro.mezquite.activities.SongInfoActivity;

public final class NavigationClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final AppCompatActivity target;

    public NavigationClickListener(AppCompatActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // target must really be a MainActivity when kind is 0, or this cast throws
                // ClassCastException.
                MainActivity activity = (MainActivity) target;
                Bundle bundle = new Bundle();
                activity.analytics.logEvent("exit_app", bundle);
                activity.finish();
                break;
            default:
                // For every nonzero kind, target must be a SongConfigActivity.
                SongConfigActivity configActivity = (SongConfigActivity) target;
                // The config screen's launch intent is the only source of the song details passed
                // on.
                Intent infoIntent = configActivity.getIntent();
                Intent intent = new Intent(configActivity, SongInfoActivity.class);
                // A missing string extra is forwarded as null.
                intent.putExtra("songName", infoIntent.getStringExtra("songName"));
                intent.putExtra("songNameLocalized", infoIntent.getStringExtra("songNameLocalized"));
                intent.putExtra("songAuthor", infoIntent.getStringExtra("songAuthor"));
                intent.putExtra("extra_song_album", infoIntent.getStringExtra("extra_song_album"));
                intent.putExtra("extra_song_year", infoIntent.getStringExtra("extra_song_year"));
                intent.putExtra("extra_song_record_label", infoIntent.getStringExtra("extra_song_record_label"));
                intent.putExtra("songAccordionTuning", infoIntent.getStringExtra("songAccordionTuning"));
                // A missing song id is forwarded as 0.
                intent.putExtra("extra_song_id", infoIntent.getIntExtra("extra_song_id", 0));
                configActivity.startActivity(intent);
                break;
        }
    }
}
