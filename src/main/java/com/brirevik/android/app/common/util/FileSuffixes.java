/*
 * Holds file-extension constants and a shared instance of the holder class; the extensions are
 * plain strings compared by callers, and each is a compile-time constant.
 */
package com.brirevik.android.app.common.util;

import org.jetbrains.annotations.NotNull;

public final class FileSuffixes {

    @NotNull
    public static final String tlogExtension = ".tlog";
    @NotNull
    public static final String tlogPExtension = ".tlog_p";

    @NotNull
    public static final String tarExtension = ".tar";
    @NotNull
    public static final String gzExtension = ".gz";
    /**
     * Built from two compile-time constants, so it is itself a constant equal to ".tar.gz".
     */
    @NotNull
    public static final String tarGzExtension = tarExtension + gzExtension;

    @NotNull
    public static final String jpgExtension = ".jpg";

    @NotNull
    public static final String jpegExtension = ".jpeg";

    /**
     * Uppercase like ".TMG", so a case-sensitive match on a lowercase ".tdz" name fails.
     */
    @NotNull
    public static final String tdzExtension = ".TDZ";

    @NotNull
    public static final String tmgExtension = ".TMG";
    @NotNull
    public static final String epubExtension = ".epub";

    @NotNull
    public static final String txtExtension = ".txt";

    /**
     * Created when the class loads; the static fields do not need it.
     */
    @NotNull
    public static final FileSuffixes INSTANCE = new FileSuffixes();

}
