/*
 * Defines the state name strings for reader loading and playback as compile-time constants;
 * INSTANCE carries no state, and every value is a plain lower-case or camel-case string.
 */
package app.audio2;

import org.jetbrains.annotations.NotNull;

/**
 * 阅读器加载与播放状态常量。
 */
public final class ReaderLoadState {
    @NotNull
    public static final ReaderLoadState INSTANCE = new ReaderLoadState();

    @NotNull
    public static final String idleState = "idle";
    @NotNull
    public static final String initPlayState = "initPlay";
    @NotNull
    public static final String playState = "play";
    @NotNull
    public static final String otcState = "otc";
    @NotNull
    public static final String priceState = "price";
    @NotNull
    public static final String chapterContentState = "chapterContent";
    @NotNull
    public static final String unlockState = "unlock";
    @NotNull
    public static final String rechargeState = "recharge";
    /**
     * loadingState, idleState and errorState share their text with PlaybackEvents, so a value
     * passed around as a string matches both sets.
     */
    @NotNull
    public static final String loadingState = "loading";
    @NotNull
    public static final String successState = "success";
    @NotNull
    public static final String errorState = "error";
    @NotNull
    public static final String emptyState = "empty";
}
