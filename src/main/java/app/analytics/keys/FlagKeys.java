/*
 * A single key, "flag", re-exported from the nested holder; it is the same literal as
 * ChapterDownloadKeys.FLAG.
 */
package app.analytics.keys;

import org.jetbrains.annotations.NotNull;

public interface FlagKeys {
    @NotNull
    static final String FLAG = FlagKeysHolder.FLAG;
    @NotNull
    static final FlagKeysHolder INSTANCE = FlagKeysHolder.INSTANCE;

    static final class FlagKeysHolder {
        @NotNull public static final String FLAG = "flag";
        public static final FlagKeysHolder INSTANCE = new FlagKeysHolder();
    }
}
