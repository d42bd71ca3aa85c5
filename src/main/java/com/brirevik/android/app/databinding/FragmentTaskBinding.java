/*
 * Inflates the task fragment layout and exposes its tab strip and pager through final fields.
 * inflate delegates to bind, which requires both children by ID and throws an exception naming the
 * first one absent. The root is cast to ConstraintLayout and returned by getRoot.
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
import com.brirevik.android.app.ui.page.widget.slidetab.NiftyTab2Layout;

public final class FragmentTaskBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final NiftyTab2Layout tabLayout;

  @NonNull
  public final ViewPager2 viewPager2;

  public FragmentTaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull NiftyTab2Layout tabLayout, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attaching is requested, the parent is added to
    // afterwards, not by the inflater.
    View root = inflater.inflate(R.layout.fragment_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in order, tab strip before pager, so when both are missing the error names
      // tab_layout.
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

      // Both lookups succeeded at this point, but a root that is not a ConstraintLayout still
      // fails here with ClassCastException.
      return new FragmentTaskBinding((ConstraintLayout) rootView, tabLayout, viewPager2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
