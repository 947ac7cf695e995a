// Stand-in for android-midi-lib's Tempo meta event (com.leff.midi.event.meta, not served), read by app.music.TabGenerator; written for this build.
package com.leff.midi.event.meta;

import com.leff.midi.event.MidiEvent;

/**
 * Set Tempo meta event: the tempo in beats per minute, from the microseconds per quarter note.
 */
public class Tempo extends MidiEvent {
    private final float bpm;

    public Tempo(long tick, int microsPerQuarter) {
        super(tick);
        this.bpm = 60000000f / microsPerQuarter;
    }

    public float getBpm() {
        return bpm;
    }
}
