/*
 * Click handler that takes the song at a fixed list position and confirms the choice with a toast.
 * It then hands the song's name, accordion tuning and id back to the calling activity as an OK
 * result and closes that activity.
 */
package app.practice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.calretro.mezquite.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.music.SongHelper;

public final class SongLoadClickListener implements View.OnClickListener {
  public final SongListFragment.SongAdapter adapter;
  public final int position;

  public SongLoadClickListener(SongListFragment.SongAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View view) {
    // The position was captured when the row was bound, so it indexes the fragment's songs list as
    // it stood then.
    JSONObject song = (JSONObject) adapter.fragment.songs.get(position);

    try {
      // getString throws when a key is missing; the catch below then leaves the activity open,
      // with no result and no toast.
      String songName = song.getString("SongName");
      String tuning = song.getString("SongAccordionTone");
      int songId = SongHelper.parseSongId(song);
      String loadedText = adapter.fragment.getString(R.string.toast_loaded_song);
      String message = loadedText + " " + SongListFragment.getSongName(adapter.fragment, position);
      Context context = adapter.fragment.getActivity();
      Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
      Intent intent = new Intent();
      intent.putExtra("songAccordionTuning", tuning);
      intent.putExtra("songName", songName);
      intent.putExtra("extra_song_id", songId);
      FragmentActivity activity = adapter.fragment.getActivity();
      // The result must be set before finish() for the caller to receive it.
      activity.setResult(Activity.RESULT_OK, intent);
      adapter.fragment.getActivity().finish();
    } catch (JSONException e) {
    }
  }
}
