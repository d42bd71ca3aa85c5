/*
 * Drives a paging carousel inside a parent MotionLayout. When attached, it collects the views it
 * references. updateItems then fills them from an Adapter2 relative to currentIndex and binds
 * slots 0, 1 and 2 as left, center and right. Swipes or calls move the layout to nextState or
 * prevState. onTransitionCompleted then shifts currentIndex, wrapping when infinite and clamping
 * otherwise, and posts settleRunnable, which snaps progress back to the start and repopulates.
 * Backward and forward transitions are switched on or off per index and by updateTransitions. The
 * page-turning entry points act only while ShortManager's isUnlockPending flag is true.
 */
package com.brirevik.android.app.ui.page.shorts.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.motion.widget.MotionHelper;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.MotionScene;
import androidx.constraintlayout.widget.ConstraintSet;

import com.brirevik.android.app.R;

import java.util.ArrayList;
import java.util.Iterator;

import logging.Logger;

import shorts.utils.PageTurnUtils;

public class ShortCarousel extends MotionHelper {
  public static final boolean DEBUG = false;
  public static final String TAG = "Carousel";

  /**
   * Resource id of the referenced view that counts as the center slot; its position among the
   * referenced ids becomes initialIndex.
   */
  public int initialId = -1;
  public boolean infinite = false;
  public MotionLayout motionLayout;
  public int backwardTransitionId = -1;
  public int forwardTransitionId = -1;

  public int prevState = -1;
  public int nextState = -1;
  public float velocityScale = 0.9f;
  public int initialIndex = 0;
  /**
   * Visibility applied to slots that have no adapter item, such as before the first or after the
   * last item when not infinite.
   */
  public int emptyVisibility = View.INVISIBLE;
  public static final int ALIGN_START = 1;
  public static final int ALIGN_END = 2;
  public int touchUpMode = 1;
  public float velocityThreshold = 2;

  public int previousIndex = 0;
  public int currentIndex = 0;
  /**
   * Index a multi-step transitionToIndex is heading for, or -1 when none is pending.
   */
  public int targetIndex = -1;
  public int transitionDuration = 200;
  public Adapter2 adapter;
  public final ArrayList<View> itemViews = new ArrayList<>();
  public View currentView;
  /**
   * Passed to the adapter's bind methods: DIRECTION_FORWARD after moving forward, -1 after moving
   * back, DIRECTION_NONE after refresh.
   */
  public int direction = DIRECTION_NONE;
  public static final int DIRECTION_NONE = 0;
  public static final int DIRECTION_FORWARD = 1;
  public static final int NO_ID = -1;

  public int getCurrentIndex() {
    return currentIndex;
  }

  public interface Adapter2 {
    int count();

    void populate(View view, int index);

    void onNewItem(int index);

    void finishUpdate();

    void bindLeft(View view, int index, int direction);

    void bindCenter(View view, int index, int direction);

    void bindRight(View view, int index, int direction);
  }

  /**
   * This constructor skips init, so every styled attribute keeps its field default.
   */
  public ShortCarousel(Context context) {
    super(context);
  }

  public ShortCarousel(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ShortCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void enableAllTransitions(boolean enable) {
    ArrayList<MotionScene.Transition> transitions = motionLayout.getDefinedTransitions();
    for (Iterator<MotionScene.Transition> it = transitions.iterator(); it.hasNext(); ) {
      MotionScene.Transition trans = it.next();
      trans.setEnabled(enable);
    }
  }

  /**
   * Returns true only when the transition exists and its enabled state actually changed. It
   * returns false for id -1, before attach, for an unknown id, or when the state already matches.
   */
  private boolean enableTransition(int id, boolean enable) {
    if (id == -1) {
      return false;
    }
    if (motionLayout == null) {
      return false;
    }
    MotionScene.Transition trans = motionLayout.getTransition(id);
    if (trans == null) {
      return false;
    }
    if (enable == trans.isEnabled()) {
      return false;
    }
    trans.setEnabled(enable);
    return true;
  }

  private void init(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TDCarousel);
      final int n = a.getIndexCount();
      // Each styleable index read here sets the field assigned in its branch. Indices not listed
      // are ignored, and every read falls back to the field's current value.
      for (int i = 0; i < n; i++) {
        int attr = a.getIndex(i);
        if (attr == 2) {
          initialId = a.getResourceId(attr, initialId);
        } else if (attr == 0) {
          backwardTransitionId = a.getResourceId(attr, backwardTransitionId);
        } else if (attr == 3) {
          forwardTransitionId = a.getResourceId(attr, forwardTransitionId);
        } else if (attr == 1) {
          emptyVisibility = a.getInt(attr, emptyVisibility);
        } else if (attr == 6) {
          prevState = a.getResourceId(attr, prevState);
        } else if (attr == 5) {
          nextState = a.getResourceId(attr, nextState);
        } else if (attr == 7) {
          touchUpMode = a.getInt(attr, touchUpMode);
        } else if (attr == 8) {
          velocityScale = a.getFloat(attr, velocityScale);
        } else if (attr == 9) {
          velocityThreshold = a.getFloat(attr, velocityThreshold);
        } else if (attr == 4) {
          infinite = a.getBoolean(attr, infinite);
        }
      }
      a.recycle();
    }
  }

  /** Resets the visibility of all item views, rebuilds the scene and repopulates the items. */
  private void rebuildCarousel() {
    // Any exception here is printed and swallowed, so a failed rebuild leaves the carousel as it
    // was.
    try {
      if (motionLayout == null) {
        return;
      }
      int count = itemViews.size();
      for (int i = 0; i < count; i++) {
        View view = itemViews.get(i);
        // With an empty adapter, every slot gets emptyVisibility before the scene is rebuilt.
        // Otherwise every slot is made visible.
        if (adapter.count() == 0) {
          updateViewVisibility(view, emptyVisibility);
        } else if (updateViewVisibility(view, View.VISIBLE)) {}
      }
      motionLayout.rebuildScene();
      updateItems();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Leaves views untouched when there is no adapter, the carousel is not yet attached, or the
   * adapter is empty.
   */
  private void updateItems() {
    if (adapter == null) return;
    if (motionLayout == null) return;
    if (adapter.count() == 0) return;
    int itemCount = itemViews.size();
    SparseArray<View> map = new SparseArray<View>(3);
    SparseIntArray indexMap = new SparseIntArray(3);
    for (int i = 0; i < itemCount; i++) {
      View view = itemViews.get(i);
      // Example: three slots with initialIndex 1 and currentIndex 0 give slot indexes -1, 0 and 1.
      int index = currentIndex + i - initialIndex;
      if (infinite) {
        if (index < 0) {
          if (emptyVisibility != View.INVISIBLE) {
            updateViewVisibility(view, emptyVisibility);
          } else {
            updateViewVisibility(view, View.VISIBLE);
          }

          // populate at the end
          if (index % adapter.count() == 0) {
            adapter.populate(view, 0);
          } else {
            index = index % adapter.count() + adapter.count();
            adapter.populate(view, index);
          }
        } else if (index >= adapter.count()) {
          // Indexes at or past the end wrap to the front. With count 5, index 5 becomes 0 and
          // index 7 becomes 2.
          if (index == adapter.count()) {
            index = 0;
          } else if (index > adapter.count()) {
            index = index % adapter.count();
          }

          if (emptyVisibility != View.INVISIBLE) {
            updateViewVisibility(view, emptyVisibility);
          } else {
            updateViewVisibility(view, View.VISIBLE);
          }

          adapter.populate(view, index);
        } else {
          updateViewVisibility(view, View.VISIBLE);
          adapter.populate(view, index);
        }
      } else {
        if (index < 0) {
          updateViewVisibility(view, emptyVisibility);
        } else if (index >= adapter.count()) {
          updateViewVisibility(view, emptyVisibility);
        } else {
          if (updateViewVisibility(view, View.VISIBLE)) {}
          adapter.populate(view, index);
        }
      }
      map.put(i, view);
      indexMap.put(i, index);
    }
    // Slot 1 is always the center. With fewer than three slots, the missing ones are passed as a
    // null view with index 0, the SparseIntArray default.
    currentView = map.get(1);
    adapter.bindCenter(currentView, indexMap.get(1), direction);
    adapter.bindLeft(map.get(0), indexMap.get(0), direction);
    adapter.bindRight(map.get(2), indexMap.get(2), direction);
    adapter.finishUpdate();
    // A pending target moves one step per completed transition. Each pass through here posts the
    // next step until currentIndex reaches targetIndex, which is then cleared to -1.
    if (targetIndex != -1 && targetIndex != currentIndex) {
      Runnable action =
          () -> {
            motionLayout.setTransitionDuration(transitionDuration);
            if (targetIndex < currentIndex) {
              motionLayout.transitionToState(prevState, transitionDuration);
            } else {
              motionLayout.transitionToState(nextState, transitionDuration);
            }
          };
      motionLayout.post(action);
    } else if (targetIndex == currentIndex) {
      targetIndex = -1;
    }

    if (backwardTransitionId == NO_ID || forwardTransitionId == NO_ID) {
      Log.w(TAG, "No backward or forward transitions defined for Carousel!");
      return;
    }
    // In infinite mode both transitions are left as they are, since there is no first or last item
    // to stop at.
    if (infinite) {
      return;
    }
    int count = adapter.count();
    // At the first item the backward transition is turned off, and at the last item the forward
    // one is. When both stay enabled, the later setTransition call leaves the forward transition
    // active.
    if (currentIndex == 0) {
      enableTransition(backwardTransitionId, false);
    } else {
      enableTransition(backwardTransitionId, true);
      motionLayout.setTransition(backwardTransitionId);
    }
    if (currentIndex == count - 1) {
      enableTransition(forwardTransitionId, false);
    } else {
      enableTransition(forwardTransitionId, true);
      motionLayout.setTransition(forwardTransitionId);
    }
  }

  /**
   * Applies the visibility through every constraint set of the layout. It returns true if at least
   * one set holds a constraint for the view, and false before attach.
   */
  private boolean updateViewVisibility(View currentView, int visibility) {
    if (motionLayout == null) return false;
    boolean modified = false;
    int[] constrainSets = motionLayout.getConstraintSetIds();
    if (constrainSets != null) {
      for (int j : constrainSets) {
        modified |= updateViewVisibility(j, currentView, visibility);
      }
    }
    return modified;
  }

  private boolean updateViewVisibility(int setId, View currentView, int visibility) {
    ConstraintSet constraintSet = motionLayout.getConstraintSet(setId);
    if (constraintSet == null) return false;
    // Views without a constraint in this set are skipped and are not given the visibility.
    ConstraintSet.Constraint constraint = constraintSet.getConstraint(currentView.getId());
    if (constraint == null) {
      return false;
    }
    // switch over to using visibility mode
    constraint.propertySet.mVisibilityMode = 1;
    currentView.setVisibility(visibility);
    return true;
  }

  /** Is the next state enabled */
  public boolean isNextEnabled() {
    return nextEnabled;
  }

  /** Is the previous state enabled */
  public boolean isPrevEnabled() {
    return prevEnabled;
  }

  /**
   * Whether the given enablement differs from the current one.
   *
   * @param prev If the previous state is enabled
   * @param next If the next state is enabled
   */
  public boolean hasEnablementChanged(boolean prev, boolean next) {
    return prev != prevEnabled || next != nextEnabled;
  }

  /**
   * Whether the backward or the forward transition is enabled
   *
   * @return true if both transitions exist and at least one of them is enabled
   */
  public boolean hasEnabledTransition() {
    try {
      MotionScene.Transition trans;
      trans = motionLayout.getTransition(backwardTransitionId);
      MotionScene.Transition trans1 = motionLayout.getTransition(forwardTransitionId);
      if (trans == null || trans1 == null) {
        return false;
      }
      return trans.isEnabled() || trans1.isEnabled();
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Whether an adapter has been set
   *
   * @return true if the carousel has an adapter
   */
  public boolean hasAdapter() {
    return adapter != null;
  }

  public void setAdapter(Adapter2 adapter) {
    this.adapter = adapter;
  }

  /**
   * Get the number of items in the carousel
   *
   * @return the number of items in the carousel
   */
  public int getCount() {
    if (adapter != null) {
      return adapter.count();
    }
    return 0;
  }

  /**
   * Get the view in the center of the carousel
   *
   * @return the current view of the carousel
   */
  public View getCurrentView() {
    return currentView;
  }

  /**
   * Get the id of the prev state in the carousel setup
   *
   * @return id of the previous state of the carousel
   */
  public int getPrevState() {
    return prevState;
  }

  /**
   * Get the id of the next state in the carousel setup
   *
   * @return id of the next state of the carousel
   */
  public int getNextState() {
    return nextState;
  }

  @Override
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Only a MotionLayout parent activates the carousel. Under any other parent, itemViews stays
    // empty and motionLayout stays null.
    if (getParent() instanceof MotionLayout) {
      MotionLayout motion = (MotionLayout) getParent();
      itemViews.clear();
      // mIds and mCount are the referenced view ids held by the helper. Their order defines the
      // slot order, and initialIndex stays 0 if initialId is not among them.
      for (int i = 0; i < mCount; i++) {
        int id = mIds[i];
        View view = motion.getViewById(id);
        if (initialId == id) {
          initialIndex = i;
        }
        itemViews.add(view);
      }
      motionLayout = motion;
      // When touchUpMode is 2, both transitions are given the same touch-up setting, and
      // settleRunnable may also continue a fling.
      if (touchUpMode == 2) {
        // set the touch-up mode on forward and backward
        MotionScene.Transition trans = motionLayout.getTransition(forwardTransitionId);
        if (trans != null) {
          trans.setOnTouchUp(5);
        }
        trans = motionLayout.getTransition(backwardTransitionId);
        if (trans != null) {
          trans.setOnTouchUp(5);
        }
      }
      updateItems();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    itemViews.clear();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }

  public int lastStartId = -1;

  /**
   * Posted after a completed move. Resetting progress to 0 returns the layout to its start state
   * while updateItems shifts the content by one item. The adapter is then told the new index.
   */
  public Runnable settleRunnable =
      new Runnable() {
        @Override
        public void run() {
          motionLayout.setProgress(0f);
          updateItems();
          adapter.onNewItem(currentIndex);
          float velocity = motionLayout.getVelocity();
          if (touchUpMode != 2) {
            return;
          }
          // Example: velocity 3 with threshold 2 and scale 0.9 continues the move at 2.7. This is
          // skipped at the last item, and also at either end when the move just arrived there from
          // the other side.
          if (velocity > velocityThreshold && currentIndex < adapter.count() - 1) {
            float v = velocity * velocityScale;
            if (currentIndex == 0 && previousIndex > currentIndex) {
              return;
            }
            if (currentIndex == adapter.count() - 1 && previousIndex < currentIndex) {
              return;
            }
            motionLayout.post(
                new Runnable() {
                  @Override
                  public void run() {
                    motionLayout.touchAnimateTo(5, 1, v);
                  }
                });
          }
        }
      };

  @Override
  public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
    lastStartId = startId;
  }

  @Override
  public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
    if (!hasAdapter()) {
      return;
    }
    // The index changes only when the completed state is nextState or prevState; any other state
    // keeps it the same. Example, with count 5 and currentIndex 4, moving forward: infinite wraps
    // to 0, otherwise it stays at 4.
    previousIndex = currentIndex;
    if (currentId == nextState) {
      direction = DIRECTION_FORWARD;
      currentIndex++;
    } else if (currentId == prevState) {
      direction = -1;
      currentIndex--;
    }
    if (infinite) {
      if (currentIndex >= adapter.count()) {
        currentIndex = 0;
      }
      if (currentIndex < 0) {
        currentIndex = adapter.count() - 1;
      }
    } else {
      if (currentIndex >= adapter.count()) {
        currentIndex = adapter.count() - 1;
      }
      if (currentIndex < 0) {
        currentIndex = 0;
      }
    }
    // settleRunnable is posted only if the index really changed, so a clamped move at an end does
    // not repopulate.
    if (previousIndex != currentIndex) {
      this.motionLayout.post(settleRunnable);
    }
  }

  /**
   * Transition to the specified carousel index immediately
   *
   * @param index the index to move to
   */
  public void jumpToIndex(int index) {
    // Clamps to the valid range. With count 10, index 12 becomes 9 and -3 becomes 0. An empty
    // adapter gives 0.
    currentIndex = Math.max(0, Math.min(getCount() - 1, index));
    rebuildCarousel();
  }

  /**
   * Transition to the given index in the carousel
   *
   * @param index the index to move to
   * @param duration a duration of the transition
   */
  public void transitionToIndex(int index, int duration) {
    // The direction is chosen from the raw index, while the target is the clamped one. This needs
    // the carousel to be attached, because motionLayout is used directly.
    targetIndex = Math.max(0, Math.min(getCount() - 1, index));
    transitionDuration = Math.max(0, duration);
    motionLayout.setTransitionDuration(transitionDuration);
    if (index < currentIndex) {
      motionLayout.transitionToState(prevState, transitionDuration);
    } else {
      motionLayout.transitionToState(nextState, transitionDuration);
    }
  }

  // 跳转到下一页
  public void jumpToNext() {
    // 检查弹窗状态，isUnlockPending=false 时禁止翻页
    if (!com.brirevik.android.app.ui.page.shorts.manager.ShortManager.getInstance().isUnlockPending) {
      Logger.log("ShortCarousel", "jumpToNextIndex: 弹窗显示中，禁止翻页");
      return;
    }
    // The index comes from PageTurnUtils rather than currentIndex + 1, and is then clamped by
    // jumpToIndex without animation.
    int nextIndex = PageTurnUtils.INSTANCE.nextIndex(currentIndex);
    direction = DIRECTION_FORWARD;
    jumpToIndex(nextIndex);
  }

  // 跳转到上一页
  public void jumpToPrev() {
    // 检查弹窗状态，isUnlockPending=false 时禁止翻页
    if (!com.brirevik.android.app.ui.page.shorts.manager.ShortManager.getInstance().isUnlockPending) {
      Logger.log("ShortCarousel", "jumpToPrevIndex: 弹窗显示中，禁止翻页");
      return;
    }
    int prevIndex = PageTurnUtils.INSTANCE.prevIndex(currentIndex);
    direction = -1;
    jumpToIndex(prevIndex);
  }

  /** Transition to the next mImageView in the carousel */
  public void transitionToNext() {
    // 检查弹窗状态，isUnlockPending=false 时禁止翻页
    if (!com.brirevik.android.app.ui.page.shorts.manager.ShortManager.getInstance().isUnlockPending) {
      Logger.log("ShortCarousel", "transitionToNextIndex: 弹窗显示中，禁止翻页");
      return;
    }
    transitionDuration = 100;
    // If the layout already sits in the next state, progress is reset to the start first, so the
    // transition runs from the start state.
    if (motionLayout.getCurrentState() == nextState) {
      motionLayout.setProgress(0f);
    }
    motionLayout.setTransitionDuration(transitionDuration);
    motionLayout.transitionToState(nextState, transitionDuration);
  }

  /** Force the carousel to refresh and rebuild all views */
  public void refresh() {
    direction = DIRECTION_NONE;
    rebuildCarousel();
  }

  /** Transition to the previous mImageView in the carousel */
  public void transitionToPrev() {
    // 检查弹窗状态，isUnlockPending=false 时禁止翻页
    if (!com.brirevik.android.app.ui.page.shorts.manager.ShortManager.getInstance().isUnlockPending) {
      Logger.log("ShortCarousel", "transitionToPrevIndex: 弹窗显示中，禁止翻页");
      return;
    }
    transitionDuration = 100;
    if (motionLayout.getCurrentState() == prevState) {
      motionLayout.setProgress(0f);
    }
    motionLayout.setTransitionDuration(transitionDuration);
    motionLayout.transitionToState(prevState, transitionDuration);
  }

  public boolean nextEnabled = true;
  public boolean prevEnabled = true;

  /**
   * When isUnlockPending is false and either side is asked to be enabled, both are forced off.
   * Requests to disable both always pass through. The stored flags feed isPrevEnabled,
   * isNextEnabled and hasEnablementChanged even before attach.
   */
  public void updateTransitions(boolean prev, boolean next) {
    // 检查弹窗状态，只有在 isUnlockPending=true 时才允许启用翻页 transitions
    if (!com.brirevik.android.app.ui.page.shorts.manager.ShortManager.getInstance().isUnlockPending && (prev || next)) {
      Logger.log("ShortCarousel",
          "updateTransition: 弹窗显示中，禁止启用翻页 - enablePrev=" + prev + ", enableNext=" + next);
      // 强制禁用 prev 和 next，不允许启用
      prev = false;
      next = false;
    }
    prevEnabled = prev;
    nextEnabled = next;
    // 将上一页和下一页的touch事件处理安排到上一页和下一页对应的transition上
    if (motionLayout != null) {
      // When both sides are enabled, the later setTransition call makes the forward transition the
      // active one.
      if (prevEnabled) {
        enableTransition(backwardTransitionId, true);
        motionLayout.setTransition(backwardTransitionId);
      } else {
        enableTransition(backwardTransitionId, false);
      }
      if (nextEnabled) {
        enableTransition(forwardTransitionId, true);
        motionLayout.setTransition(forwardTransitionId);
      } else {
        enableTransition(forwardTransitionId, false);
      }
    }
  }
}
