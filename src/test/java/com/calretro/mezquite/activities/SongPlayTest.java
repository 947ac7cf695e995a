/*
 * Robolectric tests that load songs into the play screen's MultitouchView and check steps, tuning,
 * drawn labels, practice and auto play. Before each test, the view's static song caches are
 * cleared and SongSchedule's static lists are set empty with initialized true, so the play screen
 * builds without any Friday song released. pickSong goes through the real request and result: the
 * song button, the list activity built from the started intent, a row click, and the list's result
 * handed back. tap() presses the middle of a button using the view's buttonX, buttonY and
 * buttonSize.
 */
package com.calretro.mezquite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.calretro.mezquite.R;

import app.music.SongSchedule;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class SongPlayTest {

    /**
     * Kept so a test can pause, stop and restart the same play screen.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private MultitouchView view;

    @Before
    public void openPlayScreen() {
        // These collections are static and would keep songs loaded by an earlier test.
        MultitouchView.songObjects.clear();
        MultitouchView.songIds.clear();
        // No Friday song is out yet, whatever date an earlier test synced
        SongSchedule.initialized = true;
        SongSchedule.songIdsUpToDate = new ArrayList<>();
        SongSchedule.songIdsLastWeek = new ArrayList<>();
        SongSchedule.extraSongIds = new ArrayList<>();
        SongSchedule.dateTimestamps = new ArrayList<>();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // Runs the play screen's posted startup work before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        view = main.multitouchView;
    }

    // Opens the song list from the play screen, picks the row at this position and hands the result back
    private void pickSong(int position) {
        main.findViewById(R.id.button_songs).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The result is handed back with this same request intent, so the code 42 must match what
        // the play screen expects.
        assertEquals(42, request.requestCode);
        // The play screen pauses as the list opens, as on a device
        mainController.pause();
        SongSelectActivity list = Robolectric.buildActivity(SongSelectActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.song_recyclerView);
        rows.scrollToPosition(position); // the list ends above the banner: a lower row is scrolled to
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition gives null for a row not laid out, hence the scroll and
        // idle before it.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(list.isFinishing());
        // The list's result code and intent are delivered to the play screen as the answer to the
        // request above.
        shadowOf(main).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private void tap(int action, int button) {
        // The centre of the button; with buttonX 100 and size 60, x is 130.
        float x = view.buttonX[button] + view.buttonSize / 2f;
        float y = view.buttonY[button] + view.buttonSize / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void songChosenInTheListLoadsOnThePlayScreenAndIsSaved() {
        pickSong(1);

        assertEquals("Jingle Bells", view.currentSongName);
        // 25 steps give a seek bar of 0..24, one position per step.
        assertEquals(25, view.stepCount);
        // Autotuning is on by default: the song's tuning is taken
        assertEquals("EAD", view.tuning);
        assertEquals(24, ((SeekBar) main.findViewById(R.id.main_seekBar)).getMax());
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_unload_song).getVisibility());
        // Loading a song also adds its name to the "playedSongs" set.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getStringSet("playedSongs", null).contains("Jingle Bells"));
    }

    @Test
    public void aLoadedSongShowsItsFingerLabelsWithTheDefaultSetting() {
        pickSong(2);
        List<String> shown = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Blank strings are dropped and x is cut to an int, so one label yields one entry.
                if (!text.trim().isEmpty()) shown.add(text + " at " + (int) x);
            }
        });
        // Las Mañanitas opens on button 12, played with the index finger
        assertEquals(Collections.singletonList("1 at " + (view.buttonX[12] + view.buttonSize / 2)), shown);
    }

    @Test
    public void withAutotuningTurnedOffInSettingsASongKeepsTheChosenTuning() {
        // Settings opens over a stopped play screen, which is restarted after back so it re-reads
        // the switch.
        mainController.pause().stop();
        NewSettingsActivity settings = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        settings.findViewById(R.id.newSettings_misc_autotuning).performClick();
        settings.findViewById(R.id.newSettings_back_button).performClick();
        mainController.restart().start().resume();

        pickSong(1);
        assertEquals("Jingle Bells", view.currentSongName);
        // With autotuning off, the current GCF tuning stays instead of the song's EAD.
        assertEquals("GCF", view.tuning);
    }

    @Test
    public void practiceStaysOnAWrongPressAndMovesOnWhenTheStepIsPlayed() {
        pickSong(2);
        assertEquals("Las Mañanitas", view.currentSongName);

        // Button 11 is not the first step's note, so the step stays at 0.
        tap(MotionEvent.ACTION_DOWN, 11);
        tap(MotionEvent.ACTION_UP, 11);
        assertEquals(0, view.currentStep);
        // Button 12 is the first step's note, and the step moves on at the press, before any
        // release.
        tap(MotionEvent.ACTION_DOWN, 12);
        assertEquals(1, view.currentStep);
    }

    @Test
    public void autoPlaysEachStepOnATapAndTheSeekBarAndUnloadMoveThrough() {
        pickSong(2);
        main.findViewById(R.id.button_auto).performClick();
        assertFalse(view.freePlay);

        // In auto mode any button plays the step: touching 30 presses button 12, and the release
        // moves to step 1.
        tap(MotionEvent.ACTION_DOWN, 30);
        assertTrue(view.buttonPressed[12]);
        tap(MotionEvent.ACTION_UP, 30);
        assertEquals(1, view.currentStep);

        ((SeekBar) main.findViewById(R.id.main_seekBar)).setProgress(10);
        assertEquals(10, view.currentStep);

        // Unloading returns to free play and hides the unload button.
        main.findViewById(R.id.button_unload_song).performClick();
        assertEquals("~Freeplay~", view.currentSongName);
        assertTrue(view.freePlay);
        assertEquals(View.GONE, main.findViewById(R.id.button_unload_song).getVisibility());
    }

    @Test
    public void songsOfAPlainTypeLoadTheirOwnSteps() throws Exception {
        // Free play and a song that name their type ("mez", not the encoded "mez2"), as the songs' only assets
        File apk = File.createTempFile("songs", ".apk");
        apk.deleteOnExit();
        // A temporary zip laid out like an APK, holding only these two song assets.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/songs/freeplay.json"));
            // Free play has a header and one step with no notes.
            out.write("[{\"SongName\":\"~Freeplay~\",\"SongAccordionTone\":\"GCF\",\"SongType\":\"mez\"},[[],[],true]]".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("assets/songs/song.json"));
            // Song 7 has two steps, on notes 12 and 2, each labelled "1".
            out.write("[{\"SongName\":\"Song\",\"SongAccordionTone\":\"EAD\",\"SongId\":\"7\",\"SongType\":\"mez\"},[[12],[\"1\"],true],[[2],[\"1\"],true]]".getBytes(StandardCharsets.UTF_8));
        }
        // A bare AssetManager is pointed at the zip through addAssetPath, called by reflection.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_iap_remove_ads", true).apply();

        // The wrapper hands the view only these assets; null is passed for the attribute set.
        MultitouchView typed = new MultitouchView(new ContextWrapper(main) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        }, null);
        // Built alone, the view loads free play from the zip, which has a single step.
        assertEquals(1, typed.stepCount);
        // Id 7 matches the "SongId" of the second asset.
        typed.loadSong(7, 0, "Song", null);
        assertEquals("Song", typed.currentSongName);
        assertEquals(2, typed.stepCount);
        // The primary notes come from the song's first step.
        assertEquals(Collections.singletonList(12), typed.primaryNoteIds);
    }
}
