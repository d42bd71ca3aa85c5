/*
 * Cache key that pairs another key with the night-mode bits of the configuration's uiMode. create
 * takes the delegate from AppVersionSignature.obtain, and digest, equality and hash all combine
 * both parts.
 */
package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import cache.CacheKey;
import util.HashUtils;

/**
 * A key that combines the app version signature with the night-mode bits of the current
 * {@link Configuration#uiMode}.
 */
public final class UiModeSignature implements CacheKey {

  public final int uiMode;
  public final CacheKey delegate;

  public UiModeSignature(int uiMode, CacheKey delegate) {
    this.uiMode = uiMode;
    this.delegate = delegate;
  }

  @NonNull
  public static CacheKey create(@NonNull Context context) {
    CacheKey delegate = AppVersionSignature.obtain(context);
    int currentUiMode = context.getResources().getConfiguration().uiMode;
    // Only the night-mode bits are kept, so a change in any other uiMode bits still gives an equal
    // key.
    int masked = currentUiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new UiModeSignature(masked, delegate);
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    // Delegate bytes come first, then four big-endian uiMode bytes. This order must not change, or
    // the same key would produce different digests.
    delegate.updateDigest(messageDigest);
    byte[] uiModeAsBytes = ByteBuffer.allocate(4).putInt(uiMode).array();
    messageDigest.update(uiModeAsBytes);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof UiModeSignature)) {
      return false;
    }

    UiModeSignature other = (UiModeSignature) o;
    // Both the masked mode and the delegate must match, the same two fields that hashCode
    // combines.
    return uiMode == other.uiMode && delegate.equals(other.delegate);
  }

  @Override
  public int hashCode() {
    return HashUtils.hash(delegate, uiMode);
  }
}
