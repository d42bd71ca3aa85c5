/*
 * Wraps the activity_search_label_list layout in a typed holder. inflate builds the view tree from
 * the layout and hands its root to bind. bind looks up the toolbar, the included error block, the
 * list and the refresh container by id and keeps them in final fields. The included block is
 * wrapped by LayoutGlobalErrorBinding.bind, so callers reach its views through includeGlobalError.
 * If any of these ids is missing, bind throws rather than return a partial holder.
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

public final class ActivitySearchLabelListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar bar;

  @NonNull
  public final LayoutGlobalErrorBinding includeGlobalError;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  public ActivitySearchLabelListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZSToolBar bar, @NonNull LayoutGlobalErrorBinding includeGlobalError,
      @NonNull RecyclerView recycleView, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.bar = bar;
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
  public static ActivitySearchLabelListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchLabelListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false, so parent only supplies layout
    // params and attaching is done separately below. This means parent must be non-null whenever
    // attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_search_label_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchLabelListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.bar;
      ZSToolBar bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.include_global_error;
      View includeGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (includeGlobalError == null) {
        break missingId;
      }
      // The included root is wrapped in its own binding as soon as it is found. Only its presence
      // was checked here, not its children.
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

      // All four lookups succeeded. The root is cast rather than looked up, so a root that is not
      // a ConstraintLayout throws ClassCastException here.
      return new ActivitySearchLabelListBinding((ConstraintLayout) rootView, bar,
          binding_includeGlobalError, recycleView, refreshLayout);
    }
    // id still holds the last id tried, so only the first missing view is named. For example, with
    // bar present and include_global_error absent, the message ends with a resource name of the
    // form package:id/include_global_error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
