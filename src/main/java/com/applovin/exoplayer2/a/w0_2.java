/*
 * Runnable that, by kind, either passes its object to a_2.b0 (kind 0) or calls i() on it as a
 * timepicker c_2 (any other kind).
 */
package com.applovin.exoplayer2.a;

public final class w0_2 implements Runnable {
    public final int c;
    public final Object d;

    public w0_2(Object arg1, int kind) {
        this.c = kind;
        this.d = arg1;
    }

    @Override
    public final void run() {
        switch (this.c) {
            case 0:
                a_2.b0((a_2) this.d);
                return;
            default:
                ((com.google.android.material.timepicker.c_2) this.d).i();
                return;
        }
    }
}
