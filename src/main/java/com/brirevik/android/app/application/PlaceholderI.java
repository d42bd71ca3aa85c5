/*
 * Declares an empty final class with no members beyond the implicit constructor.
 */
package com.brirevik.android.app.application;

public final class PlaceholderI {

}
