/*
 * Feeds small MIDI files built in memory to TabGenerator and checks the fingering for a tuning,
 * the missing notes, the channel labels, note times in 5 ms units and note grouping. midiFile
 * assembles the bytes from the track arrays, and every check reads state that loadMidi set.
 */
package app.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabGeneratorTest {

    // Track 0, channel 0 (accordion), 480 ticks a beat: E4+G4 at 0, tempo 120 then 60 at tick 960 with
    // A#4, G3+C4 (draw only) at 1440, E2+E4 at 1920 (E2 has no button). Track 1: a controller on
    // channel 2 and a drum on channel 9 at 2160.
    private static final int[] TRACK_0 = {
            0x00, 0xFF, 0x51, 0x03, 0x07, 0xA1, 0x20, 0x00, 0xC0, 21,
            0x00, 0x90, 64, 100, 0x00, 67, 100, 0x83, 0x60, 0x80, 64, 0, 0x00, 67, 0,
            0x83, 0x60, 0xFF, 0x51, 0x03, 0x0F, 0x42, 0x40, 0x00, 0x90, 70, 100, 0x81, 0x70, 70, 0,
            0x81, 0x70, 55, 100, 0x00, 60, 100, 0x81, 0x70, 0x80, 55, 0, 0x00, 60, 0,
            0x81, 0x70, 0x90, 40, 100, 0x00, 64, 100, 0x81, 0x70, 0x80, 40, 0, 0x00, 64, 0,
            0x81, 0x70, 0xFF, 0x2F, 0x00};
    private static final int[] TRACK_1 = {
            0x00, 0xB2, 7, 100, 0x90, 0x70, 0x99, 36, 100, 0x81, 0x70, 0x89, 36, 0, 0x00, 0xFF, 0x2F, 0x00};

    /**
     * Writes the header with the track count in one byte, then each track after a chunk head that
     * gives the array's size in one byte, so a track array must have fewer than 256 entries.
     */
    private static byte[] midiFile(int[]... tracks) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, (byte) tracks.length, 1, (byte) 0xE0});
        for (int[] track : tracks) {
            out.writeBytes(new byte[] {'M', 'T', 'r', 'k', 0, 0, 0, (byte) track.length});
            for (int b : track) {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void tabsFromMidiFile() throws Exception {
        TabGenerator generator = new TabGenerator(Robolectric.buildActivity(Activity.class).get());
        generator.loadMidi(new ByteArrayInputStream(midiFile(TRACK_0, TRACK_1)));

        // Each entry is one group of notes struck together, in time order. Its first list holds
        // buttons, the boolean is false for the draw-only chord, and the last list names notes
        // with no button, here E2 and the drum's C2.
        assertEquals("[[[1,2],[],true,[]],[[3],[],true,[]],[[11,1],[],false,[]],[[1],[],true,[\"E2\"]],"
                + "[[],[],true,[\"C2\"]]]", generator.buildFingering("GCF").toString());
        assertEquals(new LinkedHashSet<>(Arrays.asList("E2", "C2")), SongRegistry.gcfMissing);
        // Eight notes are struck, seven on channel 0 plus the drum, and E2 and C2 have no button,
        // which leaves 6.
        assertEquals(6, SongRegistry.gcfPlayable);
        assertFalse(generator.inPlayableRange);
        // The channel 2 controller strikes no note, so it gets no label, and each label gives
        // channel, track index, note count and instrument.
        assertEquals(Arrays.asList("Ch. 0 - (0) - 7 notes - ACCORDION", "Ch. 9 - (1) - 1 notes - DRUMS"),
                generator.channelLabels);
        // 5 ms units: the note at the tempo change is at 1000 ms, the next two at 2000 and 3000 ms
        assertEquals(200f, generator.noteEvents.get(2).time, 0f);
        assertEquals(400f, generator.noteEvents.get(3).time, 0f);
        // Index 5 rather than 4, because C4 shares tick 1440 with G3, and E2 at tick 1920 lies two
        // 60 bpm beats after 960, at 3000 ms.
        assertEquals(600f, generator.noteEvents.get(5).time, 0f);

        generator.setNoteOffset(2);
        // With an offset of 2, the first chord, E4 and G4, maps to buttons 25 and 14 instead of 1
        // and 2.
        assertEquals("[25,14]", generator.buildFingering("GCF").getJSONArray(0).getJSONArray(0).toString());
    }

    @Test
    public void notesOfSeveralTracksAreGroupedInTimeOrder() throws Exception {
        // Track 0: E4 at 0, C5 at 480; track 1: G4 at 0
        TabGenerator generator = new TabGenerator(Robolectric.buildActivity(Activity.class).get());
        generator.loadMidi(new ByteArrayInputStream(midiFile(
                new int[] {0x00, 0x90, 64, 100, 0x83, 0x60, 0x80, 64, 0, 0x00, 0x90, 72, 100, 0x83, 0x60, 0x80, 72, 0,
                        0x00, 0xFF, 0x2F, 0x00},
                new int[] {0x00, 0x90, 67, 100, 0x83, 0x60, 0x80, 67, 0, 0x00, 0xFF, 0x2F, 0x00})));

        // G4 from track 1 joins E4 from track 0 because both start at tick 0, and C5 at tick 480
        // forms the second group.
        assertEquals(2, generator.noteGroups.size());
        assertEquals(Arrays.asList(64, 67), Arrays.asList(generator.noteGroups.get(0).noteIndexes));
        assertEquals(Arrays.asList(72), Arrays.asList(generator.noteGroups.get(1).noteIndexes));
    }

    @Test
    public void aNoteOnTheLastTempoChangeAtTheSongsEndKeepsItsTime() throws Exception {
        // E4 at 0 (120 bpm); at tick 480, the file's last, the tempo turns 60 and C5 is struck
        TabGenerator generator = new TabGenerator(Robolectric.buildActivity(Activity.class).get());
        // C5 sits on the last tempo change, so its time comes only from the 480 ticks at 120 bpm
        // before it.
        generator.loadMidi(new ByteArrayInputStream(midiFile(new int[] {
                0x00, 0xFF, 0x51, 0x03, 0x07, 0xA1, 0x20, 0x00, 0x90, 64, 100, 0x83, 0x60, 0x80, 64, 0,
                0x00, 0xFF, 0x51, 0x03, 0x0F, 0x42, 0x40, 0x00, 0x90, 72, 100, 0x00, 0xFF, 0x2F, 0x00})));

        // 500 ms in 5 ms units
        assertEquals(100f, generator.noteEvents.get(1).time, 0f);
    }

    @Test
    public void aChordPlacedBetterOnTheDrawRowIsFlaggedDraw() throws Exception {
        // G3 and C4 (draw only) with E2 (no button) at 0
        TabGenerator generator = new TabGenerator(Robolectric.buildActivity(Activity.class).get());
        generator.loadMidi(new ByteArrayInputStream(midiFile(new int[] {
                0x00, 0x90, 55, 100, 0x00, 60, 100, 0x00, 40, 100, 0x83, 0x60, 0x80, 55, 0, 0x00, 60, 0, 0x00, 40, 0,
                0x00, 0xFF, 0x2F, 0x00})));

        // False here marks the chord for the draw row, and E2 still shows as missing.
        assertEquals("[[[11,1],[],false,[\"E2\"]]]", generator.buildFingering("GCF").toString());
    }

    @Test
    public void channelLabelsSortByChannelNumber() {
        List<String> labels = new ArrayList<>(Arrays.asList("Ch. 10 - (0)", "Ch. 2 - (1)", "Ch. 2 - (0)"));
        // The comparator orders by channel number as a number, so 2 comes before 10.
        // Collections.sort is stable, so the two channel 2 labels keep their order.
        Collections.sort(labels, new TuningOrderComparator<>(null));
        assertEquals(Arrays.asList("Ch. 2 - (1)", "Ch. 2 - (0)", "Ch. 10 - (0)"), labels);
        // With 3, numberAt picks the note count 7 out of the label.
        assertEquals(7, TabGenerator.numberAt("Ch. 0 - (1) - 7 notes - LEAD_1_SQUARE", 3));
    }
}
