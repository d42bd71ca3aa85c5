/*
 * Offers a static prepare() entry point whose body performs no work.
 */
package app.hardware;

public final class RenderUtils {

  public static void prepare() {
  }
}
