package com.brirevik.android.app.ui.page.book.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionScene;

import com.brirevik.android.app.ui.page.shorts.widget.ShortCarousel;

import shorts.utils.PageTurnUtils;

/**
 * The book reader's page carousel: three page views (previous, current, next) that a swipe turns,
 * the same motion helper as the short-story reader's, with the book reader's adapter.
 */
public class ReaderCarousel extends ShortCarousel {

  /**
   * Fills the three page views as pages turn. direction is the turn that led to the update.
   */
  public interface CarouselAdapter {
    int count();

    void populate(View view, int index);

    void onNewItem(int index);

    void onFlipEnd();

    void updatePrevPage(View view, int index, int direction);

    void updateCurrentPage(View view, int index, int direction);

    void updateNextPage(View view, int index, int direction);
  }

  public ReaderCarousel(Context context) {
    super(context);
  }

  public ReaderCarousel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ReaderCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setAdapter(final CarouselAdapter adapter) {
    setAdapter(new Adapter2() {
      @Override
      public int count() {
        return adapter.count();
      }

      @Override
      public void populate(View view, int index) {
        adapter.populate(view, index);
      }

      @Override
      public void onNewItem(int index) {
        adapter.onNewItem(index);
      }

      @Override
      public void finishUpdate() {
        adapter.onFlipEnd();
      }

      @Override
      public void bindLeft(View view, int index, int direction) {
        adapter.updatePrevPage(view, index, direction);
      }

      @Override
      public void bindCenter(View view, int index, int direction) {
        adapter.updateCurrentPage(view, index, direction);
      }

      @Override
      public void bindRight(View view, int index, int direction) {
        adapter.updateNextPage(view, index, direction);
      }
    });
  }

  /** True when the swipe directions asked for differ from those in force. */
  public boolean isSwipeStateChanged(boolean prev, boolean next) {
    return hasEnablementChanged(prev, next);
  }

  public void setSwipeEnabled(boolean prev, boolean next) {
    updateTransitions(prev, next);
  }

  public void flipToNext() {
    direction = DIRECTION_FORWARD;
    jumpToIndex(PageTurnUtils.INSTANCE.nextIndex(currentIndex));
  }

  public void flipToPrev() {
    direction = -1;
    jumpToIndex(PageTurnUtils.INSTANCE.prevIndex(currentIndex));
  }

  // The book reader turns pages whatever the short reader's unlock state is.
  @Override
  public void transitionToNext() {
    transitionTo(nextState);
  }

  @Override
  public void transitionToPrev() {
    transitionTo(prevState);
  }

  private void transitionTo(int state) {
    transitionDuration = 100;
    if (motionLayout.getCurrentState() == state) {
      motionLayout.setProgress(0f);
    }
    motionLayout.setTransitionDuration(transitionDuration);
    motionLayout.transitionToState(state, transitionDuration);
  }

  @Override
  public void updateTransitions(boolean prev, boolean next) {
    prevEnabled = prev;
    nextEnabled = next;
    if (motionLayout == null) {
      return;
    }
    MotionScene.Transition backward = motionLayout.getTransition(backwardTransitionId);
    MotionScene.Transition forward = motionLayout.getTransition(forwardTransitionId);
    if (backward != null) {
      backward.setEnabled(prev);
      if (prev) {
        motionLayout.setTransition(backwardTransitionId);
      }
    }
    if (forward != null) {
      forward.setEnabled(next);
      if (next) {
        motionLayout.setTransition(forwardTransitionId);
      }
    }
  }

  /** No swipe or flip is under way: the motion layout rests at one end of its transition. */
  public boolean isIdle() {
    if (motionLayout == null) {
      return true;
    }
    float progress = motionLayout.getProgress();
    return progress == 0f || progress == 1f;
  }
}
