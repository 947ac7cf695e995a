// Stand-in for Play Core's SplitCompat: there are no split APKs to load, so install does nothing more.
package com.google.android.play.core.splitcompat;

import android.content.Context;

public class SplitCompat {
    private SplitCompat() {
    }

    public static boolean install(Context context) {
        return true;
    }
}
