/*
 * Binds R.layout.fragment_genres to an object holding its root and six required children, among
 * them a ZSToolBar, a NiftyTab2Layout and a ViewPager2. Callers inflate through either overload,
 * both of which end in bind, or bind an existing tree. bind looks the children up in the order
 * bar, cl_search, include_global_error, loading_view, tab_layout, viewPager2. It wraps the include
 * in its own LayoutGlobalErrorBinding and throws, naming the first id it cannot find. The fields
 * are final and set only by the constructor.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.ruffian.library.widget.RConstraintLayout;

public final class FragmentGenresBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar bar;

  @NonNull
  public final RConstraintLayout clSearch;

  /**
   * Not a View but a binding built from the include's root, so the include's inner views are
   * required as well.
   */
  @NonNull
  public final LayoutGlobalErrorBinding includeGlobalError;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final NiftyTab2Layout tabLayout;

  @NonNull
  public final ViewPager2 viewPager2;

  public FragmentGenresBinding(@NonNull ConstraintLayout rootView, @NonNull ZSToolBar bar,
      @NonNull RConstraintLayout clSearch, @NonNull LayoutGlobalErrorBinding includeGlobalError,
      @NonNull LoadingView loadingView, @NonNull NiftyTab2Layout tabLayout,
      @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.bar = bar;
    this.clSearch = clSearch;
    this.includeGlobalError = includeGlobalError;
    this.loadingView = loadingView;
    this.tabLayout = tabLayout;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGenresBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to derive LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGenresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root, which bind needs; parent only
    // shapes the LayoutParams.
    View root = inflater.inflate(R.layout.fragment_genres, parent, false);
    // parent must be non-null here, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGenresBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    missingId: {
      id = R.id.bar;
      ZSToolBar bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.cl_search;
      RConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.include_global_error;
      View includeGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (includeGlobalError == null) {
        break missingId;
      }
      // This call can throw on its own for a view missing inside the include, before loading_view
      // is checked.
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

      id = R.id.viewPager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a root that is not a ConstraintLayout fails on
      // this cast.
      return new FragmentGenresBinding((ConstraintLayout) rootView, bar, clSearch,
          binding_includeGlobalError, loadingView, tabLayout, viewPager2);
    }
    // Example: if bar is missing, id is still R.id.bar from the first step and the message reports
    // bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
