/*
 * Compile-time constants naming the app package, the build type and whether debug behaviour is on.
 */
package app.build;

public final class BuildInfo {
  public static final String APPLICATION_ID = "com.bytedance.pag.shell";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG_ENABLED = false;
}
