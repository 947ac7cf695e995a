package formatting;

/**
 * Writes a note in scientific pitch, such as "C4" or "A#3", the spelling NoteUtils' tables use.
 */
public final class NoteFormatter {
    public static String format(String name, int octave) {
        // Name and octave are not checked: ("A#", 3) gives "A#3", and an octave of -1 gives "C-1".
        return name + octave;
    }
}
