package app.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import cache.CacheKey;
import util.Checks;

/**
 * A {@link CacheKey} wrapping any non-null {@link Object}.
 *
 * <p>The object's {@link Object#toString() toString()} is written to the digest, while
 * {@link #equals(Object)} and {@link #hashCode()} delegate to the object itself.
 */
public final class ObjectKey implements CacheKey {
    public final Object object;

    public ObjectKey(@NonNull Object object) {
        // The object must not be null; the methods below dereference it without checks.
        this.object = Checks.checkNotNull(object);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // The digest uses toString while equality uses equals, so equal objects with different
        // toString output give equal keys but different digests.
        messageDigest.update(object.toString().getBytes(CacheKey.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
