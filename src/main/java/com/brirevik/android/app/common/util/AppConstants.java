/*
 * Shared constants for file extensions, URL scheme prefixes, tokens, a default delay and an IV
 * string; the class is marked deprecated.
 */
package com.brirevik.android.app.common.util;

@Deprecated
public class AppConstants {
    public static final String legacyToken = "KEY_HERE";
    public static final String tdzExtension = ".TDZ";
    public static final String txtExtension = ".txt";
    public static final String epubExtension = ".epub";
    public static final String ttfExtension = ".ttf";
    /**
     * Not final, so any code can reassign it at runtime and every later reader sees the new value.
     */
    public static String behavior = "behavior";

    public static final String newToken = "tknew";
    public static final String httpPrefix = "http://";
    public static final String httpsPrefix = "https://";
    public static final String ftpPrefix = "ftp://";
    public static final String filePrefix = "file://";

    public static final long defaultDelay = 500;

    /**
     * Also not final; reassigning it changes the value for all readers in the process.
     */
    public static String cipherIv = "6162638182835657";
}
