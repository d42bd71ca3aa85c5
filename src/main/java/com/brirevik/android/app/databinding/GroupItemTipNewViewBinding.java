/*
 * Wraps a layout whose root is a single ImageView with no children to look up, so bind only checks
 * and casts the given view.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.R;

public final class GroupItemTipNewViewBinding implements ViewBinding {
  @NonNull
  public final ImageView rootView;

  public GroupItemTipNewViewBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupItemTipNewViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupItemTipNewViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.group_item_tip_new_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupItemTipNewViewBinding bind(@NonNull View rootView) {
    // The explicit check makes a null argument fail with a NullPointerException carrying the
    // message rootView, even though the parameter is annotated non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not an ImageView throws ClassCastException here.
    return new GroupItemTipNewViewBinding((ImageView) rootView);
  }
}
