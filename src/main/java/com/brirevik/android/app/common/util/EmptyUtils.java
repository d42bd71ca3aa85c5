package com.brirevik.android.app.common.util;

/**
 * Holds only a static method with an empty body and keeps no state.
 */
public final class EmptyUtils {
    /**
     * A method that does exactly nothing.
     */
    public static void noOp() {
    }
}
