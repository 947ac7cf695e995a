// Stand-in for android-midi-lib's NoteOn (com.leff.midi.event, not served), read by app.music.TabGenerator; written for this build.
package com.leff.midi.event;

/**
 * Note on: the note number and the velocity (0 acts as a note off).
 */
public class NoteOn extends ChannelEvent {
    public NoteOn(long tick, int channel, int note, int velocity) {
        super(tick, channel, note, velocity);
    }

    public int getNoteValue() {
        return value1;
    }

    public int getVelocity() {
        return value2;
    }
}
