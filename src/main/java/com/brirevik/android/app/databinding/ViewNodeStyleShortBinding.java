/*
 * Binds the short node layout, which holds only a RecyclerView inside a ConstraintLayout root.
 * inflate creates the root and bind looks up recycle_view. If recycle_view is absent, bind throws
 * a NullPointerException naming it.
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

public final class ViewNodeStyleShortBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recycleView;

  public ViewNodeStyleShortBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recycleView) {
    this.rootView = rootView;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With one lookup, the only failure path is a missing recycle_view. A root that is not a
   * ConstraintLayout throws ClassCastException at the return.
   */
  @NonNull
  public static ViewNodeStyleShortBinding bind(@NonNull View rootView) {
    int missingId;
    missingId: {
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, R.id.recycle_view);
      if (recycleView == null) {
        missingId = R.id.recycle_view;
        break missingId;
      }

      return new ViewNodeStyleShortBinding((ConstraintLayout) rootView, recycleView);
    }
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ViewNodeStyleShortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNodeStyleShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only to build layout params. Attaching happens in addView when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.view_node_style_short, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
