/*
 * Declares an empty final class with no fields or methods.
 */
package com.brirevik.android.app.common.util;

public final class DrawLineInjector {
}
