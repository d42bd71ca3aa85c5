/*
 * Builds a new android.graphics.HardwareRenderer on every call, with no caching.
 */
package app.hardware;

import android.graphics.HardwareRenderer;

public final class HardwareRendererHelper {
    public static HardwareRenderer createHardwareRenderer() {
        return new HardwareRenderer();
    }
}
