/*
 * Defers calls into a_2: the two-argument invoke passes both stored objects, the listener and the
 * flags to a_2.M, while the one-argument invoke picks d0 or h0 by kind.
 */
package com.applovin.exoplayer2.a;

import com.applovin.exoplayer2.an;
import com.applovin.exoplayer2.h.m_2;
import com.applovin.exoplayer2.l.p_2;

public final class y_2 implements p_2.b_2, p_2.a_2 {
    public final int c;
    public final Object d;
    public final Object e;

    @Override
    public final void invoke(Object obj, com.applovin.exoplayer2.l.m_2 flags) {
        a_2.M((a_2) this.d, (an) this.e, (b_2) obj, flags);
    }

    @Override
    public final void invoke(Object obj) {
        // Kind 1 treats the second object as a g.a_2 for a_2.d0; every other kind treats it as an
        // h.m_2 for a_2.h0.
        switch (this.c) {
            case 1:
                a_2.d0((b_2.a_2) this.d, (com.applovin.exoplayer2.g.a_2) this.e, (b_2) obj);
                return;
            default:
                a_2.h0((b_2.a_2) this.d, (m_2) this.e, (b_2) obj);
                return;
        }
    }

    public y_2(int kind, Object arg1, Object arg2) {
        this.c = kind;
        this.d = arg1;
        this.e = arg2;
    }
}
