/*
 * Wraps a single object whose type depends on which interface method is called: each method casts
 * it differently, so an instance is only usable through the method matching what it was built
 * with. The methods cover a display-change hook, an event forward, a store clean-up, a messaging
 * sync trigger, a task-result relay and encoding a session record into bytes.
 */
package com.applovin.exoplayer2.a;

import android.util.Log;
import android.view.Display;

import com.applovin.exoplayer2.l.p_2;
import com.applovin.exoplayer2.m.m_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import encoding.WriterEncoder;

import encodings.Encodings;

import java.io.IOException;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;

import messaging.ZipEntryHeader;

import reporting.TaskUtils;

import sessions.SessionEventCodec;
import sessions.SessionRecord;

import storage.LocalStore;

import sync.LockGuard;

import transform.PayloadTransform;

public final class s0_2 implements p_2.a_2, m_2.b_2.a_2, LockGuard.Section, Continuation, OnSuccessListener, PayloadTransform {
    public final Object c;

    public s0_2(Object arg1) {
        this.c = arg1;
    }

    @Override
    public final void onDefaultDisplayChanged(Display display) {
        m_2.a((m_2) this.c, display);
    }

    @Override
    public final void invoke(Object obj) {
        a_2.h((b_2.a_2) this.c, (b_2) obj);
    }

    @Override
    public final Object execute() {
        return ((LocalStore) this.c).cleanUp();
    }

    @Override
    public final void onSuccess(Object obj) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.c;
        ZipEntryHeader zipEntryHeader = (ZipEntryHeader) obj;
        com.google.firebase.messaging.a_2 store = FirebaseMessaging.m;
        FirebaseMessaging.a_2 autoInit = firebaseMessaging.g;
        boolean enabled;
        // The auto-init flag is read while holding the autoInit lock, after autoInit.a(); an
        // explicit stored value wins, otherwise firebaseMessaging.a.g() decides.
        synchronized (autoInit) {
            autoInit.a();
            Boolean explicitValue = autoInit.c;
            enabled = explicitValue != null ? explicitValue.booleanValue() : firebaseMessaging.a.g();
        }
        // A sync is scheduled with zero delay only when enabled, the queue has a head entry and
        // the header is not already syncing; the syncing flag is read under the header's own lock.
        if (enabled && zipEntryHeader.queue.peek() != null) {
            boolean syncing;
            synchronized (zipEntryHeader) {
                syncing = zipEntryHeader.syncing;
            }
            if (!syncing) {
                zipEntryHeader.scheduleSync(0L);
            }
        }
    }

    @Override
    public final Object then(Task task) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.c;
        ExecutorService executorService = TaskUtils.EXECUTOR;
        // Copies a success result or a failure's exception into the source; a failed task whose
        // getException is null sets neither.
        if (task.isSuccessful()) {
            taskCompletionSource.setResult(task.getResult());
        } else if (task.getException() != null) {
            taskCompletionSource.setException(task.getException());
        }
        // Returns null, so a task continued from this one completes with a null result.
        return null;
    }

    @Override
    public final Object apply(Object obj) {
        SessionRecord record = (SessionRecord) obj;
        WriterEncoder encoder = SessionEventCodec.ENCODER;
        StringWriter stringWriter = new StringWriter();
        // An IOException from the encoder is caught and dropped, so whatever text reached the
        // writer is still logged and converted to bytes.
        try {
            encoder.encode(record, stringWriter);
        } catch (IOException ignored) {
        }
        String encoded = stringWriter.toString();
        Log.d("EventGDTLogger", "Session Event: " + encoded);
        byte[] bytes = encoded.getBytes(Encodings.DEFAULT);
        return bytes;
    }
}
