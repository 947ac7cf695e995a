/*
 * Three note input modes with integer codes. byCode turns a stored code back into its constant,
 * and get returns null for codes outside 0 to 2.
 */
package app.selrovex;

import java.util.HashMap;

public enum NoteInputMode {
    FINGER(0),
    NOTE(1),
    ALL_NOTES(2);

    public final int code;

    NoteInputMode(int code) {
        this.code = code;
    }

    public final static HashMap<Integer, NoteInputMode> byCode = new HashMap<>(NoteInputMode.values().length);

    static {
        for (NoteInputMode mode : NoteInputMode.values()) {
            byCode.put(mode.code, mode);
        }
    }
}
