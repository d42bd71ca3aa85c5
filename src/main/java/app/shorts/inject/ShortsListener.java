package app.shorts.inject;

/**
 * Callbacks for when short content is shown, paused and resumed.
 */
public interface ShortsListener {

    void onShortsShown();

    void onShortsPaused();

    void onShortsResumed();
}
