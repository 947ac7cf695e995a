// Stand-in for a MIDI library's channel event (ChannelEvent), read by app.music.TabGenerator; written for this build.
package pa;

/**
 * A channel voice message: i is the channel (0-15), j and k the two data bytes.
 */
public class b_2 extends d_2 {
    public final int i;
    public final int j;
    public final int k;

    public b_2(long tick, int channel, int data1, int data2) {
        super(tick);
        this.i = channel;
        this.j = data1;
        this.k = data2;
    }
}
