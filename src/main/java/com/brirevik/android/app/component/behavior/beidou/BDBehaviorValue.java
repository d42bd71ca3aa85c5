/*
 * Holds fixed string values that other code records as behavior values: launch types, exit
 * actions, page names, login types, ad SDK start and end markers, and push states. Every member is
 * a public static final String compile-time constant. Each constant is inlined at every use, so
 * changing one changes what all callers emit once they are rebuilt. The private constructor and
 * the single INSTANCE field mean no other instance can exist. The constants themselves are read
 * statically.
 */
package com.brirevik.android.app.component.behavior.beidou;

import org.jetbrains.annotations.NotNull;

public final class BDBehaviorValue {
    /**
     * The only instance, created eagerly when the class is initialised; no member reads or writes
     * instance state.
     */
    @NotNull
    public static final BDBehaviorValue INSTANCE = new BDBehaviorValue();

    // 冷启动
    @NotNull
    public static final String LAUNCH_TYPE_COLD = "冷启动";
    // 热启动
    @NotNull
    public static final String LAUNCH_TYPE_HOT = "热启动";

    //主动退出阅读
    @NotNull
    public static final String ACTION_TYPE_EXIT = "主动退出阅读";

    // home按钮
    @NotNull
    public static final String ACTION_TYPE_HOME = "home";

    // 书城
    @NotNull
    public static final String BOOK_STORE = "书城";

    // 长篇书城
    @NotNull
    public static final String LONG_BOOK_STORE = "长篇书城";

    // 短篇书城
    @NotNull
    public static final String SHORT_BOOK_STORE = "短篇书城";

    // 书详
    @NotNull
    public static final String BOOK_DETAIL = "书详";

    // 阅读器
    @NotNull
    public static final String READER = "阅读器";

    /**
     * Short-form counterpart of READER, paired the same way as SHORT_BOOK_STORE with BOOK_STORE.
     */
    @NotNull
    public static final String SHORT_READER = "短篇阅读器";

    //阅读器充值页
    @NotNull
    public static final String READER_RECHARGE = "阅读器充值页";

    // 任务中心
    @NotNull
    public static final String TASK_CENTER = "任务中心";

    // 会员中心
    @NotNull
    public static final String VIP_CENTER = "会员中心";

    // 个人中心充值页
    @NotNull
    public static final String PERSON_CENTER_RECHARGE = "个人中心充值页";

    //facebook登录
    @NotNull
    public static final String LOGIN_TYPE_FACEBOOK = "facebook";

    /**
     * Login type for the second provider; like the first, it is a plain lowercase ASCII value.
     */
    @NotNull
    public static final String LOGIN_TYPE_GOOGLE = "google";

    /**
     * Login type for anonymous use; unlike the two provider values, it is a Chinese word rather
     * than an ASCII tag.
     */
    @NotNull
    public static final String LOGIN_TYPE_TOURIST = "匿名";

    //admob sdk start
    @NotNull
    public static final String ADMOB_SDK_START = "admobSdkStart";

    /**
     * Start marker for the second ad SDK, in the same camelCase form as ADMOB_SDK_START so the two
     * differ only by prefix.
     */
    @NotNull
    public static final String TOPON_SDK_START = "topOnSdkStart";
    //admob sdk end
    @NotNull
    public static final String ADMOB_SDK_END = "admobSdkEnd";

    /**
     * End marker that pairs with TOPON_SDK_START.
     */
    @NotNull
    public static final String TOPON_SDK_END = "topOnSdkEnd";

    /**
     * The push-enabled and push-disabled values share the "push_" prefix and differ only in the
     * suffix.
     */
    @NotNull
    public static final String PUSH_OPEN = "push_开启";

    @NotNull
    public static final String PUSH_CLOSE = "push_关闭";

    /**
     * Private, so no code outside this class can create a second instance.
     */
    private BDBehaviorValue() {}

}
