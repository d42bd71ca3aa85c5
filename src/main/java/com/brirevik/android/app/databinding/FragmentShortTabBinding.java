/*
 * Inflates the short-tab fragment layout and holds typed references to its search bar, tab strip,
 * pager, marquee banner, reward animation, loading view and two included sub-layouts. Both inflate
 * overloads lead to bind, which looks up every required child by ID in a fixed order and throws on
 * the first one that is absent, so a returned binding never has a null field. The two included
 * layouts are wrapped in their own bindings by calling their bind methods on the include roots.
 * All fields are final, so an instance cannot change after construction.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.LoadingView;
import com.brirevik.android.app.ui.page.widget.slidetab.NiftyTab2Layout;
import com.ruffian.library.widget.RConstraintLayout;
import com.sunfusheng.marqueeview.MarqueeView;

public final class FragmentShortTabBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RConstraintLayout clSearch;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imgSearch;

  /**
   * Binding for the included continue-reading layout, built from the include's root view rather
   * than stored as a raw view.
   */
  @NonNull
  public final BottomContinueReadingBinding includeContinueReading;

  @NonNull
  public final LayoutGlobalErrorBinding includeGlobalError;

  @NonNull
  public final LottieAnimationView lavReward;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final NiftyTab2Layout tabLayout;

  @NonNull
  public final MarqueeView textBanner;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final ViewPager2 viewPager2;

  /**
   * Only stores the references and performs no lookups or checks, so bind is the usual way to get
   * an instance whose views belong together.
   */
  public FragmentShortTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull RConstraintLayout clSearch, @NonNull FrameLayout frameLayout,
      @NonNull ImageView imgSearch, @NonNull BottomContinueReadingBinding includeContinueReading,
      @NonNull LayoutGlobalErrorBinding includeGlobalError,
      @NonNull LottieAnimationView lavReward, @NonNull LoadingView loadingView,
      @NonNull NiftyTab2Layout tabLayout, @NonNull MarqueeView textBanner, @NonNull TextView tvSearch,
      @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.frameLayout = frameLayout;
    this.imgSearch = imgSearch;
    this.includeContinueReading = includeContinueReading;
    this.includeGlobalError = includeGlobalError;
    this.lavReward = lavReward;
    this.loadingView = loadingView;
    this.tabLayout = tabLayout;
    this.textBanner = textBanner;
    this.tvSearch = tvSearch;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShortTabBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the XML root's layout params have no parent to be resolved against, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShortTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent serves only for layout params. Attaching is
    // done explicitly below so that bind still receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_short_tab, parent, false);
    // Passing true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShortTabBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes the ID it is about to look up into id before searching, so a break leaves
    // id naming the first missing view. Success returns from inside the block and never reaches
    // the throw.
    missingId: {
      id = R.id.cl_search;
      RConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.img_search;
      ImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.include_continue_reading;
      View includeContinueReading = ViewBindings.findChildViewById(rootView, id);
      if (includeContinueReading == null) {
        break missingId;
      }
      // The nested bind may itself throw if a view required inside the included layout is missing.
      BottomContinueReadingBinding binding_includeContinueReading = BottomContinueReadingBinding.bind(includeContinueReading);

      id = R.id.include_global_error;
      View includeGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (includeGlobalError == null) {
        break missingId;
      }
      LayoutGlobalErrorBinding binding_includeGlobalError = LayoutGlobalErrorBinding.bind(includeGlobalError);

      id = R.id.lav_reward;
      LottieAnimationView lavReward = ViewBindings.findChildViewById(rootView, id);
      if (lavReward == null) {
        break missingId;
      }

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

      id = R.id.textBanner;
      MarqueeView textBanner = ViewBindings.findChildViewById(rootView, id);
      if (textBanner == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // The root is cast without a check, so binding a view that is not a ConstraintLayout throws
      // ClassCastException.
      return new FragmentShortTabBinding((ConstraintLayout) rootView, clSearch, frameLayout,
          imgSearch, binding_includeContinueReading, binding_includeGlobalError, lavReward,
          loadingView, tabLayout, textBanner, tvSearch, viewPager2);
    }
    // getResourceName turns the int ID into package:type/entry form, so a missing tv_search yields
    // a message ending in id/tv_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
