/*
 * Binds the activity_viewed_history layout to typed fields: a ConstraintLayout root with a
 * ZSToolBar, an included block wrapped as LayoutGlobalErrorBinding, and a RecyclerView. inflate
 * builds the tree and defers to bind, which resolves the ids in a set order. bind binds the
 * included block through its own class and throws naming the first missing id.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.ZSToolBar;

public final class ActivityViewedHistoryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar bar;

  /**
   * A nested binding rather than a view, so the children of the included block are reached through
   * it.
   */
  @NonNull
  public final LayoutGlobalErrorBinding includeGlobalError;

  @NonNull
  public final RecyclerView recycleView;

  public ActivityViewedHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZSToolBar bar, @NonNull LayoutGlobalErrorBinding includeGlobalError,
      @NonNull RecyclerView recycleView) {
    this.rootView = rootView;
    this.bar = bar;
    this.includeGlobalError = includeGlobalError;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewedHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewedHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below by hand and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_viewed_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewedHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.bar;
      ZSToolBar bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.include_global_error;
      // Fetched as a plain View and handed to LayoutGlobalErrorBinding.bind. That call checks the
      // included layout's children and may throw on an id belonging to the include rather than to
      // this layout.
      View includeGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (includeGlobalError == null) {
        break missingId;
      }
      LayoutGlobalErrorBinding binding_includeGlobalError = LayoutGlobalErrorBinding.bind(includeGlobalError);

      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, or it throws ClassCastException.
      return new ActivityViewedHistoryBinding((ConstraintLayout) rootView, bar,
          binding_includeGlobalError, recycleView);
    }
    // The id left from the failed lookup is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
