/*
 * Binds the activity_inbox layout, which holds a toolbar, a tab layout and a pager under a
 * ConstraintLayout root. bind resolves the three children in order and throws on the first missing
 * one, while the main field is the root itself, taken by a cast.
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

import com.flyco.tablayout.CommonTabLayout;
import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.NoScrollViewPager;
import com.brirevik.android.app.ui.page.widget.ZSToolBar;

public final class ActivityInboxBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar bar;

  /**
   * Same object as rootView, since bind casts the root into it rather than looking it up.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final CommonTabLayout tabLayout;

  @NonNull
  public final NoScrollViewPager vp;

  public ActivityInboxBinding(@NonNull ConstraintLayout rootView, @NonNull ZSToolBar bar,
      @NonNull ConstraintLayout main, @NonNull CommonTabLayout tabLayout,
      @NonNull NoScrollViewPager vp) {
    this.rootView = rootView;
    this.bar = bar;
    this.main = main;
    this.tabLayout = tabLayout;
    this.vp = vp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_inbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInboxBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.bar;
      ZSToolBar bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      // No id is assigned here because the root cannot be missing; a failure on tab_layout right
      // after still reports tab_layout, not bar.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tab_layout;
      CommonTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.vp;
      NoScrollViewPager vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      // Reaching this line means bar, tab_layout and vp were all found; the root is passed twice,
      // once as rootView and once as main.
      return new ActivityInboxBinding((ConstraintLayout) rootView, bar, main, tabLayout, vp);
    }
    // For a missing vp, id is R.id.vp and the message names that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
