/*
 * Checks the note utilities, which map buttons to notes for each tuning and back, spell notes in
 * solfege, and name sound files. The push and draw notes of buttons 0 to 33 in six tunings must
 * survive a round trip through the reverse lookups.
 */
package com.calretro.mezquite.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoteUtilsTest {

    @Test
    public void buttonNoteForTuningAndBellowsAndBack() {
        // On GCF, button 1 gives E4 when the flag is true and C4 when it is false. Both reverse
        // lookups lead back to button 1.
        assertEquals("E4", NoteUtils.getNoteAbcFromButton(1, "GCF", true));
        assertEquals("C4", NoteUtils.getNoteAbcFromButton(1, "GCF", false));
        assertEquals(1, NoteUtils.findButtonForNoteAbc("E4", "GCF"));
        assertEquals(1, NoteUtils.findButtonForNoteAlt("C4", "GCF"));
        for (String tuning : new String[] {"GCF", "EAD", "FBE", "FBE_S", "ADG", "BEA"}) {
            for (int button = 0; button < 34; button++) {
                String push = NoteUtils.getNoteAbcFromButton(button, tuning, true);
                String draw = NoteUtils.getNoteAbcFromButton(button, tuning, false);
                // The round trip compares notes, not buttons, so a note found on another button
                // with the same note still passes.
                assertEquals(push, NoteUtils.getNoteAbcFromButton(NoteUtils.findButtonForNoteAbc(push, tuning), tuning, true));
                assertEquals(draw, NoteUtils.getNoteAbcFromButton(NoteUtils.findButtonForNoteAlt(draw, tuning), tuning, false));
            }
        }
    }

    @Test
    public void sharpFindsFlatSpelledButtonAndMissingNoteGivesMinusOne() {
        // A#4 finds the button whose note is spelled as a flat, button 3 on GCF. A note outside
        // the range, or an unknown tuning, gives -1.
        assertEquals(3, NoteUtils.findButtonForNoteAbc("A#4", "GCF"));
        assertEquals(-1, NoteUtils.findButtonForNoteAbc("E2", "GCF"));
        assertEquals(-1, NoteUtils.findButtonForNoteAlt("E4", "XYZ"));
    }

    @Test
    public void fbeSIsTheFSharpBeTuning() {
        for (int button = 0; button < 34; button++) {
            // FBE_S must give the same push notes and button names as F#BE for all 34 buttons.
            assertEquals(NoteUtils.getNoteAbcFromButton(button, "F#BE", true), NoteUtils.getNoteAbcFromButton(button, "FBE_S", true));
            assertEquals(NoteUtils.getButtonNoteName(button, "F#BE"), NoteUtils.getButtonNoteName(button, "FBE_S"));
        }
        // push buttons 1 and 2 sound D#4 and F#4
        assertEquals("Re#", NoteUtils.getNoteSolfegeFromButton(1, "FBE_S", true));
        assertEquals("Fa#", NoteUtils.getNoteSolfegeFromButton(2, "FBE_S", true));
    }

    @Test
    public void soundFileOfNote() {
        // C#5 and Db5 give the same file, so sharps and flats share an index, and Eb7 maps to d_7.
        // As the outputs show, the second argument becomes the leading number, and the third picks
        // n for 1 and r for 0.
        assertEquals("_16n_c_5", NoteUtils.getSoundFileNameFromIndexNumber(NoteUtils.getSoundFileIDIndexFromNote("C#5"), 16, 1));
        assertEquals("_16n_c_5", NoteUtils.getSoundFileNameFromIndexNumber(NoteUtils.getSoundFileIDIndexFromNote("Db5"), 16, 1));
        assertEquals("_24r_d_7", NoteUtils.getSoundFileNameFromIndexNumber(NoteUtils.getSoundFileIDIndexFromNote("Eb7"), 24, 0));
        assertEquals(-1, NoteUtils.getSoundFileIDIndexFromNote("FALSE"));
    }
}
