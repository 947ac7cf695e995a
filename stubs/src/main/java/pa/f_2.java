// Stand-in for a MIDI library's NoteOff event, read by app.music.TabGenerator; written for this build.
package pa;

/**
 * Note off: j is the note number, k the release velocity.
 */
public class f_2 extends b_2 {
    public f_2(long tick, int channel, int note, int velocity) {
        super(tick, channel, note, velocity);
    }
}
