/*
 * Checks how SongSchedule fills its cached date and its song id sets. The first test gets the date
 * from a local time server that the app's own sync reaches and stores in preference_cached_date,
 * and the second uses a stored date alone.
 */
package app.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.calretro.mezquite.R;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SongScheduleTest {

    /**
     * Runs tools/timeserver.sh with the given arguments, sharing this process's output, and fails
     * unless the script exits with 0.
     */
    private static void timeServer(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "tools/timeserver.sh";
        System.arraycopy(args, 0, command, 1, args.length);
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    @Test
    public void syncWithLocalTimeServerStoresDateAndUnlocksFridaySongs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        timeServer("start", app.getString(R.string.time_server_port));
        try {
            // the sync that the app started finds no server yet; its retry 30 s later does
            for (int i = 0; i < 100 && prefs.getLong("preference_cached_date", 0) == 0; i++) {
                // Runs the next queued main-thread task so the retry can fire, and the loop ends
                // once a date is stored or after 100 rounds.
                shadowOf(Looper.getMainLooper()).runToNextTask();
                Thread.sleep(50);
            }
        } finally {
            // Stopping in finally frees the server even when the wait fails.
            timeServer("stop");
        }
        long stored = prefs.getLong("preference_cached_date", 0);
        // The stored date must be within two minutes (120 000 ms) of now.
        assertEquals(System.currentTimeMillis(), stored, 120_000);
        SongSchedule.initialize(app);
        assertEquals(stored, SongSchedule.cacheDate.getTime(), 120_000);
        assertTrue(SongSchedule.songIdsUpToDate.contains(67));
    }

    @Test
    public void withoutServerCachedDateHoldsAndSongsUnlockFrom20hTheDayBefore() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // GregorianCalendar counts months from 0, and this value is a Thursday at 19:30.
        long thursday1930 = new GregorianCalendar(2023, 9, 19, 19, 30).getTimeInMillis();
        prefs.edit().putLong("preference_cached_date", thursday1930).commit();
        SongSchedule.initialize(app);
        assertEquals(thursday1930, SongSchedule.cacheDate.getTime());
        // At 19:30, before 20:00, song 114 counts as last week's and song 41 is not yet unlocked.
        assertTrue(SongSchedule.songIdsLastWeek.contains(114));
        assertFalse(SongSchedule.songIdsUpToDate.contains(41));

        // One hour later is 20:30, past 20:00, so song 41 moves to last week's set while song 58
        // stays locked.
        prefs.edit().putLong("preference_cached_date", thursday1930 + 3_600_000).commit();
        SongSchedule.initialize(app);
        assertTrue(SongSchedule.songIdsLastWeek.contains(41));
        assertFalse(SongSchedule.songIdsUpToDate.contains(58));
    }
}
