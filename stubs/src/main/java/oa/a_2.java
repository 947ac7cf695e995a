// Stand-in for a MIDI library's file reader (MidiFile), read by app.music.TabGenerator; written for this build.
package oa;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads a Standard MIDI File: b is the resolution (ticks per quarter note), c the tracks. Note
 * on/off, program change and the other channel messages, and Set Tempo, become events with
 * absolute ticks; other meta and sysex events are skipped but still count for the track length.
 */
public class a_2 {
    public final int b;
    public final ArrayList<b_2> c = new ArrayList<>();

    public a_2(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        if (in.readInt() != 0x4D546864) {
            throw new IOException("Not a MIDI file: no MThd header");
        }
        int headerLength = in.readInt();
        in.readUnsignedShort();
        int trackCount = in.readUnsignedShort();
        b = in.readUnsignedShort();
        in.skipBytes(headerLength - 6);
        while (c.size() < trackCount) {
            int type = in.readInt();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            if (type == 0x4D54726B) {
                c.add(readTrack(data));
            }
        }
    }

    /** Length of the song in ticks: the end of the longest track. */
    public long a() {
        long length = 0;
        for (b_2 track : c) {
            length = Math.max(length, track.length);
        }
        return length;
    }

    private static b_2 readTrack(byte[] data) throws IOException {
        b_2 track = new b_2();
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
                    track.a.add(new qa.n_2(tick, micros));
                }
                pos[0] += length;
            } else if (first == 0xF0 || first == 0xF7) {
                pos[0] += (int) readVariable(data, pos);
            } else {
                int kind = first >> 4;
                int channel = first & 0x0F;
                int data1 = data[pos[0]++] & 0x7F;
                int data2 = kind == 0xC || kind == 0xD ? 0 : data[pos[0]++] & 0x7F;
                if (kind == 0x9) {
                    track.a.add(new pa.g_2(tick, channel, data1, data2));
                } else if (kind == 0x8) {
                    track.a.add(new pa.f_2(tick, channel, data1, data2));
                } else if (kind == 0xC) {
                    track.a.add(new pa.i_2(tick, channel, data1));
                } else {
                    track.a.add(new pa.b_2(tick, channel, data1, data2));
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
