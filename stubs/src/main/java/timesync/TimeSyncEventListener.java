// Stand-in for the NTP time library's event listener (the library isn't served): the events of one time sync.
package timesync;

import java.net.InetAddress;
import java.util.Date;
import java.util.List;

import services.NtpSettings;

public interface TimeSyncEventListener {
    /** An unexpected error stopped the sync job. */
    void onError(Throwable throwable);
    void onHostResolved(String host, List<? extends InetAddress> addresses);
    void onRequestSent(InetAddress address);
    /** A sync pass starts. */
    void onStarted();
    /** The whole sync pass ended without a time. */
    void onFailure(Exception e);
    void onAddressFailure(InetAddress address, Exception e);
    /** getCurrentDate answers with the synced time. */
    void onTimeReturned(Date date);
    void onRequestSucceeded(InetAddress address);
    /** A reply was read: {server time ms, elapsedRealtime ms at the reply}. */
    void onResultReceived(long[] result);
    /** A sync pass ended; NtpClock.timeStore.cachedResult holds the time if one was had. */
    void onSyncFinished();
    /** Every attempt against this address failed. */
    void onAddressTried(InetAddress address);
    void onResultStored(long[] result);
    /** A sync pass starts with these settings. */
    void onSyncSettings(NtpSettings params);
    /** A host name couldn't be resolved. */
    void onRequestFailure(Exception e);
}
