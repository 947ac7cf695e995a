/*
 * Holds a kind and two untyped arguments, then either forwards an event through invoke or loads a
 * destination's stored data through execute.
 */
package com.applovin.exoplayer2.a;

import com.applovin.exoplayer2.c.e_2;
import com.applovin.exoplayer2.l.p_2;

import scheduling.UploadRunner;

import sync.LockGuard;

import transport.Destination;

public final class s implements p_2.a_2, LockGuard.Section {
    public final int c;
    public final Object d;
    public final Object e;

    @Override
    public final void invoke(Object obj) {
        // Kind 0 treats the second argument as a String for a_2.E; any other kind treats it as an
        // e_2 for a_2.j0.
        switch (this.c) {
            case 0:
                a_2.E((b_2.a_2) this.d, (String) this.e, (b_2) obj);
                return;
            default:
                a_2.j0((b_2.a_2) this.d, (e_2) this.e, (b_2) obj);
                return;
        }
    }

    public s(int kind, Object arg1, Object arg2) {
        this.c = kind;
        this.d = arg1;
        this.e = arg2;
    }

    @Override
    public final Object execute() {
        // Ignores the kind; the arguments must be an UploadRunner and a Destination or the casts
        // throw ClassCastException.
        UploadRunner runner = (UploadRunner) this.d;
        Destination destination = (Destination) this.e;
        return runner.store.load(destination);
    }
}
