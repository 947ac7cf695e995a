/*
 * Checks how SongHelper reads a song's difficulty and id from its JSON, falling back to the song
 * title and then to fixed defaults.
 */
package app.music;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SongHelperTest {

    @Test
    public void difficultyFromFieldOrTitle() throws Exception {
        // A numeric string in SongDifficulty is parsed as the difficulty.
        assertEquals(3, SongHelper.parseSongDifficulty(new JSONObject("{\"SongDifficulty\":\"3\"}")));
        assertEquals(4, SongHelper.parseSongDifficulty(new JSONObject("{\"SongName\":\"Vida Ventajosa\"}")));
        assertEquals(1, SongHelper.parseSongDifficulty(new JSONObject("{\"SongName\":\"zzz\"}")));
        // An unparsable SongDifficulty with an unknown title ends at the default 1, the same as an
        // empty object.
        assertEquals(1, SongHelper.parseSongDifficulty(new JSONObject("{\"SongDifficulty\":\"x\",\"SongName\":\"a\"}")));
        assertEquals(1, SongHelper.parseSongDifficulty(new JSONObject("{}")));
    }

    @Test
    public void idFromFieldOrTitle() throws Exception {
        assertEquals(42, SongHelper.parseSongId(new JSONObject("{\"SongId\":42}")));
        // Without SongId, known titles map to negative ids, and unknown or missing titles give
        // -999.
        assertEquals(-400, SongHelper.parseSongId(new JSONObject("{\"SongName\":\"~Freeplay~\"}")));
        assertEquals(-260, SongHelper.parseSongId(new JSONObject("{\"SongName\":\"Escala de Sol (G)\"}")));
        assertEquals(-999, SongHelper.parseSongId(new JSONObject("{\"SongName\":\"zzz\"}")));
        assertEquals(-999, SongHelper.parseSongId(new JSONObject("{}")));
    }
}
