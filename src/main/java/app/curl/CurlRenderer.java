/*
 * Drives a page-curl animation for an OpenGL page view. Touch callbacks turn view pixels into page
 * coordinates, and moveCurl and calcCurl turn a finger position into a curl line that is set on
 * the curling page. onDrawFrame advances any release animation before drawing the three pages.
 * Three page slots (previous, curling, next) are rotated when a previous-page flip begins and when
 * a flip ends, so the page being curled is always curlPage. onPressed fixes cornerPos,
 * setFlipNextPage picks its x and the page arrangement, and onMove and onRelease read both.
 */
package app.curl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;

import javax.microedition.khronos.opengles.GL10;

public class CurlRenderer extends PageRenderer {
    /**
     * Direction from the corner toward the finger, rebuilt by moveCurl and then normalized in
     * place by calcCurl.
     */
    public PointF curlDir = new PointF();
    /**
     * Working copy of the finger position that moveCurl shifts to where the curl line should sit.
     */
    public PointF pointerPos = new PointF();
    /**
     * Page corner the curl starts from; onPressed clamps it inside pageBounds and setFlipNextPage
     * overrides its x with the right or left edge.
     */
    public PointF cornerPos = new PointF();
    public PointF touchPos = new PointF();
    /**
     * Area of the curling page: normalRect with the right margin taken off, set by resetLayout.
     */
    public RectF pageBounds = new RectF();
    // Page coordinates are multiplied by this factor before being fed to the animator.
    public final int scale;
    /**
     * True after the first onMove since the last onRelease; the first move animates from the
     * corner, later ones jump straight to the finger.
     */
    public boolean moved;
    /**
     * Length in milliseconds of the release animation started by onRelease.
     */
    public long animDuration;

    public CurlRenderer(int viewWidth, int viewHeight, CurlPage prePage, CurlPage curPage, CurlPage nextPage) {
        this.scale = 1000000;
        this.moved = false;
        this.animDuration = 200L;
        this.animator = new PageAnimator(new AccelerateInterpolator(0.5f));
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // A sixth of the view width in pixels; onRelease and isInCornerRegion compare the raw
        // touch x against it.
        this.dragThreshold = viewWidth / 6.0f;
        this.prePage = prePage;
        this.curlPage = curPage;
        this.nextPage = nextPage;
        // resetLayout dereferences all three pages, so none of them may be null here.
        resetLayout();
    }

    @Override
    public void advanceFlip() {
        if (!isFlipping) {
            return;
        }
        // Each frame steps the animator once; while it runs, its scaled position is divided back
        // into page units and the curl follows it.
        if (isAnimating) {
            callbackPending = false;
            if (animator.update()) {
                // Ends the flip once X has moved past finalX in its direction of travel (above
                // finalX when start is left of final, below when start is right of it), and at
                // once when start equals final.
                if ((animator.getStartX() >= animator.getFinalX() || animator.getCurrX() + 0 > animator.getFinalX())
                        && (animator.getStartX() <= animator.getFinalX() || animator.getCurrX() - 0 < animator.getFinalX())) {
                    isAnimating = false;
                } else {
                    touchPos.x = (float) animator.getCurrX() / scale;
                    touchPos.y = (float) animator.getCurrY() / scale;

                    moveCurl(touchPos);
                }
            } else {
                // update() returns false only when the animator was already finished, which
                // happens on the frame after it reached its final point.
                isAnimating = false;
            }
        }
        // Also runs when stopAnimation cleared isAnimating while a flip was in progress.
        if (!isAnimating) {
            animator.finish();
            this.isFlipping = false;
            // The slots rotate (previous takes current, current takes next, next takes previous)
            // when a next-page curl was carried across, or when a previous-page curl was sent back
            // to its corner, which undoes the rotation setFlipNextPage(false) made. A
            // previous-page curl carried across needs no rotation because that page is already
            // current.
            if (isFlippingForward && !isFlipNextPage) {
                CurlPage tmpPage = prePage;
                prePage = curlPage;
                curlPage = nextPage;
                nextPage = tmpPage;
            } else {
                if (!isFlippingForward && isFlipNextPage) {
                    CurlPage tmpPage2 = prePage;
                    prePage = curlPage;
                    curlPage = nextPage;
                    nextPage = tmpPage2;
                }
            }
            resetLayout();
            // Passes true when the release carried the curl across the page rather than back to
            // its corner.
            callback.onPageTurned(!isFlippingForward);
            callback.onAnimationEnd();
            callbackPending = false;
        }
    }

    @Override
    public synchronized void releaseBitmaps() {
        curlDir = null;
        pointerPos = null;
        cornerPos = null;
        touchPos = null;
        pageBounds = null;
    }

    @Override
    public void onPressed(float x, float y) {
        isMoving = false;
        touchPos.set(x, y);
        toPageCoords(touchPos);
        this.cornerPos.set(this.touchPos);
        // Clamp the corner to the page bounds
        float cornerY = this.cornerPos.y;
        RectF bounds = this.pageBounds;
        // Page y runs from bottom -1 up to top 1, so lying above the page means a value larger
        // than top.
        if (cornerY > bounds.top) {
            this.cornerPos.y = bounds.top;
        } else {
            if (cornerY < bounds.bottom) {
                this.cornerPos.y = bounds.bottom;
            }
        }
        float cornerX = this.cornerPos.x;
        float right = bounds.right;
        if (cornerX > right) {
            this.cornerPos.x = right;
        } else {
            if (cornerX < bounds.left) {
                this.cornerPos.x = bounds.left;
            }
        }
    }

    @Override
    public void drawFrame(Canvas canvas, Bitmap preBitmap, Bitmap curBitmap, Bitmap nextBitmap) {
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        if (gl == null) {
            return;
        }
        try {
            // The flip is advanced before drawing so this frame shows the newest curl and, if the
            // flip just ended, the rotated slots.
            advanceFlip();
            // Each page draws inside its own try, so one failing page does not stop the others;
            // curlPage is drawn last.
            if (this.prePage != null) {
                try {
                    this.prePage.draw(gl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.nextPage != null) {
                try {
                    this.nextPage.draw(gl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.curlPage != null) {
                try {
                    this.curlPage.draw(gl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Flushes an end-of-animation notice still flagged as pending; advanceFlip clears the
            // flag whenever it steps or ends an animation.
            if (callbackPending) {
                callbackPending = false;
                if (callback != null) {
                    callback.onAnimationEnd();

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMove(float x, float y) {
        isMoving = true;
        touchPos.set(x, y);
        toPageCoords(this.touchPos);
        // On the first move the curl is walked from the corner to the finger over a 50 ms scroll,
        // stepped in a busy loop on the calling thread, so this call returns only after the scroll
        // is done.
        if (!moved) {
            this.animator.finish();
            // Coordinates are multiplied by scale because the animator rounds to whole units; for
            // example a page x of 0.25 becomes 250000, keeping six decimal places.
            this.animator.startScroll((int) (this.cornerPos.x * this.scale), (int) (this.cornerPos.y * this.scale), (int) (this.touchPos.x * this.scale), (int) (this.touchPos.y * this.scale), 50);
            while (true) {
                boolean updateFlag = this.animator.update();
                // update() still returns true on the step that finishes the scroll, so the last
                // moveCurl uses the exact finger position.
                if (!updateFlag) {
                    break;
                } else {
                    this.touchPos.x = ((float) this.animator.getCurrX()) / this.scale;
                    this.touchPos.y = ((float) this.animator.getCurrY()) / this.scale;
                    moveCurl(this.touchPos);
                }
            }
        } else {
            moveCurl(this.touchPos);
        }
        this.moved = true;
    }

    @Override
    public void onRelease(float x, float y) {
        this.moved = false;
        touchPos.set(x, y);
        this.toPageCoords(touchPos);
        // These flags make the following frames' advanceFlip play the release animation out.
        isAnimating = true;
        isFlipping = true;
        animator.finish();

        // x is the raw view x in pixels, not page coordinates. Releasing within the left sixth
        // during a previous-page drag sends the curl back to its corner; isInCornerRegion also
        // covers this case and the right-sixth case for next-page drags.
        if ((x < dragThreshold) && !isFlipNextPage && isMoving) {
            animator.startScroll(
                    (int) (touchPos.x * scale), (int) (touchPos.y * scale),
                    (int) (cornerPos.x * scale), (int) (cornerPos.y * scale),
                    (int) (animDuration)
            );
            isFlippingForward = true;
        } else if (isInCornerRegion(x)) {
            animator.startScroll(
                    (int) (touchPos.x * scale), (int) (touchPos.y * scale),
                    (int) (cornerPos.x * scale), (int) (cornerPos.y * scale),
                    (int) (animDuration)
            );
            isFlippingForward = true;
        } else {
            // Otherwise the curl is carried across: a next-page curl ends one page width beyond
            // the left edge, and a previous-page curl ends at the right edge, where calcCurl lays
            // the page flat.
            if (isFlipNextPage) {
                PageAnimator aniamtor = animator;
                PointF curParm = touchPos;
                double curx = curParm.x * scale;
                double cury = curParm.y * scale;
                RectF recf = pageBounds;
                // With a width of 1.125 and left at -0.5625, the target x is -1.6875, which is
                // -1687500 after scaling.
                double finalx = (recf.left - recf.width()) * scale;
                double finaly = cornerPos.y * scale;
                aniamtor.startScroll((int) curx, (int) cury, (int) finalx, (int) finaly, (int) animDuration);
                this.isFlippingForward = false;
            } else {
                PageAnimator pageAnimator = this.animator;
                PointF touch = this.touchPos;
                PointF corner = this.cornerPos;
                int startX = (int) (touch.x * this.scale);
                int startY = (int) (touch.y * this.scale);
                RectF bounds = this.pageBounds;
                float right = bounds.right;
                int finalX = (int) (right * this.scale);
                int finalY = (int) (corner.y * this.scale);
                pageAnimator.startScroll(startX, startY, finalX, finalY, (int) this.animDuration);
                this.isFlippingForward = false;
            }
        }
        // callback is used here without a null check, so setAnimationCallback has to run before
        // the first release.
        callback.requestRender();
    }

    @Override
    public void setBitmaps(Bitmap currentBitmap, Bitmap preBitmap, Bitmap nextBitmap) {
        // Only the curling page gets the margin, and the other two get none; a null bitmap leaves
        // that slot's page as it was.
        if (curlPage != null && currentBitmap != null) {
            curlPage.setBitmap(currentBitmap);
            curlPage.setMargin(margin);
        }
        if (prePage != null && preBitmap != null) {
            prePage.setBitmap(preBitmap);
            prePage.setMargin(null);
        }
        if (nextPage != null && nextBitmap != null) {
            nextPage.setBitmap(nextBitmap);
            nextPage.setMargin(null);
        }
    }

    @Override
    public void setAnimationCallback(AnimationCallback animationCallBack) {
        callback = animationCallBack;
    }

    @Override
    public void setFlipNextPage(boolean flipNextPage) {
        isFlipNextPage = flipNextPage;
        // Overrides the x that onPressed clamped, so the curl starts from the right corner for the
        // next page and from the left corner for the previous one.
        cornerPos.x = flipNextPage ? pageBounds.right : pageBounds.left;
        CurlPage tmpPage;
        // For the next page, the current page curls over the next one, which is laid flat across
        // the full area.
        if (isFlipNextPage) {
            nextPage.setRect(normalRect);
            nextPage.rebuild();
            nextPage.resetCurl();
            curlPage.setRect(pageBounds);
            curlPage.rebuild();
            curlPage.resetCurl();
            return;
        }
        // For the previous page, the slots rotate backward so the previous page becomes the
        // curling page and the current page lies beneath it as nextPage; advanceFlip rotates them
        // back if the curl returns to its corner.
        tmpPage = prePage;
        prePage = nextPage;
        nextPage = curlPage;
        curlPage = tmpPage;
        nextPage.setRect(normalRect);
        nextPage.setMargin(null);
        nextPage.rebuild();
        nextPage.resetCurl();
        curlPage.setRect(pageBounds);
        curlPage.setMargin(margin);
        curlPage.rebuild();
        curlPage.resetCurl();
    }

    @Override
    public synchronized void onSurfaceChanged(int width, int height) {
        // resetLayout reads the new size and rebuilds the pages before each one is invalidated.
        viewWidth = width;
        viewHeight = height;
        resetLayout();
        if (prePage != null) {
            prePage.invalidate();
        }
        if (curlPage != null) {
            curlPage.invalidate();
        }
        if (nextPage != null) {
            nextPage.invalidate();
        }

    }

    @Override
    public void stopAnimation() {
        // Only clears the flag; if a flip is in progress, the next advanceFlip still ends it,
        // rotates the slots and fires the callbacks.
        isAnimating = false;
    }

    /**
     * x is in view pixels. This is true only after a move, in the right sixth for next-page flips
     * or the left sixth for previous-page flips; with a 1080 px view the threshold is 180, so x
     * above 900 counts for a next-page flip.
     */
    public boolean isInCornerRegion(float x) {
        return (x > viewWidth - dragThreshold && isFlipNextPage && isMoving)
                || (x < dragThreshold && !isFlipNextPage && isMoving);
    }

    public void invalidatePages() {
        if (curlPage != null) {
            curlPage.invalidate();
        }
        if (nextPage != null) {
            nextPage.invalidate();
        }
        if (prePage != null) {
            prePage.invalidate();
        }
    }

    public final void calcCurl(PointF curlPos, PointF curlDir, double curlRadius) {
        float tempX;
        // A curl point at or beyond the right edge means the page lies flat, so the curl is
        // cleared.
        if (curlPos.x >= pageBounds.right) {
            curlPage.resetCurl();
            callback.requestRender();
            return;
        }
        if (curlPos.x < pageBounds.left) {
            curlPos.x = pageBounds.left;
        }
        // Keep the curl line from crossing the top or bottom page edge
        if (curlDir.y != 0) {
            // tempX is the y where the curl line, through curlPos and perpendicular to curlDir,
            // meets the left edge; when the check holds, curlDir is replaced so that line runs
            // through the top-left or bottom-left corner instead.
            tempX = (curlPos.x - pageBounds.left) * curlDir.x / curlDir.y + curlPos.y;
            if (curlDir.y < 0 && tempX < pageBounds.top) {
                curlDir.x = curlPos.y - pageBounds.top;
                curlDir.y = pageBounds.left - curlPos.x;
            }
            if (curlDir.y > 0 && tempX > pageBounds.bottom) {
                curlDir.x = pageBounds.bottom - curlPos.y;
                curlDir.y = curlPos.x - pageBounds.left;
            }
        }
        tempX = curlDir.x;
        float tempY = curlDir.y;
        double dir = Math.sqrt((tempX * tempX) + (tempY * tempY));
        // A zero-length direction, as when finger and corner coincide, gives no curl line, so the
        // curl is cleared.
        if (dir != 0) {
            curlDir.x = (float) (curlDir.x / dir);
            curlDir.y = (float) (curlDir.y / dir);
            if (!isFlipNextPage) {
                curlDir.x = pageBounds.bottom;
            }
            curlPage.setCurl(this.cornerPos, curlPos, curlDir, curlRadius);
        } else {
            curlPage.resetCurl();
        }
        callback.requestRender();
    }

    public void toPageCoords(PointF pt) {
        // Maps view pixels into normalRect. RectF.height() is bottom minus top, here -2, so y 0
        // maps to 1 and viewHeight to -1; in a 1080x1920 view the point (540, 960) maps to (0, 0).
        pt.x = normalRect.left + ((pt.x * normalRect.width()) / viewWidth);
        pt.y = normalRect.top - ((pt.y * (-normalRect.height())) / viewHeight);
    }

    public final void moveCurl(PointF transMatrix) {
        // The radius is a fifth of the page width capped at 0.5; a width of 1.125 gives 0.225.
        double curlRadius = pageBounds.width() * (double) 0.2f;
        curlRadius = curlRadius > 0.5 ? 0.5 : curlRadius;// 翻页半径

        pointerPos.set(transMatrix);
        if (isFlipNextPage) {
            double tempX, tempY;
            curlDir.x = pointerPos.x - cornerPos.x;
            curlDir.y = pointerPos.y - cornerPos.y;

            float dist = (float) Math.sqrt((curlDir.x * curlDir.x) + (curlDir.y * curlDir.y));
            // middleLen is half the roll's circumference, the length of paper wrapped around the
            // curl.
            double middleLen = curlRadius * Math.PI;

            // Near the end of a drag spanning twice the page width, the roll shrinks and reaches
            // radius 0 when dist equals twice the width, so the page flattens.
            if (dist > (2f * pageBounds.width()) - middleLen) {
                middleLen = Math.max((2f * pageBounds.width()) - dist, 0);
                curlRadius = middleLen / Math.PI;
            }
            // Beyond the roll length, the curl point sits halfway between the corner and the
            // finger once the rolled length is taken off; with radius 0.225, middleLen is about
            // 0.707, and at dist 1.0 the point moves back toward the corner by about 0.147.
            if (dist >= middleLen) {
                tempX = (dist - middleLen) / 2;
                pointerPos.y -= curlDir.y * tempX / dist;
                pointerPos.x -= curlDir.x * tempX / dist;
            } else {
                // Closer than the roll length, the point is pushed outward by the radius times
                // sin(pi*sqrt(dist/middleLen)), which is 0 both at dist 0 and at dist middleLen.
                tempY = (dist / middleLen);
                tempY = Math.sqrt(tempY) * Math.PI;
                tempX = (Math.sin(tempY) * curlRadius);
                pointerPos.x += curlDir.x * tempX / dist;
                pointerPos.y += curlDir.y * tempX / dist;
            }
        } else {
            float rightX;
            float leftX = pointerPos.x - pageBounds.left;
            // The radius may not exceed the finger's distance from the left edge, and the point
            // moves left by at most its gap to the right edge, so a finger at the right edge stays
            // there and calcCurl flattens the page.
            curlRadius = Math.max(Math.min(leftX, curlRadius), 0);

            leftX = pageBounds.right;
            rightX = pointerPos.x;
            pointerPos.x -= Math.min(leftX - rightX, curlRadius);

            curlDir.x = pointerPos.x + cornerPos.x;
            curlDir.y = pointerPos.y - cornerPos.y;
        }
        calcCurl(pointerPos, curlDir, curlRadius);
    }

    public final void resetLayout() {
        // Page space is 2 units tall (top 1, bottom -1) and spans viewWidth/viewHeight units on
        // either side of 0.
        final float pageRatio = viewWidth / (float) viewHeight;
        normalRect.top = 1.0f;
        normalRect.bottom = -1.0f;
        normalRect.left = -pageRatio;
        normalRect.right = pageRatio;
        // The right margin in pixels is converted at 2 units per viewHeight pixels, so 54 px in a
        // 1920 px view takes 0.05625 off; only pageBounds keeps this reduced edge.
        normalRect.right = pageRatio - (2.0f * margin.right / viewHeight);

        pageBounds.set(normalRect);

        normalRect.right = pageRatio;
        normalRect.set(normalRect);

        // Every page is rebuilt flat: the other two fill the full area, and the curling page fills
        // pageBounds.
        prePage.setRect(normalRect);
        prePage.rebuild();
        prePage.resetCurl();

        nextPage.setRect(normalRect);
        nextPage.rebuild();
        nextPage.resetCurl();

        curlPage.setRect(pageBounds);
        curlPage.rebuild();
        curlPage.resetCurl();
    }

}
