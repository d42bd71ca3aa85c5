/*
 * Wraps the fragment_received layout, exposing a ConstraintLayout root, a RecyclerView, a
 * SmartRefreshLayout and the binding of an included error layout. Inflation goes through either
 * inflate overload into bind, which resolves include_global_error, then recycle_view, then
 * refresh_layout. The included layout's root is wrapped immediately in a LayoutGlobalErrorBinding.
 * A NullPointerException naming the first id not found stops construction, so the constructor runs
 * only when all three are present.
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

public final class FragmentReceivedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Holds the included error layout as its own binding, so its inner views are reached through
   * this field.
   */
  @NonNull
  public final LayoutGlobalErrorBinding includeGlobalError;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Stores references only; it neither searches nor validates the views it receives.
   */
  public FragmentReceivedBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutGlobalErrorBinding includeGlobalError, @NonNull RecyclerView recycleView,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.root = rootView;
    this.includeGlobalError = includeGlobalError;
    this.recycleView = recycleView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching inside inflate keeps the return value as the new root rather than parent,
    // which bind depends on.
    View root = inflater.inflate(R.layout.fragment_received, parent, false);
    // If this is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReceivedBinding bind(@NonNull View rootView) {
    // On the first missing child, leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.include_global_error;
      // Kept as a plain View until the included layout's binding gives it a typed form on the next
      // step.
      View includeGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (includeGlobalError == null) {
        break missingId;
      }
      // Binding the include happens before recycle_view is searched, so any failure it raises
      // comes first.
      LayoutGlobalErrorBinding binding_includeGlobalError = LayoutGlobalErrorBinding.bind(includeGlobalError);

      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout.
      return new FragmentReceivedBinding((ConstraintLayout) rootView, binding_includeGlobalError,
          recycleView, refreshLayout);
    }
    // Example: with include_global_error and recycle_view found but refresh_layout absent, the
    // exception message ends in ":id/refresh_layout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
