/*
 * Holds typed references to the views of the dialog_layout_bottom_sheet layout. Its FrameLayout
 * root is exposed twice, as rootView and as container, and wraps a CoordinatorLayout, a
 * bottom-sheet frame, top and bottom pin frames and a touch_outside view. bind resolves the
 * children by id in a fixed order and builds the binding. It throws naming the first id that
 * cannot be found.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

/**
 * Seven fields hold six distinct views, because rootView and container are the same FrameLayout.
 */
public final class DialogLayoutBottomSheetBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout bottomPinView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout designBottomSheet;

  @NonNull
  public final CoordinatorLayout llCoordinator;

  @NonNull
  public final FrameLayout topPinView;

  /**
   * touch_outside is bound as a plain View, so callers get only the View API on it, for example
   * for click listeners.
   */
  @NonNull
  public final View touchOutside;

  public DialogLayoutBottomSheetBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bottomPinView, @NonNull FrameLayout container,
      @NonNull FrameLayout designBottomSheet, @NonNull CoordinatorLayout llCoordinator,
      @NonNull FrameLayout topPinView, @NonNull View touchOutside) {
    this.rootView = rootView;
    this.bottomPinView = bottomPinView;
    this.container = container;
    this.designBottomSheet = designBottomSheet;
    this.llCoordinator = llCoordinator;
    this.topPinView = topPinView;
    this.touchOutside = touchOutside;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the parent only shapes the root's layout parameters, and
    // addView attaches it afterwards when requested.
    View root = inflater.inflate(R.layout.dialog_layout_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutBottomSheetBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.bottom_pin_view;
      FrameLayout bottomPinView = ViewBindings.findChildViewById(rootView, id);
      if (bottomPinView == null) {
        break missingId;
      }

      // The container id belongs to the root itself. findChildViewById searches the root's
      // children and would not match the root, so the root is cast instead, with no null check. If
      // the root is not a FrameLayout, this cast throws ClassCastException.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.design_bottom_sheet;
      FrameLayout designBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (designBottomSheet == null) {
        break missingId;
      }

      id = R.id.ll_coordinator;
      CoordinatorLayout llCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (llCoordinator == null) {
        break missingId;
      }

      id = R.id.top_pin_view;
      FrameLayout topPinView = ViewBindings.findChildViewById(rootView, id);
      if (topPinView == null) {
        break missingId;
      }

      id = R.id.touch_outside;
      View touchOutside = ViewBindings.findChildViewById(rootView, id);
      if (touchOutside == null) {
        break missingId;
      }

      // The same root object is passed as both rootView and container, so changes made through
      // either field affect one view.
      return new DialogLayoutBottomSheetBinding((FrameLayout) rootView, bottomPinView, container,
          designBottomSheet, llCoordinator, topPinView, touchOutside);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
