/*
 * Listener for page-curl animation start, update and end events.
 */
package app.ui.pagecurl;

public interface AnimationCallback {

	void onAnimationUpdate();
	void onAnimationEnd(boolean isTurnOverArticle);
	void onAnimationStart();

}
