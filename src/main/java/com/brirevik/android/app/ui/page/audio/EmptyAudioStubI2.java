/*
 * Declares an empty final class with no fields or methods.
 */
package com.brirevik.android.app.ui.page.audio;

public final class EmptyAudioStubI2 {
}
