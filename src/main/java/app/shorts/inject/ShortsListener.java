package app.shorts.inject;

/**
 * Callbacks for when short content is shown, paused and resumed.
 */
public interface ShortsListener {

    void onShortsShown();

    void onShortsPaused();

    /** The left zone of the page was tapped. */
    void onShortsPrevZone();
}
