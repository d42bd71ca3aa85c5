/*
 * Defines four page target strings as compile-time constants; the reader value has the same text
 * as ExperimentConfig's reader keys.
 */
package app.common.constant;

import org.jetbrains.annotations.NotNull;

/**
 * 页面目标标识字符串。
 */
public final class NavigationTargets {
    @NotNull
    public static final String usercenterTab = "usercenter";
    @NotNull
    public static final String readerTab = "reader";
    @NotNull
    public static final String rewardsTab = "rewards";
    @NotNull
    public static final String faqsTab = "faqs";
    @NotNull
    public static final NavigationTargets INSTANCE = new NavigationTargets();
}
