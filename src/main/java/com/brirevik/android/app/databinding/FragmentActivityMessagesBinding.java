/*
 * Binds the fragment_activity_messages layout: inflate builds the tree, and bind collects a
 * RecyclerView, a SmartRefreshLayout and an included layout from beneath the root. The included
 * layout is found as a plain View and passed to LayoutGlobalErrorBinding.bind. Callers therefore
 * reach its children through the nested includeGlobalError binding rather than through a View
 * field.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentActivityMessagesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds a nested binding object for the include, not the included View itself.
   */
  @NonNull
  public final LayoutGlobalErrorBinding includeGlobalError;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  public FragmentActivityMessagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutGlobalErrorBinding includeGlobalError,
      @NonNull RecyclerView recycleView, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.includeGlobalError = includeGlobalError;
    this.recycleView = recycleView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivityMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_activity_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivityMessagesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.include_global_error;
      // Looked up as a plain View with no type check, since it is only handed to
      // LayoutGlobalErrorBinding.bind below.
      View includeGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (includeGlobalError == null) {
        break missingId;
      }
      // The nested bind runs before recycle_view and refresh_layout are checked, so it is called
      // even when one of those later lookups fails.
      LayoutGlobalErrorBinding binding_includeGlobalError = LayoutGlobalErrorBinding.bind(includeGlobalError);

      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // The variable's type forces the view with this id to be a SmartRefreshLayout or a subclass;
      // any other class fails with ClassCastException at this assignment.
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new FragmentActivityMessagesBinding((ConstraintLayout) rootView,
          binding_includeGlobalError, recycleView, refreshLayout);
    }
    // id still holds the value last assigned before the break, which is the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
