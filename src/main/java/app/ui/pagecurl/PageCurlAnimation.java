/*
 * Base for page-curl renderers: subclasses draw with a Canvas or OpenGL, receive bitmaps, the
 * viewport size and touch events, and share public state flags, rectangles, progress and a
 * PageScroller.
 */
package app.ui.pagecurl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

public abstract class PageCurlAnimation {


	public AnimationCallback animationCallBack;

	public void setAnimationCallBack(AnimationCallback animationCallBack) {
		this.animationCallBack = animationCallBack;
	}

	public PageBitmap cornerA;
	public PageBitmap cornerB;
	public PageBitmap cornerC;

	/**
	 * isRunning alone starts true; every other state flag starts false.
	 */
	public boolean isRunning = true;
	public boolean isFlipping = false;
	public boolean isDragging = false;
	public boolean isAnimating = false;
	public boolean isCancelled = false;
	public boolean isFinished = false;

	public RectF startRect = new RectF();
	public RectF endRect = new RectF();

	public float progress = 0;

	public int viewportWidth;
	public int viewportHeight;

	/**
	 * finish does nothing while this is null, so a subclass or caller has to assign it first.
	 */
	public PageScroller scroller;

	public abstract void drawPage(Canvas canvas, Bitmap front, Bitmap back, Bitmap nextPageBitmap);
	public abstract void drawGl(GL10 gl);
	public abstract void setViewport(int width, int height);
	public abstract void setBitmaps(Bitmap curBitmap, Bitmap nextBitmap, Bitmap nextNextBitmap);
	public abstract void setFlipForward(boolean isFlipForward);
	public abstract void reset();
	public abstract void onStart();
	public abstract void onStop();

	public abstract void onTouchDown(float x, float y);
	public abstract void onTouchMove(float x, float y);
	public abstract void onTouchUp(float x, float y);

	/**
	 * finish jumps the scroller to its final position and marks it finished; with no scroller set,
	 * neither happens and isFinished keeps its old value.
	 */
	public void finish() {
		if (scroller != null) {
			scroller.abortAnimation();
			isFinished = true;
		}
	}
}
