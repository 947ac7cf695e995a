// Stand-in for android-midi-lib's MidiFile (com.leff.midi, not served), read by app.music.TabGenerator; written for this build.
package com.leff.midi;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import com.leff.midi.event.ChannelEvent;
import com.leff.midi.event.NoteOff;
import com.leff.midi.event.NoteOn;
import com.leff.midi.event.ProgramChange;
import com.leff.midi.event.meta.Tempo;

/**
 * Reads a Standard MIDI File: its resolution (ticks per quarter note) and tracks. Note on/off,
 * program change and the other channel messages, and Set Tempo, become events with absolute ticks;
 * other meta and sysex events are skipped but still count for the track length.
 */
public class MidiFile {
    private final int resolution;
    private final ArrayList<MidiTrack> tracks = new ArrayList<>();

    public MidiFile(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        if (in.readInt() != 0x4D546864) {
            throw new IOException("Not a MIDI file: no MThd header");
        }
        int headerLength = in.readInt();
        in.readUnsignedShort();
        int trackCount = in.readUnsignedShort();
        resolution = in.readUnsignedShort();
        in.skipBytes(headerLength - 6);
        while (tracks.size() < trackCount) {
            int type = in.readInt();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            if (type == 0x4D54726B) {
                tracks.add(readTrack(data));
            }
        }
    }

    public int getResolution() {
        return resolution;
    }

    public ArrayList<MidiTrack> getTracks() {
        return tracks;
    }

    /** Length of the song in ticks: the end of the longest track. */
    public long getLengthInTicks() {
        long length = 0;
        for (MidiTrack track : tracks) {
            length = Math.max(length, track.getLengthInTicks());
        }
        return length;
    }

    private static MidiTrack readTrack(byte[] data) throws IOException {
        MidiTrack track = new MidiTrack();
        int[] pos = {0};
        long tick = 0;
        int status = 0;
        while (pos[0] < data.length) {
            tick += readVariable(data, pos);
            int first = data[pos[0]] & 0xFF;
            if (first >= 0x80) {
                pos[0]++;
                if (first < 0xF0) {
                    status = first;
                }
            } else if (status == 0) {
                throw new IOException("Data byte without a status at track offset " + pos[0]);
            } else {
                first = status;
            }
            if (first == 0xFF) {
                int metaType = data[pos[0]++] & 0xFF;
                int length = (int) readVariable(data, pos);
                if (metaType == 0x51 && length == 3) {
                    int micros = (data[pos[0]] & 0xFF) << 16 | (data[pos[0] + 1] & 0xFF) << 8 | data[pos[0] + 2] & 0xFF;
                    track.getEvents().add(new Tempo(tick, micros));
                }
                // Meta events other than a three-byte Set Tempo are only stepped over here, while
                // the real library adds each to the track as its own event type.
                pos[0] += length;
            } else if (first == 0xF0 || first == 0xF7) {
                pos[0] += (int) readVariable(data, pos);
            } else {
                int kind = first >> 4;
                int channel = first & 0x0F;
                int data1 = data[pos[0]++] & 0x7F;
                int data2 = kind == 0xC || kind == 0xD ? 0 : data[pos[0]++] & 0x7F;
                if (kind == 0x9) {
                    track.getEvents().add(new NoteOn(tick, channel, data1, data2));
                } else if (kind == 0x8) {
                    track.getEvents().add(new NoteOff(tick, channel, data1, data2));
                } else if (kind == 0xC) {
                    track.getEvents().add(new ProgramChange(tick, channel, data1));
                } else {
                    // Aftertouch, controller and pitch-bend messages stay plain ChannelEvents
                    // here, where the real library gives each its own subclass.
                    track.getEvents().add(new ChannelEvent(tick, channel, data1, data2));
                }
            }
            track.length = tick;
        }
        return track;
    }

    private static long readVariable(byte[] data, int[] pos) {
        long value = 0;
        int next;
        do {
            next = data[pos[0]++] & 0xFF;
            value = value << 7 | next & 0x7F;
        } while ((next & 0x80) != 0);
        return value;
    }
}
