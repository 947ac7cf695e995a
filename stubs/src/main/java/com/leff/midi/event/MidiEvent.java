// Stand-in for android-midi-lib's MidiEvent (com.leff.midi.event, not served), read by app.music.TabGenerator; written for this build.
package com.leff.midi.event;

/**
 * One event of a track at an absolute tick. Events order by tick, then by the order they were read.
 */
public class MidiEvent implements Comparable<MidiEvent> {
    private final long tick;
    private final long order;
    private static long count;

    public MidiEvent(long tick) {
        this.tick = tick;
        synchronized (MidiEvent.class) {
            this.order = count++;
        }
    }

    public long getTick() {
        return tick;
    }

    @Override
    public int compareTo(MidiEvent other) {
        return tick != other.tick ? Long.compare(tick, other.tick) : Long.compare(order, other.order);
    }
}
