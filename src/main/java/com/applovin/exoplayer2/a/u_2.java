/*
 * Captures an event time, a reason and two positions so a_2.f0 can be called later with the
 * listener passed to invoke.
 */
package com.applovin.exoplayer2.a;

import com.applovin.exoplayer2.an;
import com.applovin.exoplayer2.l.p_2;

public final class u_2 implements p_2.a_2 {
    public final b_2.a_2 c;
    public final int d;
    public final an.e_2 e;
    public final an.e_2 f;

    @Override
    public final void invoke(Object obj) {
        a_2.f0(this.c, this.d, this.e, this.f, (b_2) obj);
    }

    /**
     * The reason is the last constructor argument but is stored in d and handed to a_2.f0 before
     * both positions.
     */
    public u_2(b_2.a_2 eventTime, an.e_2 oldPosition, an.e_2 newPosition, int reason) {
        this.c = eventTime;
        this.d = reason;
        this.e = oldPosition;
        this.f = newPosition;
    }
}
