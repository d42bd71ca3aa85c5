/*
 * Renders a page-curl flip with OpenGL over three PageBitmap layers: cornerB is the page that
 * curls, and cornerA and cornerC hold the previous and next pages. toGlCoords maps touches into GL
 * space. onTouchDown fixes an anchor inside pageRect, and each move feeds updateCurl, which shapes
 * the curl and passes it to calcCurlPosition to apply on cornerB. onTouchUp starts the scroller
 * back toward the anchor (cancel) or across the page (flip), and each drawGl frame calls onStart
 * to advance it. At the end the layers rotate, calcLayout rebuilds the rectangles and the callback
 * reports the outcome; setFlipForward must run before a drag.
 */
package app.ui.pagecurl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;

import javax.microedition.khronos.opengles.GL10;

public class FlipPage extends PageCurlAnimation {
  /**
   * Floats are multiplied by this to pass through the integer scroller with six decimals kept,
   * e.g. GL x 0.75 becomes 750000; onStart divides by the same 1000000 literal.
   */
  public final int scaleFactor = 1000000;
  public PointF dragDelta = new PointF();
  public PointF pointerPos = new PointF();
  /**
   * Point the curl is measured from: onTouchDown clamps it into pageRect and setFlipForward moves
   * its x to the right or left edge; on release the page either scrolls back to it or uses its y
   * as the target.
   */
  public PointF anchorPos = new PointF();
  public PointF touchPos = new PointF();
  public RectF pageRect = new RectF();
  /**
   * False until the first onTouchMove of a gesture, which then eases in from the anchor; onTouchUp
   * clears it again.
   */
  public boolean animatedMove = false;
  public long animDuration = 200L;

  public FlipPage(int width,
                  int height,
                  PageBitmap aBitmap, PageBitmap bBitmap,
                  PageBitmap cBitmap) {
    scroller = new PageScroller(new AccelerateInterpolator(0.5F));
    viewportWidth = width;
    viewportHeight = height;
    // Edge band in screen pixels used by onTouchUp and isInEdge, a sixth of the width; e.g. width
    // 1080 gives 180.
    progress = width / 6.0F;
    cornerA = aBitmap;
    cornerB = bBitmap;
    cornerC = cBitmap;
    // calcLayout dereferences all three layers, so the bitmaps passed here must be non-null.
    calcLayout();
  }

  @Override
  public void onStart() {
    if (isAnimating) {
      if (isFlipping) {
        isFinished = false;
        if (scroller.computeScrollOffset()) {
          // Keep curling while the current position has not passed the final one in the scroll's
          // direction; otherwise the flip ends on this frame.
          if (scroller.getStartX() < scroller.getFinalX() && scroller.getCurrX() + 0 <= scroller.getFinalX()
                  || scroller.getStartX() > scroller.getFinalX() && scroller.getCurrX() - 0 >= scroller.getFinalX()) {
            touchPos.x = (float) scroller.getCurrX() / 1000000.0f;
            touchPos.y = (float) scroller.getCurrY() / 1000000.0f;
            updateCurl(touchPos);
          } else {
            isFlipping = false;
          }
        } else {
          isFlipping = false;
        }
      }
      if (!isFlipping) {
        scroller.abortAnimation();
        isAnimating = false;
        // setFlipForward(false) rotated the layers one way, and this rotation A←B←C←A undoes it
        // when that backward flip is cancelled; a completed forward flip needs the same rotation
        // so the next page becomes current and the old current becomes previous. A completed
        // backward flip and a cancelled forward one keep the order as it is.
        if (isCancelled && !isRunning) {
          PageBitmap tmp = cornerA;
          cornerA = cornerB;
          cornerB = cornerC;
          cornerC = tmp;
        } else if (!isCancelled && isRunning) {
          PageBitmap tmp = cornerA;
          cornerA = cornerB;
          cornerB = cornerC;
          cornerC = tmp;
        }
        calcLayout();
        // Passes true when the flip completed and false when it was cancelled.
        animationCallBack.onAnimationEnd(!isCancelled);
        animationCallBack.onAnimationUpdate();
        isFinished = false;
      }
    }
  }

  @Override
  public synchronized void onStop() {
    dragDelta = null;
    pointerPos = null;
    anchorPos = null;
    touchPos = null;
    pageRect = null;
  }

  @Override
  public void onTouchDown(float x, float y) {
    isDragging = false;
    touchPos.set(x, y);
    toGlCoords(touchPos);
    anchorPos.set(touchPos);
    // In GL space top is 1 and bottom is -1, so a y above top or below bottom is pulled back onto
    // that edge; touches outside the page anchor on its border.
    if (anchorPos.y > pageRect.top) {
      anchorPos.y = pageRect.top;
    } else if (anchorPos.y < pageRect.bottom) {
      anchorPos.y = pageRect.bottom;
    }
    if (anchorPos.x > pageRect.right) {
      anchorPos.x = pageRect.right;
    } else if (anchorPos.x < pageRect.left) {
      anchorPos.x = pageRect.left;
    }
  }

  @Override
  public synchronized void drawGl(GL10 gl10) {
    if (gl10 == null)
      return;

    try {
      // Advances any running scroll first, so the layers are drawn with this frame's curl.
      onStart();
      // cornerB, the curling page, is drawn last so it lies over the other two; each layer is
      // guarded on its own so one failing draw does not skip the rest.
      if (cornerA != null)
        try {
          cornerA.drawGl(gl10);
        } catch (Exception e) {
          e.printStackTrace();
        }
      if (cornerC != null)
        try {
          cornerC.drawGl(gl10);
        } catch (Exception e) {
          e.printStackTrace();
        }
      if (cornerB != null)
        try {
          cornerB.drawGl(gl10);
        } catch (Exception e) {
          e.printStackTrace();
        }
      if (isFinished) {
        isFinished = false;
        if (animationCallBack != null)
          animationCallBack.onAnimationUpdate();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * 手指移动时更新卷页
   *
   * @param x 手指触摸点
   * @param y 手指触摸点
   */
  @Override
  public void onTouchMove(float x, float y) {
    isDragging = true;
    touchPos.set(x, y);
    toGlCoords(touchPos);

    // First move of a gesture: a short scroll runs from the anchor and updateCurl is called at
    // each step inside this one call, so the curl eases in instead of jumping; later moves curl
    // straight to the finger.
    if (!animatedMove) {
      scroller.abortAnimation();
      scroller.startScroll(
              (int) (anchorPos.x * scaleFactor), (int) (anchorPos.y * scaleFactor),
              (int) (touchPos.x * scaleFactor), (int) (touchPos.y * scaleFactor),
              50);
      while (scroller.computeScrollOffset()) {
        touchPos.x = (float) scroller.getCurrX() / scaleFactor;
        touchPos.y = (float) scroller.getCurrY() / scaleFactor;
        updateCurl(touchPos);
      }
    } else {
      updateCurl(touchPos);
    }

    animatedMove = true;
  }

  @Override
  public void onTouchUp(float x, float y) {
    animatedMove = false;

    touchPos.set(x, y);
    toGlCoords(touchPos);
    isFlipping = true;
    isAnimating = true;
    scroller.abortAnimation();
    // x is in screen pixels here; e.g. width 1080, progress 180. A dragged backward flip released
    // left of 180, or a dragged forward flip released right of 900 (see isInEdge), scrolls back to
    // the anchor and is cancelled. Otherwise a forward flip scrolls to one page width past
    // pageRect's left edge and a backward flip to its right edge, both completing; a tap without a
    // drag always completes.
    if ((x < progress) && !isRunning && isDragging) {
      scroller.startScroll(
              (int) (touchPos.x * scaleFactor), (int) (touchPos.y * scaleFactor),
              (int) (anchorPos.x * scaleFactor), (int) (anchorPos.y * scaleFactor),
              (int) animDuration);
      isCancelled = true;
    } else if (isInEdge(x)) {
      scroller.startScroll(
              (int) (touchPos.x * scaleFactor), (int) (touchPos.y * scaleFactor),
              (int) (anchorPos.x * scaleFactor), (int) (anchorPos.y * scaleFactor),
              (int) animDuration);
      isCancelled = true;
    } else if (isRunning) {
      scroller.startScroll(
              (int) (touchPos.x * scaleFactor), (int) (touchPos.y * scaleFactor),
              (int) ((pageRect.left - pageRect.width()) * scaleFactor),
              (int) (anchorPos.y * scaleFactor),
              (int) animDuration);
      isCancelled = false;
    } else {
      scroller.startScroll((int) (touchPos.x * scaleFactor)
              , (int) (touchPos.y * scaleFactor),
              (int) (pageRect.right * scaleFactor),
              (int) (anchorPos.y * scaleFactor),
              (int) animDuration);
      isCancelled = false;
    }
    animationCallBack.onAnimationStart();
  }

  @Override
  public void setBitmaps(final Bitmap bitmapCurrent,
                         final Bitmap bitmapPre, final Bitmap bitmapNext) {
    // The current page goes on cornerB with endRect, the previous on cornerA and the next on
    // cornerC; a null bitmap leaves that layer's old image.
    if (cornerB != null && bitmapCurrent != null) {
      cornerB.setBitmap(bitmapCurrent);
      cornerB.setEndRect(endRect);
    }
    if (cornerA != null && bitmapPre != null) {
      cornerA.setBitmap(bitmapPre);
      cornerA.setEndRect(null);
    }
    if (cornerC != null && bitmapNext != null) {
      cornerC.setBitmap(bitmapNext);
      cornerC.setEndRect(null);
    }
  }

  @Override
  public void setAnimationCallBack(AnimationCallback
                                           animationCallBack) {
    this.animationCallBack = animationCallBack;
  }


  @Override
  public void setFlipForward(boolean isFlipNext) {
    isRunning = isFlipNext;
    // Forward keeps the layer order with the anchor on the right edge. Backward rotates the layers
    // so the previous page becomes cornerB and curls in from the left over the current page, now
    // cornerC; onStart rotates back if this flip is cancelled.
    if (isFlipNext) {
      anchorPos.x = pageRect.right;
      cornerC.setStartRect(startRect);
      cornerC.init();
      cornerC.finish();
      cornerB.setStartRect(pageRect);
      cornerB.init();
      cornerB.finish();
    } else {
      anchorPos.x = pageRect.left;
      PageBitmap tmp = cornerA;
      cornerA = cornerC;
      cornerC = cornerB;
      cornerB = tmp;

      cornerC.setStartRect(startRect);
      cornerC.setEndRect(null);
      cornerC.init();
      cornerC.finish();
      cornerB.setStartRect(pageRect);
      cornerB.setEndRect(endRect);
      cornerB.init();
      cornerB.finish();
    }
  }

  @Override
  public synchronized void setViewport(int width, int height) {
    viewportWidth = width;
    viewportHeight = height;
    calcLayout();
    if (cornerA != null)
      cornerA.reset();
    if (cornerB != null)
      cornerB.reset();
    if (cornerC != null)
      cornerC.reset();
  }

  @Override
  public void drawPage(Canvas canvas, Bitmap drawBitmap,
                       Bitmap cacheBitmap, Bitmap shadowBitmap) {
  }

  @Override
  public void reset() {
    // With isFlipping cleared, the next onStart while isAnimating ends the animation at once,
    // rotating the layers and firing the end callback.
    isFlipping = false;
  }

  /**
   * 检测结果决定是否翻页
   */
  public boolean isInEdge(float x) {
    // True for a drag released in the band on the side the flip starts from (right band for
    // forward, left band for backward); onTouchUp then cancels.
    return (x > viewportWidth - progress) && isRunning && isDragging
            || (x < progress) && !isRunning && isDragging;
  }

  /**
   * Resets the current, next and previous pages.
   */
  public void resetPages() {
    if (cornerB != null)
      cornerB.reset();
    if (cornerC != null)
      cornerC.reset();
    if (cornerA != null)
      cornerA.reset();
  }

  /**
   * Clamps the curl position and direction to the page and applies the curl to the current page.
   */
  public final void calcCurlPosition(PointF pointerPos, PointF result1, double tempRadius) {

    // At or past the right edge the page lies flat: cornerB is finished and the callback is still
    // notified.
    if (pointerPos.x >= pageRect.right) {
      cornerB.finish();
      animationCallBack.onAnimationStart();
      return;
    }

    if (pointerPos.x < pageRect.left) {
      pointerPos.x = pageRect.left;
    }
    // dis is the y where the fold line, perpendicular to result1 through the pointer, meets the
    // left edge; if that falls above top or below bottom, the direction is replaced so the fold
    // passes through the top-left or bottom-left corner.
    if (result1.y != 0) {
      float k1 = (pointerPos.x - pageRect.left) * result1.x
              / result1.y;
      float dis = pointerPos.y + k1;
      if (result1.y < 0 && dis < pageRect.top) {
        result1.x = pointerPos.y - pageRect.top;
        result1.y = pageRect.left - pointerPos.x;
      } else if (result1.y > 0 && dis > pageRect.bottom) {
        result1.x = pageRect.bottom - pointerPos.y;
        result1.y = pointerPos.x - pageRect.left;
      }
    }

    double dist = Math.sqrt(result1.x * result1.x + result1.y * result1.y);
    // A zero direction cannot be normalised, so cornerB stays flat; otherwise it becomes a unit
    // vector, forced to point left for backward flips.
    if (dist == 0) {
      cornerB.finish();
    } else {
      result1.x /= dist;
      result1.y /= dist;
      if (!isRunning) {
        result1.x = -Math.abs(result1.x);
      }
      cornerB.setCurl(
              anchorPos, pointerPos, result1, tempRadius);
    }

    animationCallBack.onAnimationStart();
  }

  public void toGlCoords(PointF touchPos) {
    // Maps pixels linearly onto startRect: x 0..viewportWidth to left..right, and y
    // 0..viewportHeight from top 1 down to bottom -1 (this RectF's height is negative). E.g. at
    // 1080x1920 the aspect is 0.5625 and pixel (540, 960) becomes (0, 0).
    touchPos.x = (startRect.left + startRect.width() * touchPos.x / viewportWidth);
    touchPos.y = (startRect.top - (-startRect.height() * touchPos.y / viewportHeight));
  }

  public final void updateCurl(PointF pointerPos) {
    // E.g. page width 1.125 gives radius 0.225.
    double curlRadius = pageRect.width() * (double) 0.2f;
    if (curlRadius > 0.5)
      curlRadius = 0.5;
    this.pointerPos.set(pointerPos);
    // curlDir aliases dragDelta and result aliases this.pointerPos, so the edits write straight
    // into the fields handed to calcCurlPosition.
    PointF curlDir = dragDelta;

    if (isRunning) {
      curlDir.x = this.pointerPos.x - anchorPos.x;
      curlDir.y = this.pointerPos.y - anchorPos.y;
      PointF result = this.pointerPos;
      float curlDirLength = (float) Math.sqrt(curlDir.x
              * curlDir.x + curlDir.y * curlDir.y);

      double curlAngle;
      // Half circumference πr, about 0.707 for r 0.225; when the drag passes 2·width − πr, it and
      // the radius shrink so the curl tightens near the far end.
      curlAngle = Math.PI * curlRadius;
      if (curlDirLength > pageRect.width() * 2 - curlAngle) {
        curlAngle = Math.max(pageRect.width() * 2 - curlDirLength,
                0);
        curlRadius = curlAngle / Math.PI;
      }
      if (curlDirLength >= curlAngle) {
        // Beyond the half circumference: pull the curl position back toward the anchor
        double translate_dist = (curlDirLength - curlAngle) / 2;
        // E.g. a drag of 1.0 against πr 0.707 pulls the position back 0.146 toward the anchor.
        result.y = (float) (result.y - curlDir.y
                * translate_dist / curlDirLength);
        result.x = (float) (result.x - curlDir.x
                * translate_dist / curlDirLength);
      } else {
        // Within it: push the curl position forward along a sine
        double translate_dist;
        // E.g. a drag of 0.3 gives sqrt(0.3/0.707) ≈ 0.651 and sin(0.651π) ≈ 0.889, times 0.225, a
        // push of 0.20; the push is 0 at both ends of the range.
        translate_dist = Math.sin(Math.sqrt(curlDirLength
                / curlAngle) * Math.PI)
                * curlRadius;
        result.x = (float) (result.x + curlDir.x
                * translate_dist / curlDirLength);
        result.y = (float) (result.y + curlDir.y
                * translate_dist / curlDirLength);
      }
    } else {
      // Flipping back: keep the curl radius within the page's left edge
      curlRadius = Math.max(Math.min(this.pointerPos.x
              - pageRect.left, curlRadius), 0);

      // Shifts left by the radius, or by less when the pointer is nearer the right edge than that.
      this.pointerPos.x -= Math.min(pageRect.right
              - this.pointerPos.x, curlRadius);
      curlDir.x = this.pointerPos.x + anchorPos.x;
      curlDir.y = this.pointerPos.y - anchorPos.y;
    }
    calcCurlPosition(this.pointerPos, dragDelta, curlRadius);
  }

  public final void calcLayout() {
    // The page spans y -1..1 and x ±aspect; pageRect's right edge is pulled in by endRect.right
    // pixels at 2 GL units per viewportHeight, e.g. 96 px at 1920 high becomes 0.1.
    float aspectRatio = (float) viewportWidth / viewportHeight;
    startRect.top = 1.0F;
    startRect.bottom = -1.0F;
    startRect.left = -aspectRatio;
    startRect.right = aspectRatio;
    startRect.right -= endRect.right * 2.0F / viewportHeight;
    pageRect.set(startRect);
    startRect.right = aspectRatio;
    startRect.set(startRect);
    // cornerA and cornerC cover the full startRect, cornerB the narrower pageRect.
    cornerA.setStartRect(startRect);
    cornerA.init();
    cornerA.finish();
    cornerC.setStartRect(startRect);
    cornerC.init();
    cornerC.finish();
    cornerB.setStartRect(pageRect);
    cornerB.init();
    cornerB.finish();
  }

}
