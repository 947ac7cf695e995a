// Stand-in for the NTP time library (not served): syncs with the configured servers by SNTP (RFC 4330) over UDP, in a coroutine.
package services;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import timesync.TimeSyncEventListener;

public final class NtpClock {
    /** Seconds from the NTP epoch (1900) to the Unix epoch (1970). */
    private static final long NTP_TO_UNIX_SECONDS = 2208988800L;

    private final CoroutineScope scope;
    public final TimeStore timeStore = new TimeStore();
    private final NtpSettings params;
    private final TimeSyncEventListener listener;

    /** The last synced time: {server time ms, SystemClock.elapsedRealtime() ms at that moment}, null until a sync succeeds. */
    public static final class TimeStore {
        public final AtomicReference<long[]> cachedResult = new AtomicReference<>();
    }

    public NtpClock(NtpSettings params, CoroutineDispatcher dispatcher, TimeSyncEventListener listener) {
        this.params = params;
        this.scope = CoroutineScopeKt.CoroutineScope(dispatcher);
        this.listener = listener;
    }

    /** Starts the sync job on the dispatcher: a sync, then again each sync interval while syncs succeed. */
    public Job sync() {
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> {
            try {
                // A failed pass ends the job; the listener decides whether to start another.
                while (syncOnce()) {
                    Thread.sleep(params.syncIntervalMillis);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (RuntimeException e) {
                listener.onError(e);
            }
            return Unit.INSTANCE;
        });
    }

    /** The synced time carried forward by the elapsed clock; the device's time before the first sync. */
    public Date getCurrentDate() {
        long[] result = timeStore.cachedResult.get();
        if (result == null) {
            if (!params.returnSafelyWhenUninitialized) throw new IllegalStateException("time not synced yet");
            return new Date();
        }
        Date date = new Date(result[0] + SystemClock.elapsedRealtime() - result[1]);
        listener.onTimeReturned(date);
        return date;
    }

    /** One sync pass over the servers; stores the first good reply. Returns whether a time was had. */
    private boolean syncOnce() {
        listener.onStarted();
        listener.onSyncSettings(params);
        long[] result = null;
        Exception failure = new IOException("no time server answered");
        for (String server : params.hosts) {
            int colon = server.lastIndexOf(':');
            String host = colon > 0 ? server.substring(0, colon) : server;
            int port = colon > 0 ? Integer.parseInt(server.substring(colon + 1)) : 123;
            List<InetAddress> addresses = new ArrayList<>();
            try {
                for (InetAddress address : InetAddress.getAllByName(host)) {
                    if (!params.filterIpv6Addresses || address instanceof Inet4Address) addresses.add(address);
                }
            } catch (IOException e) {
                listener.onRequestFailure(e);
                failure = e;
                continue;
            }
            listener.onHostResolved(host, addresses);
            for (InetAddress address : addresses) {
                for (int attempt = 0; attempt < Math.max(1, params.retryCountAgainstSingleIp) && result == null; attempt++) {
                    try {
                        listener.onRequestSent(address);
                        result = request(address, port);
                        listener.onRequestSucceeded(address);
                    } catch (IOException e) {
                        listener.onAddressFailure(address, e);
                        failure = e;
                    }
                }
                if (result != null) break;
                listener.onAddressTried(address);
            }
            if (result != null) break;
        }
        if (result != null) {
            listener.onResultReceived(result);
            timeStore.cachedResult.set(result);
            listener.onResultStored(result);
        } else {
            listener.onFailure(failure);
        }
        listener.onSyncFinished();
        return result != null;
    }

    /** One SNTP exchange (RFC 4330): a client request, the server's reply checked, the clock offset applied. */
    private long[] request(InetAddress address, int port) throws IOException {
        byte[] buffer = new byte[48];
        buffer[0] = 0x1B; // leap 0, version 3, mode 3 (client)
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(params.serverResponseDelayMaxMillis);
            socket.connect(address, port);
            long requestTime = System.currentTimeMillis();
            long requestTicks = System.nanoTime();
            writeTimestamp(buffer, 40, requestTime);
            byte[] sent = Arrays.copyOfRange(buffer, 40, 48);
            socket.send(new DatagramPacket(buffer, buffer.length));
            DatagramPacket reply = new DatagramPacket(new byte[48], 48);
            socket.receive(reply);
            long responseElapsed = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (System.nanoTime() - requestTicks) / 1_000_000;
            byte[] data = reply.getData();
            if (reply.getLength() < 48) throw new IOException("short reply");
            int leap = (data[0] >> 6) & 3, mode = data[0] & 7, stratum = data[1] & 0xff;
            if (mode != 4 && mode != 5) throw new IOException("not a server reply: mode " + mode);
            if (leap == 3 || stratum == 0 || stratum > 15) throw new IOException("server not synchronised");
            if (!Arrays.equals(sent, Arrays.copyOfRange(data, 24, 32))) throw new IOException("reply to another request");
            if (params.strictNtpMode && (fixedMillis(data, 4) > params.rootDelayMaxMillis
                    || fixedMillis(data, 8) > params.rootDispersionMaxMillis)) {
                throw new IOException("root delay or dispersion too large");
            }
            long receiveTime = readTimestamp(data, 32);
            long transmitTime = readTimestamp(data, 40);
            long delay = (responseTime - requestTime) - (transmitTime - receiveTime);
            if (delay > params.serverResponseDelayMaxMillis) throw new IOException("reply took " + delay + " ms");
            long offset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            return new long[]{responseTime + offset, responseElapsed};
        }
    }

    /** A 16.16 fixed-point count of seconds, in ms. */
    private static float fixedMillis(byte[] data, int at) {
        return (float) (readUnsigned(data, at) * 1000.0 / 65536.0);
    }

    private static long readUnsigned(byte[] data, int at) {
        return ((data[at] & 0xffL) << 24) | ((data[at + 1] & 0xffL) << 16) | ((data[at + 2] & 0xffL) << 8) | (data[at + 3] & 0xffL);
    }

    private static long readTimestamp(byte[] data, int at) {
        long seconds = readUnsigned(data, at);
        long fraction = readUnsigned(data, at + 4);
        return (seconds - NTP_TO_UNIX_SECONDS) * 1000 + fraction * 1000 / 0x100000000L;
    }

    private static void writeTimestamp(byte[] data, int at, long millis) {
        long seconds = millis / 1000 + NTP_TO_UNIX_SECONDS;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            data[at + i] = (byte) (seconds >> (24 - 8 * i));
            data[at + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
