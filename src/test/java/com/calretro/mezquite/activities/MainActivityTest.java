/*
 * Robolectric tests open MainActivity from the launcher intent in landscape and check the play
 * screen. They cover the layout of its 34 buttons, the hints that clear once the samples load, and
 * the notes played by touches through ShadowSoundPool. They also check bellows reversal by a
 * second finger, settings changed while stopped and applied on return, songs listed once after
 * recreation, and a fade timer that stops when the screen is destroyed. touch builds synthetic
 * multi-finger events and button aims them at a button's centre.
 */
package com.calretro.mezquite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.calretro.mezquite.R;
import com.calretro.mezquite.etc.MezquiteApplication;
import com.calretro.mezquite.utils.NoteUtils;

import app.selrovex.NotationType;
import app.selrovex.NoteInputMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class MainActivityTest {

    /**
     * Starting from the package's launch intent gives the activity the same intent a launcher
     * would send.
     */
    private static ActivityController<MainActivity> start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static MainActivity open() {
        return start().get();
    }

    /**
     * Each finger becomes a pointer whose id equals its index, at the given x and y. The remaining
     * obtain arguments set zero times, meta, button state, device, edges, source and flags, and a
     * precision of 1.
     */
    private static MotionEvent touch(int action, float[]... fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[i][0];
            coords[i].y = fingers[i][1];
        }
        return MotionEvent.obtain(0, 0, action, fingers.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float[] button(MultitouchView view, int i) {
        // The centre of button i: with buttonX 100 and buttonSize 60, x is 130.
        return new float[] {view.buttonX[i] + view.buttonSize / 2f, view.buttonY[i] + view.buttonSize / 2f};
    }


    @Test
    public void launcherOpensThePlayScreenAndItsSamplesLoad() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MezquiteApplication);
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        MainActivity activity = open();
        MultitouchView view = activity.multitouchView;

        assertTrue(view.layoutReady);
        // Each of the 34 buttons must fit across the width and lie within the bottom three button
        // heights of the view.
        for (int i = 0; i < 34; i++) {
            assertTrue("button " + i, view.buttonX[i] >= 0 && view.buttonX[i] + view.buttonSize <= view.getWidth());
            assertTrue("button " + i, view.buttonY[i] >= view.getHeight() - 3 * view.buttonSize);
        }
        assertEquals("FREE", ((Button) activity.findViewById(R.id.button_auto)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.button_unload_song).getVisibility());
        assertFalse(activity.findViewById(R.id.main_seekBar).isEnabled());

        // Every button stays marked unloaded until the samples are ready
        assertTrue(view.showHints);
        ShadowSoundPool pool = shadowOf(view.soundPool);
        // Reports all 47 samples as loaded, after which showHints must be false.
        for (int i = 0; i < 47; i++) {
            pool.notifyResourceLoaded(app.getResources().getIdentifier(
                    NoteUtils.getSoundFileNameFromIndexNumber(i, 16, 0), "raw", app.getPackageName()), true);
        }
        assertFalse(view.showHints);
    }

    @Test
    public void buttonPlaysItsNoteInTheStoredTuning() {
        // The tuning is stored before the screen opens, so the note for button 11 comes from
        // "EAD".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preference_accordion_tuning", "EAD").commit();
        MultitouchView view = open().multitouchView;

        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, button(view, 11)));

        assertTrue(shadowOf(view.soundPool).wasResourcePlayed(R.raw._16r_g_3));
        assertEquals(1, shadowOf(view.soundPool).getResourcePlaybacks(R.raw._16r_g_3).size());
    }

    @Test
    public void fingerInTheBellowsAreaReversesTheBellows() {
        MultitouchView view = open().multitouchView;
        ShadowSoundPool pool = shadowOf(view.soundPool);
        // A point at the horizontal middle, 2 px from the top, lies in the bellows area.
        float[] bellows = {view.getWidth() / 2f, 2};

        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, button(view, 11)));
        assertTrue(pool.wasResourcePlayed(R.raw._16r_b3));
        assertFalse(pool.wasResourcePlayed(R.raw._16r_g3));

        // The action carries pointer index 1 in its index bits, 5 | (1 << 8) = 261, so the bellows
        // finger goes down while finger 0 stays on button 11.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), button(view, 11), bellows));
        assertFalse(view.allHandsRaised);
        assertTrue(pool.wasResourcePlayed(R.raw._16r_g3));

        // Clearing the record means the assertion below can only pass on a new playback after the
        // finger lifts.
        pool.clearPlayed();
        // Lifting pointer 1 leaves only the button finger, which switches the note back.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), button(view, 11), bellows));
        assertTrue(view.allHandsRaised);
        assertTrue(pool.wasResourcePlayed(R.raw._16r_b3));
    }

    @Test
    public void settingsChosenMeanwhileApplyOnReturn() {
        ActivityController<MainActivity> controller = start();
        MultitouchView view = controller.get().multitouchView;
        // Button 9 starts on screen, and the gap between buttons 0 and 1 is kept for comparison
        // after the size change.
        assertTrue(view.buttonX[9] < view.getWidth());
        int spacing = view.buttonX[1] - view.buttonX[0];

        controller.pause().stop();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("label_type_new", NoteInputMode.ALL_NOTES.code).putInt("note_type_new", NotationType.ABC.code)
                .putInt("preference_button_size", 25).commit();
        // The new label type, notation and button size are written while the activity is stopped
        // and must take effect on resume.
        controller.restart().start().resume();

        assertEquals(NoteInputMode.ALL_NOTES, view.labelType);
        assertEquals(NotationType.ABC, view.noteType);
        assertTrue(view.buttonX[9] >= view.getWidth());
        assertTrue(view.buttonX[1] - view.buttonX[0] > spacing); // wider apart; the height below the banner caps their size
    }

    @Test
    public void recreatedPlayScreenListsEachSongOnce() throws Exception {
        ActivityController<MainActivity> controller = start();
        controller.recreate();

        // The song lists are static and survive recreation, so equal counts show no file was added
        // twice.
        int files = RuntimeEnvironment.getApplication().getAssets().list("songs").length;
        assertEquals(files, MultitouchView.songObjects.size());
        assertEquals(files, MultitouchView.songIds.size());
    }

    @Test
    public void aClosedPlayScreenStopsItsFadeTimer() throws Exception {
        ActivityController<MainActivity> controller = start();
        MultitouchView view = controller.get().multitouchView;
        // A released note fades out in a few 5 ms ticks while the screen is open
        view.buttonReleasePending[0] = true;
        // Thread.sleep lets real time pass without idling the main looper, so the flag can only
        // clear through the timer's own ticks.
        Thread.sleep(200);
        assertFalse(view.buttonReleasePending[0]);

        controller.pause().stop().destroy();
        view.buttonReleasePending[0] = true;
        Thread.sleep(200);
        // After destroy the flag stays set, which shows the timer no longer runs.
        assertTrue(view.buttonReleasePending[0]);
    }
}
