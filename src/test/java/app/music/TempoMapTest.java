/*
 * Checks TempoMap's note name conversions and its tick-to-millisecond durations over the shared
 * tempoByTime map.
 */
package app.music;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import com.leff.midi.MidiFile;

import org.junit.Before;
import org.junit.Test;

public class TempoMapTest {
    private MidiFile midi;

    @Before
    public void setUp() throws Exception {
        // tempoByTime is static, so it is emptied before each test to keep earlier tempos out.
        TempoMap.tempoByTime.clear();
        // a MIDI header with no tracks and 480 ticks per quarter note
        midi = new MidiFile(new ByteArrayInputStream(new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 0, 1, (byte) 0xE0}));
    }

    @Test
    public void noteNamesAndMidiNumbers() {
        assertEquals("C4", TempoMap.Companion.getNoteNameFromMidi(60));
        assertEquals("A#3", TempoMap.Companion.getNoteNameFromMidi(58));
        // Flats are read too, so Bb3 gives 58, the number A#3 names.
        assertEquals(58, TempoMap.Companion.getMidiFromNoteName("Bb3"));
        assertEquals(73, TempoMap.Companion.getMidiFromNoteName("C#5"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void noteNameWithoutOctaveThrows() {
        TempoMap.Companion.getMidiFromNoteName("FALSE");
    }

    @Test
    public void durationsFollowTempoChanges() {
        // With no tempo stored, 960 ticks last 1000 ms, the same as two 480-tick beats at 120 bpm.
        assertEquals(1000, TempoMap.Companion.ticksToDuration(0, 960, midi));
        TempoMap.tempoByTime.put(0L, 120f);
        TempoMap.tempoByTime.put(480L, 60f);
        // The second argument is a length, so ticks 0-480 at 120 bpm take 500 ms and ticks 480-960
        // at 60 bpm take 1000 ms.
        assertEquals(1500, TempoMap.Companion.ticksToDuration(0, 960, midi));
        assertEquals(1000, TempoMap.Companion.ticksToDuration(480, 480, midi));
        assertEquals(2000, TempoMap.Companion.ticksToDuration(960, 960, midi));
    }
}
