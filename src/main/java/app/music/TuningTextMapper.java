package app.music;

import eb.l_2;

/**
 * Maps each kb.c_2 match to its matched text, for firstNumber.
 */
public final class TuningTextMapper extends l_2 {
    public static final TuningTextMapper INSTANCE = new TuningTextMapper();

    @Override
    public final String get(Object obj) {
        return ((kb.c_2) obj).getValue();
    }
}
