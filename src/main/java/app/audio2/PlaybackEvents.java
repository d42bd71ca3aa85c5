/*
 * Defines the playback event name strings as static constants; INSTANCE is an empty holder with no
 * state of its own.
 */
package app.audio2;

import org.jetbrains.annotations.NotNull;

/**
 * 播放器事件名常量。
 */
public final class PlaybackEvents {
    @NotNull
    public static final PlaybackEvents INSTANCE = new PlaybackEvents();

    /**
     * The texts loading, idle and error also appear as ReaderLoadState values, so a bare string
     * does not say which of the two sets it came from.
     */
    @NotNull
    public static final String loadingEvent = "loading";
    /**
     * Case differs across these names: Completion and Prepared start upper-case while the rest are
     * lower-case, and String comparison is case-sensitive.
     */
    @NotNull
    public static final String completionEvent = "Completion";
    @NotNull
    public static final String preparedEvent = "Prepared";
    @NotNull
    public static final String playingEvent = "playing";
    @NotNull
    public static final String pausedEvent = "paused";
    @NotNull
    public static final String progressEvent = "progress";
    @NotNull
    public static final String nextEvent = "next";
    @NotNull
    public static final String prevEvent = "prev";
    @NotNull
    public static final String skipEvent = "skip";
    @NotNull
    public static final String stoppedEvent = "stopped";
    @NotNull
    public static final String errorEvent = "error";
    @NotNull
    public static final String releaseEvent = "release";
    /**
     * completed is a separate value from Completion above; the two constants never compare equal.
     */
    @NotNull
    public static final String completedEvent = "completed";
    @NotNull
    public static final String bufferingEvent = "buffering";
    @NotNull
    public static final String seekingEvent = "seeking";
    @NotNull
    public static final String idleEvent = "idle";
    @NotNull
    public static final String speedChangedEvent = "speedChanged";
    @NotNull
    public static final String chapterChangedEvent = "chapterChanged";
}
