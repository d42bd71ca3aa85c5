/*
 * Shared string constants for separators, punctuation and the "id" key, used statically or through
 * the single INSTANCE.
 */
package app.storage;

import org.jetbrains.annotations.NotNull;

/**
 * 常用的分隔符与通用标识常量。
 */
public final class Delimiters {
    @NotNull
    public static final Delimiters INSTANCE = new Delimiters();

    @NotNull
    public static final String UNDERSCORE = "_";

    @NotNull
    public static final String COLON = ":";

    @NotNull
    public static final String HASH = "#";

    @NotNull
    public static final String AT = "@";

    /**
     * Alias for COLON, so both always hold the same value.
     */
    @NotNull
    public static final String PAIR_SEPARATOR = COLON;

    @NotNull
    public static final String QUESTION = "?";

    @NotNull
    public static final String EQUALS = "=";

    /**
     * The escape is U+2027, a separate character from U+00B7, so text matching on this constant
     * must use the same code point.
     */
    @NotNull
    public static final String MIDDLE_DOT = "\u2027";

    /**
     * Built once, at class load, as the dot with one space on each side.
     */
    @NotNull
    public static final String SPACED_MIDDLE_DOT = " " + MIDDLE_DOT + " ";

    @NotNull
    public static final String PERCENT = "%";

    @NotNull
    public static final String SLASH = "/";

    @NotNull
    public static final String COMMA = ",";

    @NotNull
    public static final String APOSTROPHE = "'";

    @NotNull
    public static final String ID_KEY = "id";
}
