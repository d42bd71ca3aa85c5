/*
 * Binds the activity_node_style_seven_label layout: a toolbar, a RecyclerView, a
 * SmartRefreshLayout and an included error layout. The included part is found by its include id
 * and wrapped immediately in a LayoutGlobalErrorBinding, which this binding holds as a field. The
 * inflate overloads end in bind. bind fails fast with a NullPointerException naming the first
 * required id it cannot find.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityNodeStyleSevenLabelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar bar;

  /**
   * Typed as the nested binding, so the included views are reached as includeGlobalError's fields
   * rather than through this class.
   */
  @NonNull
  public final LayoutGlobalErrorBinding includeGlobalError;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  public ActivityNodeStyleSevenLabelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZSToolBar bar, @NonNull LayoutGlobalErrorBinding includeGlobalError,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.bar = bar;
    this.includeGlobalError = includeGlobalError;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNodeStyleSevenLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNodeStyleSevenLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is only done by addView below; pass a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_node_style_seven_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNodeStyleSevenLabelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bar;
      ZSToolBar bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      // The view found here is the root of the included layout, and it is checked for null before
      // it is wrapped.
      id = R.id.include_global_error;
      View includeGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (includeGlobalError == null) {
        break missingId;
      }
      // Wrapping happens before recyclerView and refresh_layout are checked, so later lookup
      // failures still throw after this binding is built.
      LayoutGlobalErrorBinding binding_includeGlobalError = LayoutGlobalErrorBinding.bind(includeGlobalError);

      // This id is spelled recyclerView, in camel case. Layout ids and these R.id names have to
      // match exactly.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new ActivityNodeStyleSevenLabelBinding((ConstraintLayout) rootView, bar,
          binding_includeGlobalError, recyclerView, refreshLayout);
    }
    // If include_global_error is the first id not found, the message names it and the three
    // lookups after it are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
