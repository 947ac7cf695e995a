// Stand-in for android-midi-lib's ChannelEvent (com.leff.midi.event, not served), read by app.music.TabGenerator; written for this build.
package com.leff.midi.event;

/**
 * A channel voice message: its channel (0-15) and two data bytes.
 */
public class ChannelEvent extends MidiEvent {
    protected final int channel;
    protected final int value1;
    protected final int value2;

    public ChannelEvent(long tick, int channel, int data1, int data2) {
        super(tick);
        this.channel = channel;
        this.value1 = data1;
        this.value2 = data2;
    }

    public int getChannel() {
        return channel;
    }
}
