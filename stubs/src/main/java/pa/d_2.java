// Stand-in for a MIDI library's event class (MidiEvent), read by app.music.TabGenerator; written for this build.
package pa;

/**
 * One event of a track at an absolute tick. Events order by tick, then by the order they were read.
 */
public class d_2 implements Comparable<d_2> {
    public final long c;
    private final long order;
    private static long count;

    public d_2(long tick) {
        this.c = tick;
        synchronized (d_2.class) {
            this.order = count++;
        }
    }

    @Override
    public int compareTo(d_2 other) {
        return c != other.c ? Long.compare(c, other.c) : Long.compare(order, other.order);
    }
}
