package app.curl;

/**
 * What the curl renderer tells its view: the flip's start, its end (whether the page was turned)
 * or its cancel, and when a new frame is wanted.
 */
public interface AnimationCallback {

    void onStart();

    void onEnd(boolean refresh);

    void onCancel();

    /** The renderer's end-of-flip report: true when the page was actually turned. */
    default void onPageTurned(boolean turned) {
        onEnd(turned);
    }

    /** The last frame of a flip was drawn. */
    default void onAnimationEnd() {
    }

    /** The curl moved and the view should draw again. */
    default void requestRender() {
    }
}
