/*
 * Chinese display labels for app pages. Each field name gives the English meaning of its value,
 * such as login, payment, reader and bookshelf.
 */
package app.constants2;

import org.jetbrains.annotations.NotNull;

public final class PageNames {
    @NotNull
    public static final String login = "登录";

    @NotNull
    public static final String payment = "支付";

    @NotNull
    public static final String unlock = "解锁";

    @NotNull
    public static final String reader = "阅读器";

    @NotNull
    public static final String bookCity = "书城";

    @NotNull
    public static final String bookshelf = "书架";

    @NotNull
    public static final String taskCenter = "任务中心";

    @NotNull
    public static final String recharge = "充值";

    /**
     * The labels are static, so this instance is not needed to read them.
     */
    @NotNull
    public static final PageNames INSTANCE = new PageNames();
}
