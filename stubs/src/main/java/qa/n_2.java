// Stand-in for a MIDI library's Tempo meta event, read by app.music.TabGenerator; written for this build.
package qa;

/**
 * Set Tempo meta event: j is the tempo in beats per minute, from the microseconds per quarter note.
 */
public class n_2 extends pa.d_2 {
    public final float j;

    public n_2(long tick, int microsPerQuarter) {
        super(tick);
        this.j = 60000000f / microsPerQuarter;
    }
}
