/*
 * Collects string constants for experiments: each experiment has an opaque id and a key name,
 * declared as adjacent pairs. It also holds display labels for the show and hide choices, the
 * control and test group names, and the text exp_grp_name. Nothing here computes anything; every
 * field is a compile-time constant.
 */
package app.common.constant;

import org.jetbrains.annotations.NotNull;

/**
 * 实验配置：各实验的 id、key 及选择组名称。
 */
public final class ExperimentConfig {
    @NotNull
    public static final ExperimentConfig INSTANCE = new ExperimentConfig();

    @NotNull
    public static final String showLabel = "展示";
    @NotNull
    public static final String hideLabel = "不展示";

    // 实验 id 与 key
    @NotNull
    public static final String iaaunlockId = "222e50d1";
    /**
     * Each *Id is paired with the *Key declared right after it. Nothing but naming and order links
     * them, so add new experiments in the same pair form.
     */
    @NotNull
    public static final String iaaunlockKey = "iaaunlock";
    @NotNull
    public static final String splitChapterId = "2bbdecbe";
    @NotNull
    public static final String splitChapterKey = "split_chapter";
    @NotNull
    public static final String mainTabId = "b181bc02";
    @NotNull
    public static final String mainTabKey = "main_tab";
    @NotNull
    public static final String payUrlId = "92a60420";
    @NotNull
    public static final String payUrlKey = "pay_url";
    @NotNull
    public static final String readerId = "0f9ac627";
    @NotNull
    public static final String readerKey = "reader";
    @NotNull
    public static final String taskCenterMemberEntranceId = "e619852b";
    @NotNull
    public static final String taskCenterMemberEntranceKey = "Task_Center_Member_Entrance";
    @NotNull
    public static final String offlineDownloadEntryId = "b8cd9299";
    @NotNull
    public static final String offlineDownloadEntryKey = "offline_download_entry";
    @NotNull
    public static final String offlineDownloadMemberProductId = "e05dd006";
    @NotNull
    public static final String offlineDownloadMemberProductKey = "offline_download_member_product";

    @NotNull
    public static final String shortCoinUnlockId = "7af2e969";
    @NotNull
    public static final String shortCoinUnlockKey = "short_coin_unlock";
    @NotNull
    public static final String shortRechargeOpzId = "ca576481";
    @NotNull
    public static final String shortRechargeOpzKey = "short_recharge_opz";

    // 阅读器实验及分组名称
    @NotNull
    public static final String readerGroupId = "ff130de9";
    /**
     * readerGroupKey has the same text, reader, as readerKey, but its id differs from readerId, so
     * only the id tells the two entries apart; NavigationTargets.readerTab uses that text too.
     */
    @NotNull
    public static final String readerGroupKey = "reader";
    @NotNull
    public static final String controlGroupName = "Control-Group";
    @NotNull
    public static final String testGroupName = "Test-Group";
    @NotNull
    public static final String expGroupNameKey = "exp_grp_name";
}
