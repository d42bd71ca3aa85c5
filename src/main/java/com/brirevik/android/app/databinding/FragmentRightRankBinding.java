/*
 * Wraps the fragment_right_rank layout: a ConstraintLayout root holding two RecyclerViews
 * (rankItem and rankRight), a description TextView, a Lottie animation view, a LoadingSmallView, a
 * SmartRefreshLayout and a nested binding for a small error layout. The inflate overloads create
 * the tree and pass it to bind. bind searches the seven ids in a fixed order, turns the included
 * error layout into a LayoutSmallGlobalErrorBinding on the spot, and throws a NullPointerException
 * naming the first id not found. Callers hold one instance per inflated tree and reach every child
 * through its final fields.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.LoadingSmallView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentRightRankBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * This is the small error layout's binding type, not the LayoutGlobalErrorBinding used by the
   * other rank and received layouts.
   */
  @NonNull
  public final LayoutSmallGlobalErrorBinding includeGlobalError;

  /**
   * Two separate loading views are exposed: this Lottie animation and loadingView below. Each
   * needs its own id in the layout, or bind fails.
   */
  @NonNull
  public final LottieAnimationView loadingAnimView;

  @NonNull
  public final LoadingSmallView loadingView;

  @NonNull
  public final TextView rankDesc;

  /**
   * rankItem and rankRight are distinct RecyclerViews with distinct ids, so each needs its own
   * adapter from the caller.
   */
  @NonNull
  public final RecyclerView rankItem;

  @NonNull
  public final RecyclerView rankRight;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Fields are assigned exactly as given. Apart from bind, a caller must supply non-null views
   * from the same tree.
   */
  public FragmentRightRankBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutSmallGlobalErrorBinding includeGlobalError,
      @NonNull LottieAnimationView loadingAnimView, @NonNull LoadingSmallView loadingView,
      @NonNull TextView rankDesc, @NonNull RecyclerView rankItem, @NonNull RecyclerView rankRight,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.root = rootView;
    this.includeGlobalError = includeGlobalError;
    this.loadingAnimView = loadingAnimView;
    this.loadingView = loadingView;
    this.rankDesc = rankDesc;
    this.rankItem = rankItem;
    this.rankRight = rankRight;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentRightRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRightRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled after inflation, because inflating with attach set returns parent
    // instead of the new root that bind needs.
    View root = inflater.inflate(R.layout.fragment_right_rank, parent, false);
    // Calling with true and a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRightRankBinding bind(@NonNull View rootView) {
    // On the first missing child, leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.include_global_error;
      // Found as a plain View, since its concrete type belongs to the included layout.
      View includeGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (includeGlobalError == null) {
        break missingId;
      }
      // Wrapping happens here, before the remaining six ids are searched, so a problem inside the
      // include surfaces before any later sibling is checked.
      LayoutSmallGlobalErrorBinding binding_includeGlobalError = LayoutSmallGlobalErrorBinding.bind(includeGlobalError);

      id = R.id.loading_anim_view;
      LottieAnimationView loadingAnimView = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LoadingSmallView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.rank_desc;
      TextView rankDesc = ViewBindings.findChildViewById(rootView, id);
      if (rankDesc == null) {
        break missingId;
      }

      id = R.id.rank_item;
      RecyclerView rankItem = ViewBindings.findChildViewById(rootView, id);
      if (rankItem == null) {
        break missingId;
      }

      id = R.id.rank_right;
      RecyclerView rankRight = ViewBindings.findChildViewById(rootView, id);
      if (rankRight == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast expects a ConstraintLayout as the layout's top element, and any other type throws
      // ClassCastException.
      return new FragmentRightRankBinding((ConstraintLayout) rootView, binding_includeGlobalError,
          loadingAnimView, loadingView, rankDesc, rankItem, rankRight, refreshLayout);
    }
    // Example: if the include and loading_anim_view are found but loading_view is not, id equals
    // R.id.loading_view and the message ends in ":id/loading_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
