/*
 * String constants used as payload keys. Each value equals its field name with the "Key" suffix
 * dropped, so sceneKey is "scene". Keeping them in one place keeps producers and consumers on the
 * same spelling.
 */
package app.constants2;

import org.jetbrains.annotations.NotNull;

public final class AnalyticsKeys {
    @NotNull
    public static final String sceneKey = "scene";

    @NotNull
    public static final String userIdKey = "userId";

    @NotNull
    public static final String netTypeKey = "netType";

    @NotNull
    public static final String timeKey = "time";

    @NotNull
    public static final String deviceKey = "device";

    @NotNull
    public static final String osVersionKey = "osVersion";

    @NotNull
    public static final String appVersionKey = "appVersion";

    @NotNull
    public static final String appNameKey = "appName";

    @NotNull
    public static final String ccidKey = "ccid";

    @NotNull
    public static final String pageNameKey = "pageName";

    @NotNull
    public static final String osKey = "os";

    @NotNull
    public static final String messageKey = "message";

    /**
     * Every constant is static, so it can be read through the class without this instance.
     */
    @NotNull
    public static final AnalyticsKeys INSTANCE = new AnalyticsKeys();
}
