/*
 * Click handler holding a song's details, captured when its row was bound. A click opens
 * SongConfigActivity with those details as extras, launched through the adapter's fragment.
 */
package app.practice;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calretro.mezquite.activities.SongConfigActivity;

public final class SongConfigClickListener implements View.OnClickListener {
  public final SongListFragment.SongAdapter adapter;
  public final String name;
  public final int id;
  public final String author;
  public final String tuning;
  public final String localizedName;
  public final String album;
  public final String year;
  public final String recordLabel;

  public SongConfigClickListener(SongListFragment.SongAdapter adapter, String name, int id, String author, String tuning, String localizedName, String album, String year, String recordLabel) {
    this.adapter = adapter;
    this.name = name;
    this.id = id;
    this.author = author;
    this.tuning = tuning;
    this.localizedName = localizedName;
    this.album = album;
    this.year = year;
    this.recordLabel = recordLabel;
  }

  @Override
  public final void onClick(View view) {
    Fragment fragment = this.adapter.fragment;
    // The extras use the values given at construction, not a fresh read of the song list.
    Intent intent = new Intent(fragment.getActivity(), SongConfigActivity.class);
    intent.putExtra("songName", this.name);
    intent.putExtra("songNameLocalized", this.localizedName);
    intent.putExtra("songAuthor", this.author);
    intent.putExtra("extra_song_album", this.album);
    intent.putExtra("extra_song_year", this.year);
    intent.putExtra("extra_song_record_label", this.recordLabel);
    intent.putExtra("songAccordionTuning", this.tuning);
    // The id goes in as an int extra, so a reader must fetch it with getIntExtra.
    intent.putExtra("extra_song_id", this.id);
    // Starting through the activity rather than the fragment sends the result for request code
    // 444444 to the activity's onActivityResult.
    fragment.getActivity().startActivityForResult(intent, 444444);
  }
}
