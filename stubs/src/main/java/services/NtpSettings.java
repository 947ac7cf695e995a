// Stand-in for the NTP time library's sync settings (the library isn't served).
package services;

import java.util.List;

public final class NtpSettings {
    /** Servers, each "host" or "host:port" (NTP's port 123 when none is given). */
    final List<String> hosts;
    final int retryCountAgainstSingleIp;
    final float rootDelayMaxMillis;
    final float rootDispersionMaxMillis;
    final int serverResponseDelayMaxMillis;
    final long syncIntervalMillis;
    final boolean returnSafelyWhenUninitialized;
    final boolean filterIpv6Addresses;
    final boolean strictNtpMode;

    public NtpSettings(List<String> hosts, int retryCountAgainstSingleIp, float rootDelayMaxMillis,
                      float rootDispersionMaxMillis, int serverResponseDelayMaxMillis, long syncIntervalMillis,
                      boolean returnSafelyWhenUninitialized, boolean filterIpv6Addresses, boolean strictNtpMode) {
        this.hosts = hosts;
        this.retryCountAgainstSingleIp = retryCountAgainstSingleIp;
        this.rootDelayMaxMillis = rootDelayMaxMillis;
        this.rootDispersionMaxMillis = rootDispersionMaxMillis;
        this.serverResponseDelayMaxMillis = serverResponseDelayMaxMillis;
        this.syncIntervalMillis = syncIntervalMillis;
        this.returnSafelyWhenUninitialized = returnSafelyWhenUninitialized;
        this.filterIpv6Addresses = filterIpv6Addresses;
        this.strictNtpMode = strictNtpMode;
    }
}
