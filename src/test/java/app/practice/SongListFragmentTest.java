/*
 * Robolectric tests for the song selection screen: the songs tab and the scales tab, the sort bar,
 * the search box, the first-run tip, and handing a chosen song on to the configuration screen and
 * back. Each test starts from openList, which resets static song and schedule state that lives for
 * the whole JVM and then opens the screen. The helper page selects a tab and returns its fragment.
 * The helper names reads the listed songs in order, so expected orders can be compared as lists.
 */
package app.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.MainActivity;
import com.calretro.mezquite.activities.MultitouchView;
import com.calretro.mezquite.activities.SongConfigActivity;
import com.calretro.mezquite.activities.SongSelectActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.github.amlcurran.showcaseview.ShowcaseView;
import app.music.SongSchedule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Main-looper tasks run only when a test drains the looper with idle or idleFor, so each step here
 * idles before it checks what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SongListFragmentTest {

    /**
     * The screen under test, rebuilt for every test by openList; the tests drive its viewPager and
     * search callbacks directly.
     */
    private SongSelectActivity list;

    @Before
    public void openList() {
        // The play screen reads assets/songs into MultitouchView's lists, which the song list shows
        MultitouchView.songObjects.clear();
        // These static lists outlive a single test, so without clearing, songs read by an earlier
        // test would still be there when MainActivity reads the assets again.
        MultitouchView.songIds.clear();
        // No Friday song is out yet, whatever date an earlier test synced
        SongSchedule.initialized = true;
        // Fresh empty lists replace any that an earlier test filled; the expected song lists below
        // depend on the schedule holding no ids.
        SongSchedule.songIdsUpToDate = new ArrayList<>();
        SongSchedule.songIdsLastWeek = new ArrayList<>();
        SongSchedule.extraSongIds = new ArrayList<>();
        SongSchedule.dateTimestamps = new ArrayList<>();
        // The play screen pauses as the list opens, as on a device
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        // MainActivity is built first so the song lists are filled before this screen reads them;
        // setup runs create, start and resume.
        list = Robolectric.buildActivity(SongSelectActivity.class).setup().get();
        // Runs the tasks posted during setup, so the first page exists before a test looks for it.
        idle();
    }

    private static void idle() {
        // Runs every task now due on the main looper; delayed tasks stay queued until the clock is
        // advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SongListFragment page(int position) {
        // Passing false selects the tab without a smooth scroll, and the idle lets the pager
        // attach that page's fragment before it is looked up.
        list.viewPager.setCurrentItem(position, false);
        idle();
        // Pages are found by the tag "f" plus the position, e.g. "f1" for the scales tab; a page
        // that has not been created gives null.
        return (SongListFragment) list.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    private static List<String> names(SongListFragment fragment) {
        List<String> names = new ArrayList<>();
        for (Object song : fragment.songs) {
            // optString does not throw when an entry has no SongName field.
            names.add(((JSONObject) song).optString("SongName"));
        }
        return names;
    }

    private static List<String> list(String... names) {
        // Arrays.asList returns a fixed-size list; assertEquals compares it element by element
        // with the ArrayList built by names.
        return java.util.Arrays.asList(names);
    }

    @Test
    public void songsPageListsSongsNewestFirstAndScalesPageTheScalesInTheTuning() {
        // The opening order of the songs page; the sort test below starts from it.
        assertEquals(list("Jarabe Tapatio", "Jingle Bells", "Las Mañanitas"), names(page(0)));

        // commit writes the tuning synchronously, before page(1) first builds the scales page.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preference_accordion_tuning", "EAD").commit();
        SongListFragment scales = page(1);
        assertEquals(list("Escala de Do (C)", "Escala de Sol (G)"), names(scales));
        assertEquals(View.GONE, scales.getView().findViewById(R.id.songListSortLinear).getVisibility());
        assertEquals("Scale of La (A)", SongListFragment.getSongName(scales, 0));
    }

    @Test
    public void eachSortOrdersTheSongsAndATapAgainReversesIt() {
        SongListFragment songs = page(0);
        View bar = songs.getView();
        // Tapping the name sort gives ascending names, which matches the opening order.
        bar.findViewById(R.id.song_sort_songname_textview).performClick();
        assertEquals(list("Jarabe Tapatio", "Jingle Bells", "Las Mañanitas"), names(songs));
        // A second tap on the same sort reverses it.
        bar.findViewById(R.id.song_sort_songname_textview).performClick();
        assertEquals(list("Las Mañanitas", "Jingle Bells", "Jarabe Tapatio"), names(songs));
        bar.findViewById(R.id.song_sort_artist_textview).performClick();
        assertEquals(list("Jingle Bells", "Jarabe Tapatio", "Las Mañanitas"), names(songs));
        bar.findViewById(R.id.song_sort_difficulty_textview).performClick();
        assertEquals(list("Jingle Bells", "Las Mañanitas", "Jarabe Tapatio"), names(songs));
        // This is the opening order reversed: a tap on the newest sort turns that order round.
        bar.findViewById(R.id.song_sort_newest_textview).performClick();
        assertEquals(list("Las Mañanitas", "Jingle Bells", "Jarabe Tapatio"), names(songs));
    }

    @Test
    public void searchMatchesNameOrArtistWithoutAccentsAndShowsWhenNothingMatches() {
        SongListFragment songs = page(0);
        // Queries go to the activity, which filters the shown page; lowercase text without accents
        // still finds names or artists written with capitals or accents, as mananitas does below.
        list.onQueryTextChange("gonzalez");
        assertEquals(list("Jarabe Tapatio"), names(songs));
        list.onQueryTextChange("mananitas");
        assertEquals(list("Las Mañanitas"), names(songs));

        // A query that matches nothing shows the activity's no-results text.
        list.onQueryTextChange("zzz");
        assertEquals(View.VISIBLE, list.findViewById(R.id.song_noResults_textView).getVisibility());
        // Clearing the query brings back all three songs.
        list.onQueryTextChange("");
        assertEquals(3, songs.songs.size());
    }

    @Test
    public void aSearchWithNoMatchOnTheScalesTabShowsNoSongsFoundOnBothTabs() {
        page(1);
        list.onQueryTextChange("zzz");
        // Going from position 1 down to 0 checks the scales tab and then the songs tab after it is
        // selected again, so the no-match state must also reach a page selected after the query.
        for (int position = 1; position >= 0; position--) {
            View shown = page(position).getView();
            assertEquals(View.VISIBLE, shown.findViewById(R.id.song_noResults_textView).getVisibility());
            assertEquals(View.GONE, shown.findViewById(R.id.song_recyclerView).getVisibility());
        }
    }

    @Test
    public void theFirstTipClosingOverASearchOfOneSongSkipsTheConfigTip() {
        SongListFragment songs = page(0);
        // A query that leaves a single song; the first-run tip is then taken from the content
        // frame.
        list.onQueryTextChange("gonzalez");
        idle();
        ViewGroup content = list.findViewById(android.R.id.content);
        // The tip is taken as the last child added to the content frame.
        ShowcaseView tip = (ShowcaseView) content.getChildAt(content.getChildCount() - 1);
        tip.hide();
        // idleFor moves the paused clock forward one second, so tasks that hide posted with a
        // delay also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, songs.recyclerView.getChildCount());
        assertFalse(tip.isShowing());
    }

    @Test
    public void transposeChosenInTheConfigScreenReturnsToTheListsCaller() {
        // Built as a row would build it, with the adapter, song id, name, artist and tuning; the
        // click starts the configuration screen for a result from the list activity.
        new SongConfigClickListener(page(0).adapter, "Jingle Bells", -189, "James Lord Pierpont", "EAD", "Jingle Bells", "", "", "").onClick(null);
        // The started intent carries the request, so building SongConfigActivity from it and later
        // passing it to receiveResult ties the answer to that request.
        Intent config = shadowOf(list).getNextStartedActivityForResult().intent;
        SongConfigActivity screen = Robolectric.buildActivity(SongConfigActivity.class, config).setup().get();
        // Two plus taps set the transpose to 2, which the result checks below.
        screen.findViewById(R.id.songConfig_plus).performClick();
        screen.findViewById(R.id.songConfig_plus).performClick();
        screen.findViewById(R.id.songConfig_tuning_GCF).performClick();
        screen.findViewById(R.id.songConfig_load).performClick();
        assertTrue(screen.isFinishing());

        // Hands the configuration screen's result code and intent back to the list as a returned
        // activity result; the list then finishes with its own result.
        shadowOf(list).receiveResult(config, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(2, result.getIntExtra("extra_transpose_qty", 0));
        assertEquals("GCF", result.getStringExtra("extra_selected_tuning"));
        // The song id and name given to the listener come back unchanged, alongside the chosen
        // transpose and tuning.
        assertEquals(-189, result.getIntExtra("extra_song_id", 0));
        assertEquals("Jingle Bells", result.getStringExtra("songName"));
    }
}
