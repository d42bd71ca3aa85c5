/*
 * Four string keys, DNS_CACHE plus HOSTNAME, IP_ADDRESSES and TIMESTAMP, each re-exporting the
 * nested holder's literal as a compile-time constant.
 */
package app.analytics.keys;

import org.jetbrains.annotations.NotNull;

public interface DnsCacheKeys {
    @NotNull
    static final String DNS_CACHE = DnsCacheKeysHolder.DNS_CACHE;
    @NotNull
    static final String HOSTNAME = DnsCacheKeysHolder.HOSTNAME;
    @NotNull
    static final String IP_ADDRESSES = DnsCacheKeysHolder.IP_ADDRESSES;
    @NotNull
    static final String TIMESTAMP = DnsCacheKeysHolder.TIMESTAMP;
    @NotNull
    static final DnsCacheKeysHolder INSTANCE = DnsCacheKeysHolder.INSTANCE;

    /**
     * Holder of the literals. Because the values are inlined, edits here reach callers only after
     * they are recompiled.
     */
    static final class DnsCacheKeysHolder {
        @NotNull public static final String DNS_CACHE = "dnsCache";
        @NotNull public static final String HOSTNAME = "hostname";
        @NotNull public static final String IP_ADDRESSES = "ipAddresses";
        @NotNull public static final String TIMESTAMP = "timestamp";
        public static final DnsCacheKeysHolder INSTANCE = new DnsCacheKeysHolder();
    }
}
