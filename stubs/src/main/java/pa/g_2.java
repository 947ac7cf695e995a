// Stand-in for a MIDI library's NoteOn event, read by app.music.TabGenerator; written for this build.
package pa;

/**
 * Note on: j is the note number, k the velocity (0 acts as a note off).
 */
public class g_2 extends b_2 {
    public g_2(long tick, int channel, int note, int velocity) {
        super(tick, channel, note, velocity);
    }
}
