/*
 * Gives typed access to the coins and bonus details screen: a toolbar, a NiftyTabLayout and a
 * NoScrollViewPager under a ConstraintLayout root. The inflate overloads inflate the layout and
 * delegate to bind. bind resolves the three children by id in a fixed order and returns the
 * binding only when all three exist. Otherwise it throws an exception carrying the resource name
 * of the first missing id.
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

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.NoScrollViewPager;
import com.brirevik.android.app.ui.page.widget.ZSToolBar;
import com.brirevik.android.app.ui.page.widget.slidetab.NiftyTabLayout;

public final class ActivityCoinsAndBonusDetailsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar toolbar;

  @NonNull
  public final NiftyTabLayout tabLayout;

  @NonNull
  public final NoScrollViewPager viewPager;

  public ActivityCoinsAndBonusDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZSToolBar toolbar, @NonNull NiftyTabLayout tabLayout,
      @NonNull NoScrollViewPager viewPager) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCoinsAndBonusDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoinsAndBonusDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned view is its own root. Attaching is a
    // separate addView call, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_coins_and_bonus_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCoinsAndBonusDetailsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is named in the exception.
    int id;
    missingId: {
      // The lookups run in the order bar, tab_layout, vp and stop at the first null. If both bar
      // and vp are absent, only bar is reported.
      id = R.id.bar;
      ZSToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      NiftyTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.vp;
      NoScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; the cast throws ClassCastException otherwise.
      return new ActivityCoinsAndBonusDetailsBinding((ConstraintLayout) rootView, toolbar,
          tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
