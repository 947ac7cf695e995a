/*
 * Static helpers for song data: one maps a difficulty value to a level, one shows an information
 * dialog, and two read a song's difficulty and id from its JSON object. The two readers take the
 * explicit field when present and otherwise look the value up by the song's SongName, logging any
 * failure and returning a fixed value instead of throwing JSON errors.
 */
package app.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.calretro.mezquite.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.selrovex.SongDifficulty;
import app.selrovex.SongIds;

public final class SongHelper {
  /**
   * Only 22, 25, 28 and 31 map to 8 through 11; every other value, including the 1 returned on
   * parse failure below, falls through to 12, so 25 gives 9 and 24 gives 12.
   */
  public static int levelForDifficulty(int difficulty) {
    switch (difficulty) {
      case 22:
        return 8;
      case 25:
        return 9;
      case 28:
        return 10;
      case 31:
        return 11;
      default:
        return 12;
    }
  }

  public static void showInfoDialog(Context context, String message) {
    // The cast requires an Activity context, and a ClassCastException is thrown otherwise; the
    // dialog is skipped while the activity is finishing.
    if (!((Activity) context).isFinishing()) {
      new AlertDialog.Builder(context)
              .setTitle(context.getString(R.string.information))
              .setMessage(message)
              .setPositiveButton(
                      "OK", new NoOpClickListener())
              .setIcon(R.drawable.ic_info_black_24dp)
              .show();
    }
  }

  /**
   * Example: a "SongDifficulty" of "25" returns 25, "abc" logs and returns 1, and a missing field
   * with a missing SongName also returns 1.
   */
  public static int parseSongDifficulty(JSONObject song) {
    if (!song.has("SongDifficulty")) {
      try {
        return SongDifficulty.getDifficulty(song.getString(
                "SongName"));
      } catch (JSONException e) {
        Log.e("DOVA", "songDifficulty: cannot get String JSON_SONG_NAME", e);
        return 1;
      }
    } else {
      try {
        // Android's JSONObject.getString coerces a numeric value to its string form, so both 25
        // and "25" parse.
        return Integer.parseInt(song.getString("SongDifficulty"));
      } catch (NumberFormatException e2) {
        try {
          Log.e("DOVA", "songDifficulty: Cannot parse Difficuly for song " + song.getString(
                  "SongName"), e2);
        } catch (JSONException e3) {
          Log.e("DOVA", "songDifficulty: cannot get String JSON_SONG_NAME", e3);
        }
        return 1;
      } catch (JSONException e4) {
        Log.e("DOVA", "songDifficulty: cannot get String JSON_SONG_NAME", e4);
        return 1;
      }
    }
  }

  /**
   * Returns the parsed "SongId" when present, otherwise the lookup by SongName, with -999 when the
   * JSON read fails.
   */
  public static int parseSongId(JSONObject song) {
    if (!song.has("SongId")) {
      // The value stays -999 if getString throws before the lookup assigns a result.
      int songId = -999;
      try {
        songId = SongIds.getSongId(song.getString(
                "SongName"));
      } catch (JSONException e) {
        Log.e("Dova", "songDifficulty: excepcion = ", e);
      }
      return songId;
    } else {
      try {
        return Integer.parseInt(song.getString("SongId"));
      } catch (JSONException e) {
        Log.e("Dova", "songDifficulty: excepcion = ", e);
        return -999;
      }
    }
  }
}
