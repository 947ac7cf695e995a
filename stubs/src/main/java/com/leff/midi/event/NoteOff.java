// Stand-in for android-midi-lib's NoteOff (com.leff.midi.event, not served), read by app.music.TabGenerator; written for this build.
package com.leff.midi.event;

/**
 * Note off: the note number and the release velocity.
 */
public class NoteOff extends ChannelEvent {
    public NoteOff(long tick, int channel, int note, int velocity) {
        super(tick, channel, note, velocity);
    }

    public int getNoteValue() {
        return value1;
    }
}
