/*
 * Three note-naming notations with integer codes. byCode maps a stored code back to its constant,
 * and get returns null for an unknown code.
 */
package app.selrovex;

import java.util.HashMap;

public enum NotationType {
    GCF(0),
    ABC(1),
    DOREMI(2);
    public final int code;

    NotationType(int code) {
        this.code = code;
    }

    public final static HashMap<Integer, NotationType> byCode = new HashMap<>(NotationType.values().length);

    static {
        for (NotationType notationType : NotationType.values()) {
            byCode.put(notationType.code, notationType);
        }
    }
}
