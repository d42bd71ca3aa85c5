/*
 * Exposes one static android Path; every getSharedPath caller receives that same mutable instance.
 */
package svga.util;

import android.graphics.Path;

import org.jetbrains.annotations.NotNull;

public final class SharedPath {

  @NotNull
  public static final Path sharedPath = new Path();

  /**
   * Returns the shared android `Path` instance.
   */
  @NotNull
  public static final Path getSharedPath() {
    return sharedPath;
  }
}
