/*
 * Wraps the views of the activity_main layout as typed fields, so callers don't need repeated
 * lookups. Both inflate overloads inflate the layout and pass the root to bind. bind finds each
 * required child by id in a fixed order and throws on the first one that is absent. A view tree
 * that already exists can go straight to bind. The constructor sets every field once, so a binding
 * always describes the tree it was built from.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.flyco.tablayout.CommonTabLayout;
import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.splash.SplashRecommendView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final CommonTabLayout homeMainTab;

  @NonNull
  public final ViewPager2 homeMainVp;

  @NonNull
  public final RelativeLayout rlBottomContainer;

  @NonNull
  public final SplashRecommendView splashRecommendView;

  /**
   * The view found under home_divider_line arrives as homeDividerLine and is stored in the
   * dividerLine field; every other argument keeps its name.
   */
  public ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull View homeDividerLine,
      @NonNull CommonTabLayout homeMainTab, @NonNull ViewPager2 homeMainVp,
      @NonNull RelativeLayout rlBottomContainer, @NonNull SplashRecommendView splashRecommendView) {
    this.rootView = rootView;
    this.dividerLine = homeDividerLine;
    this.homeMainTab = homeMainTab;
    this.homeMainVp = homeMainVp;
    this.rlBottomContainer = rlBottomContainer;
    this.splashRecommendView = splashRecommendView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so attaching happens only through the addView
    // below. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break out of this labeled block it still
    // holds the id of the view that was not found.
    missingId: {
      id = R.id.home_divider_line;
      View homeDividerLine = ViewBindings.findChildViewById(rootView, id);
      if (homeDividerLine == null) {
        break missingId;
      }

      id = R.id.home_main_tab;
      CommonTabLayout homeMainTab = ViewBindings.findChildViewById(rootView, id);
      if (homeMainTab == null) {
        break missingId;
      }

      id = R.id.home_main_vp;
      ViewPager2 homeMainVp = ViewBindings.findChildViewById(rootView, id);
      if (homeMainVp == null) {
        break missingId;
      }

      id = R.id.rl_bottom_container;
      RelativeLayout rlBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomContainer == null) {
        break missingId;
      }

      id = R.id.splash_recommend_view;
      SplashRecommendView splashRecommendView = ViewBindings.findChildViewById(rootView, id);
      if (splashRecommendView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, so bind only
      // fits trees inflated from this layout.
      return new ActivityMainBinding((ConstraintLayout) rootView, homeDividerLine, homeMainTab,
          homeMainVp, rlBottomContainer, splashRecommendView);
    }
    // Only the first missing view is reported. If home_main_tab and home_main_vp are both absent,
    // the message names home_main_tab, in the form package:id/home_main_tab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
