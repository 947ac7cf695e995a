/*
 * Forwards an event with an Exception via invoke, or, as a task continuation, drops a key from a
 * pending-requests map.
 */
package com.applovin.exoplayer2.a;

import com.applovin.exoplayer2.l.p_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import messaging.PendingRequests;

public final class t0_2 implements p_2.a_2, Continuation {
    public final Object c;
    public final Object d;

    @Override
    public final void invoke(Object obj) {
        a_2.o((b_2.a_2) this.c, (Exception) this.d, (b_2) obj);
    }

    public t0_2(Object arg1, Object arg2) {
        this.c = arg1;
        this.d = arg2;
    }

    @Override
    public final Object then(Task task) {
        PendingRequests requests = (PendingRequests) this.c;
        String key = (String) this.d;
        // Removal happens under the requests lock, and the same task is returned so the next step
        // sees its original outcome.
        synchronized (requests) {
            requests.pending.remove(key);
        }
        return task;
    }
}
