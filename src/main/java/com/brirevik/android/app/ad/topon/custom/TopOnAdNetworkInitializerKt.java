/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.brirevik.android.app.ad.topon.custom;

public final class TopOnAdNetworkInitializerKt {
}
