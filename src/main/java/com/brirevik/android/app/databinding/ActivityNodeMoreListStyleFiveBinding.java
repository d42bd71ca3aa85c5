/*
 * Binds the activity_node_more_list_style_five layout, which has a toolbar, a tab layout and a
 * ViewPager2 under a ConstraintLayout root. The inflate overloads inflate the layout and hand the
 * root to bind. bind looks up the three children by id in declaration order, builds the binding
 * when all are present, and otherwise throws a NullPointerException naming the first missing id.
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
import com.brirevik.android.app.ui.page.widget.ZSToolBar;
import com.brirevik.android.app.ui.page.widget.slidetab.NiftyTab2Layout;

public final class ActivityNodeMoreListStyleFiveBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar bar;

  @NonNull
  public final NiftyTab2Layout tabLayout;

  @NonNull
  public final ViewPager2 viewPager2;

  public ActivityNodeMoreListStyleFiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZSToolBar bar, @NonNull NiftyTab2Layout tabLayout, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.bar = bar;
    this.tabLayout = tabLayout;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNodeMoreListStyleFiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNodeMoreListStyleFiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching; it is added to parent only when attachToParent is
    // true, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_node_more_list_style_five, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNodeMoreListStyleFiveBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so the exception below can name the exact view that broke out
    // of the block.
    missingId: {
      id = R.id.bar;
      ZSToolBar bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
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

      // Casting rootView throws ClassCastException for any root that is not a ConstraintLayout.
      return new ActivityNodeMoreListStyleFiveBinding((ConstraintLayout) rootView, bar, tabLayout,
          viewPager2);
    }
    // With tab_layout missing, for example, the name resolved here is package:id/tab_layout, and
    // viewPager2 is not looked up at all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
