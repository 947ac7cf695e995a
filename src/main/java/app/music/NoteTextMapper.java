package app.music;

import eb.l_2;

/**
 * Maps each kb.c_2 match to its matched text, for numberAt.
 */
public final class NoteTextMapper extends l_2 {
    public static final NoteTextMapper INSTANCE = new NoteTextMapper();

    @Override
    public final String get(Object obj) {
        return ((kb.c_2) obj).getValue();
    }
}
