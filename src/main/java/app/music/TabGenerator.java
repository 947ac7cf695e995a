/*
 * Reads a MIDI stream into timed note-on events, joins notes that sound close together into
 * chords, and checks each chord against six named button tunings through NoteUtils. For each
 * tuning, analyzeTuning writes the set of unplaceable note names and a playable-note count into
 * static SongRegistry fields. loadMidi also builds one label per channel and track pair, giving
 * its note count and instrument, and drops labels with no notes. noteOffset transposes every note
 * before any lookup, so setNoteOffset re-runs the six analyses. loadMidi must run before getMidi,
 * buildFingering or setNoteOffset have data to work on, and it shares the static
 * TempoMap.tempoByTime with other code.
 */
package app.music;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

import org.json.JSONArray;

import com.leff.midi.MidiFile;
import com.leff.midi.MidiTrack;
import com.leff.midi.event.ChannelEvent;
import com.leff.midi.event.MidiEvent;
import com.leff.midi.event.NoteOff;
import com.leff.midi.event.NoteOn;
import com.leff.midi.event.ProgramChange;
import com.leff.midi.event.meta.Tempo;

import com.calretro.mezquite.utils.NoteUtils;

public final class TabGenerator {
    /**
     * Note-on events from every track, stored as MIDI note plus time in units of 5 ms. loadMidi
     * appends to this list and never clears it, so each load adds to what earlier loads stored,
     * and then it sorts the list in place.
     */
    public final ArrayList<NoteEvent> noteEvents;
    /**
     * Chords built from noteEvents, each holding raw MIDI notes before noteOffset is added;
     * analyzeTuning and buildFingering read them.
     */
    public ArrayList<NoteGroup> noteGroups;
    /**
     * Assigned by loadMidi and read through getMidi.
     */
    public MidiFile midi;
    /**
     * Set by analyzeTuning to whether every note, after the offset, lies in 52..96. Because the
     * range covers all groups whatever the tuning, each of the six calls yields the same value; an
     * empty song stays true, because lowest 128 and highest 0 both pass the test.
     */
    public boolean inPlayableRange;
    public final Activity activity;
    /**
     * Total number of notes across all groups, recounted by each analyzeTuning call before
     * storePlayableCount reads it.
     */
    public int noteCount;
    /**
     * Semitones added to every stored note before it is matched to a button; starts at 0.
     */
    public int noteOffset;
    /**
     * One "Ch. c - (t) - n notes - instrument" string per channel and track pair that has notes,
     * rebuilt by every loadMidi.
     */
    public final ArrayList<String> channelLabels;

    public TabGenerator(Activity activity) {
        Objects.requireNonNull(activity, "activity");
        this.activity = activity;
        this.noteEvents = new ArrayList<>();
        this.noteGroups = new ArrayList<>();
        this.inPlayableRange = true;
        this.channelLabels = new ArrayList<>();
    }

    /**
     * Returns the integer in the first run of digits in text. For a channel
     * label "Ch. 3 - (1)" that is 3, the channel number. It throws if nothing matches.
     */
    public static final int firstNumber(TabGenerator tabGenerator, String text) {
        Sequence<MatchResult> matches = new Regex("\\d+").findAll(text, 0);
        TuningTextMapper mapper = TuningTextMapper.INSTANCE;
        // The mapper turns each match into its digit text and index 0 takes the first run; a run
        // too long for an int makes parseInt throw NumberFormatException.
        return Integer.parseInt(SequencesKt.toList(SequencesKt.map(matches, mapper)).get(0));
    }

    /**
     * Picks the pos-th run of digits in text, counting from 1, and parses it. With the
     * labels built in loadMidi, position 1 is the channel, 2 is the track and 3 is the note count.
     * A position past the last match throws.
     */
    public static int numberAt(String text, int pos) {
        Objects.requireNonNull(text, "text");
        Sequence<MatchResult> matches = new Regex("\\d+").findAll(text, 0);
        NoteTextMapper mapper = NoteTextMapper.INSTANCE;
        List list = SequencesKt.toList(SequencesKt.map(matches, mapper));
        // positions are counted from 1
        if (pos == 0) {
            throw null;
        }
        return Integer.parseInt((String) list.get(pos - 1));
    }

    /**
     * Returns true when every note in thisNote, shifted by noteOffset, equals the MIDI value of
     * some primary-layout button (flag true) among buttons 0..33 of tuning. It stops at the first
     * note with no match, and an empty array gives true.
     */
    public final boolean fitsTuning(Integer[] thisNote, String tuning) {
        Objects.requireNonNull(thisNote, "thisNote");
        Objects.requireNonNull(tuning, "tuning");
        for (Integer note : thisNote) {
            int intValue = note;
            boolean found = false;
            // The loop does not stop at a hit, so all 34 buttons are checked for each note.
            for (int button = 0; button < 34; button++) {
                String noteAbcFromButton = NoteUtils.getNoteAbcFromButton(button, tuning, true);
                int midiNote = noteOffset + intValue;
                if (midiNote == TempoMap.Companion.getMidiFromNoteName(noteAbcFromButton)) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * For each group, counts its notes and widens the lowest and highest shifted notes. A group
     * that fails fitsTuning is looked up note by note in both the primary and the alternative
     * layout, and the missing names of the better layout are collected. It then stores the missing
     * set and the playable count for tuningName.
     */
    public final void analyzeTuning(String tuningName, ArrayList song) {
        Objects.requireNonNull(song, "song");
        // missing keeps every unplaced note, repeats included, for the count; missingSet keeps
        // each name once, in the order first seen.
        ArrayList missing = new ArrayList<>();
        Set missingSet = new LinkedHashSet<>();
        missingSet.clear();
        int lowest = 128;
        int highest = 0;
        int total = 0;
        // The cast assumes song holds only NoteGroup objects; anything else throws
        // ClassCastException.
        for (NoteGroup group : (ArrayList<NoteGroup>) song) {
            if (fitsTuning(group.noteIndexes, tuningName)) {
                Integer[] notes = group.noteIndexes;
                for (Integer note : notes) {
                    int midiNote = note.intValue() + noteOffset;
                    if (midiNote < lowest) {
                        lowest = midiNote;
                    }
                    if (midiNote > highest) {
                        highest = midiNote;
                    }
                    total++;
                }
                continue;
            }
            if (fitsTuning(group.noteIndexes, tuningName)) {
                Integer[] notes = group.noteIndexes;
                for (Integer note : notes) {
                    int midiNote = note.intValue() + noteOffset;
                    if (midiNote < lowest) {
                        lowest = midiNote;
                    }
                    if (midiNote > highest) {
                        highest = midiNote;
                    }
                    total++;
                }
                continue;
            }
            ArrayList buttons = new ArrayList<>();
            ArrayList missingNotes = new ArrayList<>();
            ArrayList altButtons = new ArrayList<>();
            ArrayList altMissingNotes = new ArrayList<>();
            // Only this pass increments total, so a note that is looked up twice is still counted
            // once.
            Integer[] notes = group.noteIndexes;
            for (Integer note : notes) {
                int midiNote = note.intValue() + noteOffset;
                if (midiNote < lowest) {
                    lowest = midiNote;
                }
                if (midiNote > highest) {
                    highest = midiNote;
                }
                total++;
                String noteName = TempoMap.Companion.getNoteNameFromMidi(midiNote);
                // A return of -1 means the tuning has no primary button for this note name.
                int button = NoteUtils.findButtonForNoteAbc(noteName, tuningName);
                if (button != -1) {
                    buttons.add(String.valueOf(button));
                } else {
                    missingNotes.add(noteName);
                }
            }
            Integer[] altNotes = group.noteIndexes;
            for (Integer note : altNotes) {
                int midiNote = note.intValue() + noteOffset;
                if (midiNote < lowest) {
                    lowest = midiNote;
                }
                if (midiNote > highest) {
                    highest = midiNote;
                }
                String noteName = TempoMap.Companion.getNoteNameFromMidi(midiNote);
                int button = NoteUtils.findButtonForNoteAlt(noteName, tuningName);
                if (button != -1) {
                    altButtons.add(String.valueOf(button));
                } else {
                    altMissingNotes.add(noteName);
                }
            }
            // The layout that places more notes wins, and a tie goes to the primary layout.
            // Example: primary places 2 of 3 notes and alternative places 3, so the alternative's
            // empty missing list is kept.
            if (buttons.size() >= altButtons.size()) {
                missing.addAll(missingNotes);
                missingSet.addAll(missingNotes);
            } else {
                missing.addAll(altMissingNotes);
                missingSet.addAll(altMissingNotes);
            }
        }
        // A tuning name not listed here stores no missing set, and storePlayableCount ignores it
        // too.
        switch (tuningName) {
            case "ADG":
                SongRegistry.adgMissing = missingSet;
                break;
            case "BEA":
                SongRegistry.beaMissing = missingSet;
                break;
            case "EAD":
                SongRegistry.eadMissing = missingSet;
                break;
            case "FBE":
                SongRegistry.fbeMissing = missingSet;
                break;
            case "GCF":
                SongRegistry.gcfMissing = missingSet;
                break;
            case "FBE_S":
                SongRegistry.fbeSMissing = missingSet;
                break;
            default:
                break;
        }
        // The range uses the shifted notes, so a song spanning 50..90 passes only once noteOffset
        // is at least 2.
        inPlayableRange = lowest >= 52 && highest <= 96;
        noteCount = total;
        // Playable count is noteCount minus all unplaced notes. Example: 10 notes with C#5 missing
        // twice and F4 once give 7 playable and a set of 2 names.
        if (missing.isEmpty()) {
            storePlayableCount(0, tuningName);
            return;
        }
        storePlayableCount(missing.size(), tuningName);
    }

    /**
     * Throws IllegalStateException until loadMidi has assigned midi.
     */
    public final MidiFile getMidi() {
        MidiFile midi = this.midi;
        if (midi == null) {
            throw new IllegalStateException("lateinit property midi has not been initialized");
        }
        return midi;
    }

    /**
     * Builds one JSON row per chord: [buttons, an always-empty array, a flag that is true when the
     * row uses the primary layout, the names of notes with no button]. A chord that fits the
     * primary layout uses primary buttons. One that fits only the alternative layout uses
     * alternative buttons. Otherwise the layout that places more notes is used, and its missing
     * names are listed.
     */
    public final JSONArray buildFingering(String tuning) {
        Objects.requireNonNull(tuning, "tuning");
        JSONArray tabs = new JSONArray();
        for (NoteGroup group : noteGroups) {
            JSONArray entry = new JSONArray();
            JSONArray buttons = new JSONArray();
            JSONArray spare = new JSONArray();
            JSONArray missingNotes = new JSONArray();
            boolean fits = fitsTuning(group.noteIndexes, tuning);
            int index = 0;
            boolean primaryRow;
            if (!fits) {
                Integer[] notes = group.noteIndexes;
                Objects.requireNonNull(notes, "thisNote");
                int length = notes.length;
                int noteIndex = 0;
                boolean fitsAlt;
                // same check as fitsTuning, against the alternative button layout
                while (true) {
                    if (noteIndex >= length) {
                        fitsAlt = true;
                        break;
                    }
                    int intValue = notes[noteIndex];
                    boolean found = false;
                    for (int button = 0; button < 34; button++) {
                        String noteAbcFromButton = NoteUtils.getNoteAbcFromButton(button, tuning, false);
                        int midiNote = noteOffset + intValue;
                        if (midiNote == TempoMap.Companion.getMidiFromNoteName(noteAbcFromButton)) {
                            found = true;
                        }
                    }
                    if (!found) {
                        fitsAlt = false;
                        break;
                    }
                    noteIndex++;
                }
                // The flag is reset to false for each note, so any non-empty chord handled here is
                // reported as not primary; the missing list stays empty because every note fits.
                if (fitsAlt) {
                    Integer[] altNotes = group.noteIndexes;
                    primaryRow = true;
                    for (Integer note : altNotes) {
                        int intValue = note;
                        int button = NoteUtils.findButtonForNoteAlt(TempoMap.Companion.getNoteNameFromMidi(intValue + noteOffset), tuning);
                        if (button != -1) {
                            buttons.put(button);
                        }
                        primaryRow = false;
                    }
                } else {
                    buttons = new JSONArray();
                    missingNotes = new JSONArray();
                    JSONArray altButtons = new JSONArray();
                    JSONArray altMissingNotes = new JSONArray();
                    Integer[] primaryNotes = group.noteIndexes;
                    for (Integer note : primaryNotes) {
                        int intValue = note;
                        String noteName = TempoMap.Companion.getNoteNameFromMidi(intValue + noteOffset);
                        int button = NoteUtils.findButtonForNoteAbc(noteName, tuning);
                        if (button != -1) {
                            buttons.put(button);
                        } else {
                            missingNotes.put(noteName);
                        }
                    }
                    Integer[] altNotes = group.noteIndexes;
                    for (Integer note : altNotes) {
                        int intValue = note;
                        String noteName = TempoMap.Companion.getNoteNameFromMidi(intValue + noteOffset);
                        int button = NoteUtils.findButtonForNoteAlt(noteName, tuning);
                        if (button != -1) {
                            altButtons.put(button);
                        } else {
                            altMissingNotes.put(noteName);
                        }
                    }
                    // keep whichever layout places more notes
                    if (buttons.length() < altButtons.length()) {
                        buttons = altButtons;
                        missingNotes = altMissingNotes;
                    }
                    Integer[] remainingNotes = group.noteIndexes;
                    for (Integer note : remainingNotes) {
                        note.intValue();
                    }
                    // True only when the primary result was kept, since buttons is replaced by the
                    // altButtons object only when the alternative places strictly more notes.
                    primaryRow = buttons != altButtons;
                }
            } else {
                // The chord fits the primary layout, so no note is missing and the missing list
                // stays empty.
                Integer[] notes = group.noteIndexes;
                int length = notes.length;
                for (; index < length; index++) {
                    int intValue = notes[index];
                    int button = NoteUtils.findButtonForNoteAbc(TempoMap.Companion.getNoteNameFromMidi(intValue + noteOffset), tuning);
                    if (button != -1) {
                        buttons.put(button);
                    }
                }
                primaryRow = true;
            }
            entry.put(buttons);
            entry.put(spare);
            entry.put(primaryRow);
            entry.put(missingNotes);
            tabs.put(entry);
        }
        return tabs;
    }

    /**
     * Stores noteCount minus missing into the SongRegistry field for tuningName; callers must set
     * noteCount first, as analyzeTuning does.
     */
    public final void storePlayableCount(int missing, String tuningName) {
        switch (tuningName) {
            case "ADG":
                SongRegistry.adgPlayable = noteCount - missing;
                break;
            case "BEA":
                SongRegistry.beaPlayable = noteCount - missing;
                break;
            case "EAD":
                SongRegistry.eadPlayable = noteCount - missing;
                break;
            case "FBE":
                SongRegistry.fbePlayable = noteCount - missing;
                break;
            case "GCF":
                SongRegistry.gcfPlayable = noteCount - missing;
                break;
            case "FBE_S":
                SongRegistry.fbeSPlayable = noteCount - missing;
                break;
            default:
                break;
        }
    }

    /**
     * Parses the stream, builds a tick-to-bpm map, and turns each note-on into a NoteEvent with a
     * tempo-aware time. It then groups the events into chords, analyzes all six tunings, and
     * builds, sorts and trims the channel labels. Any failure, checked exceptions included, is
     * rethrown unchanged through rethrow.
     */
    public final void loadMidi(ByteArrayInputStream stream) {
        try {
            this.midi = new MidiFile(stream);
            System.currentTimeMillis();
            MidiFile midiFile = getMidi();
            // tempoByTime is static and shared, so it is cleared before filling to keep an earlier
            // file's tempos out; a later track's tempo at the same tick overwrites an earlier one.
            TempoMap.tempoByTime.clear();
            ArrayList<MidiTrack> tracks = midiFile.getTracks();
            Objects.requireNonNull(tracks, "midi.tracks");
            for (MidiTrack track : tracks) {
                TreeSet<MidiEvent> events = track.getEvents();
                Objects.requireNonNull(events, "it.events");
                for (MidiEvent event : events) {
                    if (event instanceof Tempo) {
                        HashMap<Long, Float> tempoMap = TempoMap.tempoByTime;
                        Tempo tempo = (Tempo) event;
                        tempoMap.put(tempo.getTick(), tempo.getBpm());
                    }
                }
            }
            ArrayList<MidiTrack> allTracks = getMidi().getTracks();
            Objects.requireNonNull(allTracks, "midi.tracks");
            int trackIndex = 0;
            for (Object trackObject : allTracks) {
                int nextTrackIndex = trackIndex + 1;
                if (trackIndex < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                TreeSet<MidiEvent> trackEvents = ((MidiTrack) trackObject).getEvents();
                Objects.requireNonNull(trackEvents, "midiTrack.events");
                // Copied to a list so the note-end scan below can index forward from the current
                // event in the set's sorted order.
                List eventList = new ArrayList<>(trackEvents);
                Iterator iterator = eventList.iterator();
                int eventIndex = 0;
                while (iterator.hasNext()) {
                    Object eventObject = iterator.next();
                    int nextEventIndex = eventIndex + 1;
                    if (eventIndex < 0) {
                        throw new ArithmeticException("Index overflow has happened.");
                    }
                    MidiEvent midiEvent = (MidiEvent) eventObject;
                    Objects.requireNonNull(midiEvent, "midiEvent");
                    if (getMidi().getTracks().get(trackIndex).getEvents().contains(midiEvent) && midiEvent instanceof NoteOn) {
                        NoteOn noteOn = (NoteOn) midiEvent;
                        int note = noteOn.getNoteValue();
                        // Keeps only notes 21 to 108. An event whose velocity is 0 is treated as a
                        // note-off, as standard MIDI treats a zero-velocity note-on, so it is not
                        // a new note.
                        if (note >= 21 && note <= 108 && noteOn.getVelocity() != 0) {
                            long tick = noteOn.getTick();
                            MidiFile currentMidi = getMidi();
                            int resolution = currentMidi.getResolution();
                            HashMap tempoChanges = TempoMap.tempoByTime;
                            tempoChanges.isEmpty();
                            // 120 bpm applies until the first tempo change.
                            float bpm = 120.0F;
                            Iterator tempoIterator = new TreeMap<>(tempoChanges).entrySet().iterator();
                            long segmentStartTick = 0L;
                            long segmentStartMillis = 0L;
                            long changeTick;
                            long changeMillis;
                            long segmentEndTick;
                            long savedStartTick;
                            long savedStartMillis;
                            long lastMillis;
                            // walk the tempo changes to find the tempo segment that contains the note
                            while (true) {
                                if (!tempoIterator.hasNext()) {
                                    // Setting changeTick to the segment start makes the check
                                    // below close the last segment at the file's end.
                                    changeTick = segmentStartTick;
                                    lastMillis = segmentStartMillis;
                                    segmentEndTick = 0L;
                                    savedStartTick = 0L;
                                    changeMillis = 0L;
                                    savedStartMillis = 0L;
                                    break;
                                }
                                Map.Entry entry = (Map.Entry) tempoIterator.next();
                                Object key = entry.getKey();
                                Objects.requireNonNull(key, "it.key");
                                changeTick = ((Number) key).longValue();
                                // The time of each change uses the bpm in force before it, which
                                // is why bpm is updated only afterwards. Example: 120 bpm,
                                // resolution 480, change at tick 960: 960 * 500000 / 480 / 1000 =
                                // 1000 ms. Multiplying before dividing keeps the long division
                                // from losing whole ticks.
                                changeMillis = (changeTick - segmentStartTick) * (int) (60000000 / bpm) / resolution / 1000L + segmentStartMillis;
                                Object value = entry.getValue();
                                Objects.requireNonNull(value, "it.value");
                                bpm = ((Number) value).floatValue();
                                if (changeTick <= tick) {
                                    segmentStartTick = changeTick;
                                    segmentStartMillis = changeMillis;
                                    continue;
                                }
                                segmentEndTick = changeTick;
                                savedStartTick = segmentStartTick;
                                savedStartMillis = segmentStartMillis;
                                lastMillis = changeMillis;
                                break;
                            }
                            // No tempo change comes after the note, so the last segment is closed
                            // at currentMidi.getLengthInTicks() ticks.
                            if (changeTick <= tick) {
                                changeMillis = (currentMidi.getLengthInTicks() - segmentStartTick) * (int) (60000000 / bpm) / resolution / 1000L + lastMillis;
                                segmentEndTick = currentMidi.getLengthInTicks();
                            } else {
                                segmentStartTick = savedStartTick;
                                segmentStartMillis = savedStartMillis;
                            }
                            // interpolate the note's time inside its tempo segment; a note on the
                            // segment's start tick is at its start time, even in an empty segment
                            long noteMillis = tick == segmentStartTick ? segmentStartMillis : (long) (segmentStartMillis + (tick - segmentStartTick)
                                    / ((double) (segmentEndTick - segmentStartTick) / (changeMillis - segmentStartMillis)));
                            int size = eventList.size();
                            // look for the event that ends this note
                            for (; eventIndex < size; eventIndex++) {
                                MidiEvent laterEvent = (MidiEvent) eventList.get(eventIndex);
                                boolean isNoteOff = laterEvent instanceof NoteOff;
                                NoteOff noteOff;
                                if (!isNoteOff || (noteOff = (NoteOff) laterEvent).getTick() <= noteOn.getTick() || noteOff.getNoteValue() != noteOn.getNoteValue() || noteOff.getChannel() != noteOn.getChannel()) {
                                    if (!(laterEvent instanceof NoteOn)) {
                                        continue;
                                    }
                                    NoteOn laterNoteOn = (NoteOn) laterEvent;
                                    if (laterNoteOn.getTick() <= noteOn.getTick() || laterNoteOn.getNoteValue() != noteOn.getNoteValue() || laterNoteOn.getVelocity() != 0 || laterNoteOn.getChannel() != noteOn.getChannel()) {
                                        continue;
                                    }
                                }
                                if (isNoteOff) {
                                    NoteOff endEvent = (NoteOff) laterEvent;
                                    long endTick = endEvent.getTick();
                                    long startTick = noteOn.getTick();
                                    if (endTick > startTick && endEvent.getNoteValue() == noteOn.getNoteValue()) {
                                        TempoMap.Companion.ticksToDuration(startTick, endTick - startTick, getMidi());
                                        break;
                                    }
                                }
                                if (laterEvent instanceof NoteOn) {
                                    NoteOn endEvent = (NoteOn) laterEvent;
                                    long endTick = endEvent.getTick();
                                    long startTick = noteOn.getTick();
                                    if (endTick > startTick && endEvent.getNoteValue() == noteOn.getNoteValue() && endEvent.getVelocity() == 0) {
                                        TempoMap.Companion.ticksToDuration(startTick, endTick - startTick, getMidi());
                                        break;
                                    }
                                }
                            }
                            // Dividing by 5 makes one time unit 5 ms, so 500 ms becomes 100.0, and
                            // the grouping gap of 5 below means 25 ms.
                            this.noteEvents.add(new NoteEvent(noteOn.getNoteValue(), noteMillis / 5.0F));
                        }
                    }
                    eventIndex = nextEventIndex;
                }
                trackIndex = nextTrackIndex;
            }
            for (NoteEvent noteEvent : this.noteEvents) {}
            ArrayList<NoteEvent> events = this.noteEvents;
            Objects.requireNonNull(events, "noteArray");
            // Events were added track by track; a stable sort puts them in time order for grouping.
            Collections.sort(events, (first, second) -> Float.compare(first.time, second.time));
            new ArrayList<>();
            ArrayList chord = new ArrayList<>();
            float lastTime = 0.0F;
            int count = 0;
            // notes closer together than 5 time units form one group
            for (NoteEvent noteEvent : events) {
                if (++count == 1) {
                    chord.add(Integer.valueOf(noteEvent.note));
                    lastTime = noteEvent.time;
                    if (count == events.size()) {
                        noteGroups.add(new NoteGroup((Integer[]) chord.toArray(new Integer[0])));
                    }
                    continue;
                }
                if (noteEvent.time - lastTime < 5) {
                    chord.add(Integer.valueOf(noteEvent.note));
                } else {
                    noteGroups.add(new NoteGroup((Integer[]) chord.toArray(new Integer[0])));
                    chord.clear();
                    chord.add(Integer.valueOf(noteEvent.note));
                }
                lastTime = noteEvent.time;
                if (count == events.size() && !chord.isEmpty()) {
                    noteGroups.add(new NoteGroup((Integer[]) chord.toArray(new Integer[0])));
                }
            }
            for (int midiNote = 0; midiNote < 129; midiNote++) {
                TempoMap.Companion.getNoteNameFromMidi(midiNote);
            }
            // All six tunings are analyzed against the new groups with the current noteOffset,
            // filling every SongRegistry field.
            analyzeTuning("GCF", noteGroups);
            analyzeTuning("EAD", noteGroups);
            analyzeTuning("FBE", noteGroups);
            analyzeTuning("FBE_S", noteGroups);
            analyzeTuning("ADG", noteGroups);
            analyzeTuning("BEA", noteGroups);
            this.channelLabels.clear();
            ArrayList channels = new ArrayList<>();
            int trackCount = getMidi().getTracks().size();
            // For each channel event, adds a "Ch. c - (t)" label once per channel and track pair.
            // The pair's ChannelInfo is created with the first MidiProgram constant as its default
            // instrument, then looked up again so the current event can update it.
            for (int track = 0; track < trackCount; track++) {
                for (MidiEvent event : getMidi().getTracks().get(track).getEvents()) {
                    if (event instanceof ChannelEvent) {
                        ArrayList<String> labels = this.channelLabels;
                        StringBuilder builder = new StringBuilder("Ch. ");
                        ChannelEvent channelEvent = (ChannelEvent) event;
                        if (!labels.contains(builder.append(channelEvent.getChannel()).append(" - (").append(track).append(')').toString())) {
                            this.channelLabels.add(new StringBuilder("Ch. ").append(channelEvent.getChannel()).append(" - (").append(track)
                                    .append(')').toString());
                        }
                        Iterator channelIterator = channels.iterator();
                        Object match;
                        ChannelInfo candidate;
                        do {
                            if (!channelIterator.hasNext()) {
                                match = null;
                                break;
                            }
                            match = channelIterator.next();
                            candidate = (ChannelInfo) match;
                        } while (!(candidate.channel == channelEvent.getChannel() && candidate.track == track));
                        if ((ChannelInfo) match == null) {
                            channels.add(new ChannelInfo(channelEvent.getChannel(), track, String.valueOf(ProgramChange.MidiProgram.values()[0])));
                        }
                        Iterator infoIterator = channels.iterator();
                        Object infoMatch;
                        ChannelInfo infoCandidate;
                        do {
                            if (!infoIterator.hasNext()) {
                                infoMatch = null;
                                break;
                            }
                            infoMatch = infoIterator.next();
                            infoCandidate = (ChannelInfo) infoMatch;
                        } while (!(infoCandidate.channel == channelEvent.getChannel() && infoCandidate.track == track));
                        ChannelInfo info = (ChannelInfo) infoMatch;
                        if (info != null) {
                            // Every non-zero-velocity note-on counts here, including notes outside
                            // 21..108 that the timing pass skips.
                            if (event instanceof NoteOn && ((NoteOn) event).getVelocity() != 0) {
                                info.noteCount++;
                            }
                            if (event instanceof ProgramChange) {
                                ProgramChange programChange = (ProgramChange) event;
                                // channel 9 is the percussion channel
                                info.instrument = String.valueOf(programChange.getChannel() == 9 ? "DRUMS" : ProgramChange.MidiProgram.values()[programChange.getProgramNumber()]);
                            }
                        }
                    }
                }
            }
            ArrayList<String> labels = this.channelLabels;
            if (labels.size() > 1) {
                // Sorts by the first number, the channel; Collections.sort is stable, so labels on
                // the same channel keep their track order.
                TuningOrderComparator comparator = new TuningOrderComparator<>(this);
                if (labels.size() > 1) {
                    Collections.sort(labels, comparator);
                }
            }
            int labelIndex = 0;
            // Appends the note count and instrument, so "Ch. 3 - (1)" becomes "Ch. 3 - (1) - 12
            // notes - X". set does not change the list's structure, so it is allowed during this
            // for-each.
            for (Object labelObject : this.channelLabels) {
                int nextLabelIndex = labelIndex + 1;
                if (labelIndex < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                String label = (String) labelObject;
                StringBuilder builder = new StringBuilder("- ");
                ProgramChange.MidiProgram[] programs = ProgramChange.MidiProgram.values();
                int notesInChannel = 0;
                String instrument = builder.append(programs[0]).toString();
                for (ChannelInfo info : (ArrayList<ChannelInfo>) channels) {
                    if (numberAt(label, 1) == info.channel && numberAt(label, 2) == info.track) {
                        notesInChannel = info.noteCount;
                        instrument = new StringBuilder("- ").append(info.instrument).toString();
                    }
                }
                // Channel 9 is always labelled DRUMS, even without a ProgramChange event.
                if (numberAt(label, 1) == 9) {
                    instrument = "- DRUMS";
                }
                ArrayList allLabels = this.channelLabels;
                allLabels.set(labelIndex, (String) allLabels.get(labelIndex) + " - " + notesInChannel + " notes " + instrument);
                labelIndex = nextLabelIndex;
            }
            int removeIndex = 0;
            ArrayList emptyLabels = new ArrayList<>();
            int checkIndex = 0;
            // Labels whose third number, the note count, is 0 are gathered first and removed
            // afterwards, because removing while iterating the same ArrayList would throw
            // ConcurrentModificationException.
            for (Object labelObject : this.channelLabels) {
                int nextCheckIndex = checkIndex + 1;
                if (checkIndex < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                String label = (String) labelObject;
                if (numberAt(label, 3) == 0) {
                    emptyLabels.add(label);
                }
                checkIndex = nextCheckIndex;
            }
            for (Object labelObject : emptyLabels) {
                int nextRemoveIndex = removeIndex + 1;
                if (removeIndex < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                String label = (String) labelObject;
                this.channelLabels.remove(label);
                removeIndex = nextRemoveIndex;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Only the tuning analysis is redone; the stored events and groups stay untransposed. Example:
     * with offset 2, note 60 is looked up as 62.
     */
    public final void setNoteOffset(int newOffset) {
        this.noteOffset = newOffset;
        analyzeTuning("GCF", this.noteGroups);
        analyzeTuning("EAD", this.noteGroups);
        analyzeTuning("FBE", this.noteGroups);
        analyzeTuning("FBE_S", this.noteGroups);
        analyzeTuning("ADG", this.noteGroups);
        analyzeTuning("BEA", this.noteGroups);
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, be thrown unchanged from a
     * method that declares no checked exception. The declared RuntimeException return is never
     * produced; it only lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A MIDI note value with its start time in 5 ms units.
     */
    public static final class NoteEvent {
        public final int note;
        public float time;

        public NoteEvent(int note, float time) {
            this.note = note;
            this.time = time;
        }
    }

    /**
     * The MIDI notes of one chord, in event order and without noteOffset applied.
     */
    public static final class NoteGroup {
        public final Integer[] noteIndexes;

        public NoteGroup(Integer[] noteIndexes) {
            Objects.requireNonNull(noteIndexes, "noteIndexes");
            this.noteIndexes = noteIndexes;
        }
    }

    /**
     * Per channel and track pair, the count of sounding note-ons and the latest program name, or
     * DRUMS on channel 9.
     */
    public static final class ChannelInfo {
        public final int channel;
        public final int track;
        public int noteCount;
        public String instrument;

        public ChannelInfo(int channel, int track, String instrument) {
            this.channel = channel;
            this.track = track;
            this.noteCount = 0;
            this.instrument = instrument;
        }
    }
}
