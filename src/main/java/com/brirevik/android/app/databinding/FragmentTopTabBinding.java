/*
 * Inflates the top-tab fragment layout: a list inside a pull-to-refresh container with a custom
 * footer, plus a loading animation. bind finds the four children by ID in the order animation,
 * footer, list, refresh container, and throws an exception naming the first one that is absent.
 * The root is cast to ConstraintLayout.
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

import com.airbnb.lottie.LottieAnimationView;
import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.CustomRefreshFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentTopTabBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView loadingAnimView;

  /**
   * The footer is looked up as a child by its own ID, so it must carry recycle_footer in the
   * layout; being placed inside the refresh container is not enough.
   */
  @NonNull
  public final CustomRefreshFooter recycleFooter;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  public FragmentTopTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView loadingAnimView, @NonNull CustomRefreshFooter recycleFooter,
      @NonNull RecyclerView recycleView, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.loadingAnimView = loadingAnimView;
    this.recycleFooter = recycleFooter;
    this.recycleView = recycleView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params, because attachToRoot is false.
    View root = inflater.inflate(R.layout.fragment_top_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopTabBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id still holds the ID of the failed lookup, which the message below reports.
    missingId: {
      id = R.id.loading_anim_view;
      LottieAnimationView loadingAnimView = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimView == null) {
        break missingId;
      }

      id = R.id.recycle_footer;
      CustomRefreshFooter recycleFooter = ViewBindings.findChildViewById(rootView, id);
      if (recycleFooter == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      // The refresh container is checked last, so a missing one is reported only after the footer
      // and list were found.
      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // Any failure above exits the block, so this constructor only receives non-null views.
      return new FragmentTopTabBinding((ConstraintLayout) rootView, loadingAnimView, recycleFooter,
          recycleView, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
