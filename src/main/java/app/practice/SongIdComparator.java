/*
 * Orders JSON song objects by a key derived from each song id. Positive ids are mapped through
 * SongSchedule.timestampForSongId, while zero or negative ids are compared as they are.
 */
package app.practice;

import java.util.Comparator;

import org.json.JSONObject;

import app.music.SongHelper;
import app.music.SongSchedule;

public final class SongIdComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        JSONObject firstSong = (JSONObject)first;
        JSONObject secondSong = (JSONObject)second;
        long firstId = SongHelper.parseSongId(firstSong);
        long secondId = SongHelper.parseSongId(secondSong);
        long firstKey = firstId;
        if (firstId > 0L) {
            firstKey = SongSchedule.timestampForSongId(firstId);
        }

        long secondKey = secondId;
        if (secondId > 0L) {
            secondKey = SongSchedule.timestampForSongId(secondId);
        }

        // For example, raw ids -1 and 0 give -1, so the song with -1 sorts first.
        return Long.compare(firstKey, secondKey);
    }
}
