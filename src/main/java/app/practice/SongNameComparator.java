/*
 * Orders JSON song objects by SongName after SongListFragment.stripAccents, using case-sensitive
 * String.compareTo, so "Zeta" sorts before "alpha" because 'Z' is 90 and 'a' is 97.
 */
package app.practice;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public final class SongNameComparator implements Comparator {
  @Override
  public final int compare(Object first, Object second) {
    JSONObject firstSong = (JSONObject) first;
    JSONObject secondSong = (JSONObject) second;
    int result = 0;

    try {
      String firstName = firstSong.getString("SongName");
      String secondName = secondSong.getString("SongName");
      String firstPlain = SongListFragment.stripAccents(firstName);
      String secondPlain = SongListFragment.stripAccents(secondName);
      result = firstPlain.compareTo(secondPlain);
    } catch (JSONException e) {
    }

    // A song missing SongName makes the pair compare as equal (0).
    return result;
  }
}
