package com.brirevik.android.app.data.network;

/**
 * Declares a final class with no fields or methods.
 */
public final class NetworkUtils2 {
}
