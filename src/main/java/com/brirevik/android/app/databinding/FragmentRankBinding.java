/*
 * Wraps the fragment_rank layout, exposing its root ConstraintLayout, a toolbar, a loading view, a
 * tab layout, a ViewPager2, its FrameLayout container and the binding of an included error layout.
 * The inflate overloads create the tree and pass it to bind, which resolves each child in a fixed
 * order and fails fast with a NullPointerException naming the first id it cannot find. The
 * included error layout is not kept as a raw view. It is wrapped in its own
 * LayoutGlobalErrorBinding while bind runs, so callers reach its inner views through
 * includeGlobalError.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.LoadingView;
import com.brirevik.android.app.ui.page.widget.ZSToolBar;
import com.brirevik.android.app.ui.page.widget.slidetab.NiftyTab2Layout;

public final class FragmentRankBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ZSToolBar bar;

  /**
   * A nested binding rather than a View, built by LayoutGlobalErrorBinding.bind from the included
   * layout's root.
   */
  @NonNull
  public final LayoutGlobalErrorBinding includeGlobalError;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final NiftyTab2Layout tabLayout;

  @NonNull
  public final ViewPager2 viewPager2;

  @NonNull
  public final FrameLayout viewpagerLayout;

  /**
   * Assigns the given references unchanged, and bind is the only caller shown.
   */
  public FragmentRankBinding(@NonNull ConstraintLayout rootView, @NonNull ZSToolBar bar,
      @NonNull LayoutGlobalErrorBinding includeGlobalError, @NonNull LoadingView loadingView,
      @NonNull NiftyTab2Layout tabLayout, @NonNull ViewPager2 viewPager2,
      @NonNull FrameLayout viewpagerLayout) {
    this.root = rootView;
    this.bar = bar;
    this.includeGlobalError = includeGlobalError;
    this.loadingView = loadingView;
    this.tabLayout = tabLayout;
    this.viewPager2 = viewPager2;
    this.viewpagerLayout = viewpagerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so the inflated root, not parent, comes
    // back for bind. The parent only lends layout params.
    View root = inflater.inflate(R.layout.fragment_rank, parent, false);
    // A true flag needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankBinding bind(@NonNull View rootView) {
    // On the first missing child, leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.bar;
      ZSToolBar bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.include_global_error;
      // Looked up as a plain View because only the included layout's own binding knows its
      // concrete root type.
      View includeGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (includeGlobalError == null) {
        break missingId;
      }
      // The included layout is bound here, before the remaining ids are searched, so its child
      // views are resolved against the include's root rather than this layout's root.
      LayoutGlobalErrorBinding binding_includeGlobalError = LayoutGlobalErrorBinding.bind(includeGlobalError);

      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      NiftyTab2Layout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Unlike the other ids, this one keeps its camel-case name, so the error message would end
      // in ":id/viewPager2".
      id = R.id.viewPager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      id = R.id.viewpager_layout;
      FrameLayout viewpagerLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerLayout == null) {
        break missingId;
      }

      // The cast to ConstraintLayout assumes the layout's top element has that type; otherwise a
      // ClassCastException is thrown.
      return new FragmentRankBinding((ConstraintLayout) rootView, bar,
          binding_includeGlobalError, loadingView, tabLayout, viewPager2, viewpagerLayout);
    }
    // Example: if bar, include_global_error and loading_view are present but tab_layout is not,
    // the block exits with id equal to R.id.tab_layout and the exception names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
