// Stand-in for a MIDI library's track class (MidiTrack), read by app.music.TabGenerator; written for this build.
package oa;

import java.util.TreeSet;

/**
 * One track: its events in tick order, and the tick of its last event (End of Track included).
 */
public class b_2 {
    public final TreeSet<pa.d_2> a = new TreeSet<>();
    long length;
}
