// Stand-in for android-midi-lib's MidiTrack (com.leff.midi, not served), read by app.music.TabGenerator; written for this build.
package com.leff.midi;

import java.util.TreeSet;

import com.leff.midi.event.MidiEvent;

/**
 * One track: its events in tick order, and the tick of its last event (End of Track included).
 */
public class MidiTrack {
    private final TreeSet<MidiEvent> events = new TreeSet<>();
    long length;

    public TreeSet<MidiEvent> getEvents() {
        return events;
    }

    public long getLengthInTicks() {
        return length;
    }
}
