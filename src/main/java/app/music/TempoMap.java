package app.music;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import com.leff.midi.MidiFile;

import formatting.NoteFormatter;

//Un HashMap para almacenar los Cambios de tempo
//key es el millis y el value el tempo

public final class TempoMap {

    /**
     * Keys are song times in the same unit as the from and duration arguments of
     * ticksToDuration, values are bpm; a HashMap has no order, so readers copy it into a
     * TreeMap before walking it.
     */
    public static final HashMap<Long, Float> tempoByTime =         new HashMap<>();

    public static final class Companion {
        public static String getNoteNameFromMidi(int midiNote) {
            String result;
            switch (midiNote % 12) {
                case 0:
                    result = "C";
                    break;
                case 1:
                    result = "C#";
                    break;
                case 2:
                    result = "D";
                    break;
                case 3:
                    result = "D#";
                    break;
                case 4:
                    result = "E";
                    break;
                case 5:
                    result = "F";
                    break;
                case 6:
                    result = "F#";
                    break;
                case 7:
                    result = "G";
                    break;
                case 8:
                    result = "G#";
                    break;
                case 9:
                    result = "A";
                    break;
                case 10:
                    result = "A#";
                    break;
                case 11:
                    result = "B";
                    break;
                default:
                    result = "ERROR";
            }
            // Octave is midiNote / 12 - 1, so 60 gives "C" with octave 4 and 69 gives "A" with
            // octave 4; a negative midiNote makes the remainder negative and lands in "ERROR".
            return NoteFormatter.format(result, (midiNote / 12) - 1);
        }

        /**
         * The last character must be the octave digit, so only octaves 0 to 9 parse; "A4" gives 9
         * + 5 * 12 = 69.
         */
        public static int getMidiFromNoteName(String nota) {

            char ultimo = nota.charAt(nota.length() - 1);
            int octava = Character.digit(ultimo, 10);
            if (octava < 0) {
                throw new IllegalArgumentException("Char " + ultimo + " is not a decimal digit");
            }
            // unknown note names yield -1 semitones
            int semitonos = -1;
            String notas = nota.substring(0, nota.length() - 1);

            switch(notas) {
                case "C": semitonos = 0; break;
                case "C#":
                case "Db":
                    semitonos = 1;
                    break;
                case "D": semitonos = 2; break;
                case "D#":
                case "Eb":
                    semitonos = 3;
                    break;
                case "E": semitonos = 4; break;
                case "F": semitonos = 5; break;
                case "F#":
                case "Gb":
                    semitonos = 6;
                    break;
                case "G": semitonos = 7; break;
                case "G#":
                case "Ab":
                    semitonos = 8;
                    break;
                case "A": semitonos = 9; break;
                case "A#":
                case "Bb":
                    semitonos = 10;
                    break;
                case "B": semitonos = 11;
                    break;
            }

            // An unknown name keeps -1, so "H4" returns 59 rather than failing.
            return semitonos + (octava + 1) * 12;
        }

        //obtiene la duración en millis para el fragmento de la pieza especificado.
        public static long ticksToDuration(long from, long duration, MidiFile midiFile) {
            HashMap<Long, Float> localMap = new HashMap<>();

            long durationSum = 0;
            int beats = midiFile.getResolution();

            //Copia localmante solo los millis correspondientes y valor de tempo coorespondiente
            float bpm = 120;

            // Sorted copy so the break on the first key past the span is correct and the last
            // earlier change wins as starting bpm.
            for (Map.Entry entry : new TreeMap<>(tempoByTime).entrySet()) {
                if ((long)entry.getKey() > from + duration)
                    break;

                if ((long)entry.getKey() >= from)
                    localMap.put((long)entry.getKey() - from, (float) entry.getValue());
                else {
                    bpm = (float) entry.getValue();
                }
            }

            //recorre el mapa ya ordenado, en lugar de treemap sería recomendable usar un structure of arrays
            long beatTimeMillis;

            long lastSongTime = 0; //this is used to store the time of the last tempo change found for the piece

            for (Map.Entry entry : new TreeMap<>(localMap).entrySet()) {
                long splitDuration = (long) entry.getKey() - lastSongTime;
                //calculate previous tempo in millis
                beatTimeMillis = (int) (60000000 / bpm);
                // Integer division truncates at each step, so each piece loses its remainder
                // separately.
                durationSum += splitDuration * beatTimeMillis / beats / 1000;
                bpm = (float) entry.getValue();
                lastSongTime = (long) entry.getKey();

                if (lastSongTime > duration)
                    break;
            }

            // si el mas alto de los localMap keys
            // it is lesser than songSpan then there is still one last piece to add to durationSum
            // using the last tempo we found
            if (lastSongTime < duration) {
                beatTimeMillis = (int) (60000000 / bpm);
                durationSum += (duration - lastSongTime) * beatTimeMillis / beats / 1000;
            }
            return durationSum;
        }

    }

}
