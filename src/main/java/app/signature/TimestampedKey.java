/*
 * Cache key built from a string, a timestamp and a version. Digest, equality and hash all use
 * these three fields.
 */
package app.signature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import cache.CacheKey;

/**
 * A {@link CacheKey} implementation that encapsulates a string value, a timestamp and a version.
 */
public class TimestampedKey implements CacheKey {
    @NonNull
    public final String value;
    public final long timestamp;
    public final int version;

    public TimestampedKey(@Nullable String value, long timestamp, int version) {
        // Null becomes the empty string, so keys built with null and with "" are equal and give
        // the same digest.
        this.value = value != null ? value : "";
        this.timestamp = timestamp;
        this.version = version;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Writes 12 bytes in big-endian order, the ByteBuffer default, before the string bytes.
        // For example, timestamp 1 and version 2 give seven zero bytes, then 01, then three zero
        // bytes, then 02.
        byte[] timestampData = ByteBuffer.allocate(Long.BYTES + Integer.BYTES).putLong(timestamp).putInt(version).array();
        messageDigest.update(timestampData);
        messageDigest.update(value.getBytes(CacheKey.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes stops a subclass instance from equalling a base instance,
        // because this class is not final.
        if (o == null || getClass() != o.getClass()) return false;

        TimestampedKey that = (TimestampedKey) o;

        if (timestamp != that.timestamp) return false;
        if (version != that.version) return false;

        return value.equals(that.value);
    }

    @Override
    public int hashCode() {
        int result = value.hashCode();
        // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves, the same
        // scheme as Long.hashCode.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + version;
        return result;
    }
}
