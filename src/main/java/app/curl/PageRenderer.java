package app.curl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

/**
 * The state a page-flip renderer shares with its view: the three pages (previous, the one being
 * curled, next), the animator that finishes a flip, and the flip's flags. The view feeds it
 * touches and bitmaps and asks it to draw each GL frame.
 */
public abstract class PageRenderer {
    protected PageAnimator animator;
    protected int viewWidth;
    protected int viewHeight;
    /** Width of the edge zone (px) that decides on release whether the curl snaps back. */
    protected float dragThreshold;
    protected CurlPage prePage;
    protected CurlPage curlPage;
    protected CurlPage nextPage;
    protected AnimationCallback callback;
    /** The whole page in GL page space (y up, height 2). */
    protected final RectF normalRect = new RectF();
    /** Inset of the curled page (px); its right edge leaves room for the page shadow. */
    protected Rect margin = new Rect();

    protected boolean isFlipping;
    protected boolean isAnimating;
    protected boolean callbackPending;
    protected boolean isFlipNextPage;
    protected boolean isFlippingForward;
    protected boolean isMoving;

    /** Steps the running flip by one frame. */
    public abstract void advanceFlip();

    public abstract void releaseBitmaps();

    public abstract void onPressed(float x, float y);

    public abstract void onMove(float x, float y);

    public abstract void onRelease(float x, float y);

    /** A software fallback frame (for views without GL). */
    public abstract void drawFrame(Canvas canvas, Bitmap preBitmap, Bitmap curBitmap, Bitmap nextBitmap);

    public abstract void onDrawFrame(GL10 gl);

    public abstract void onSurfaceChanged(int width, int height);

    public abstract void setBitmaps(Bitmap currentBitmap, Bitmap preBitmap, Bitmap nextBitmap);

    public abstract void setAnimationCallback(AnimationCallback animationCallBack);

    public abstract void setFlipNextPage(boolean flipNextPage);

    public abstract void stopAnimation();

    /** A new touch starts: a flip still animating is stopped where it is. */
    public void onActionDown() {
        isMoving = false;
        if (isAnimating) {
            stopAnimation();
        }
    }

    public boolean isFlipping() {
        return isFlipping;
    }

    public boolean isFlipNextPage() {
        return isFlipNextPage;
    }
}
