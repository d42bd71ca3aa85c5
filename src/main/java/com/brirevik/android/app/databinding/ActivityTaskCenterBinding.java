/*
 * Wraps the activity_task_center layout, whose root FrameLayout is also exposed as fragmentRoot.
 * bind performs no id lookups, so it fails only on a null root or a root that is not a
 * FrameLayout.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.R;

public final class ActivityTaskCenterBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentRoot;

  public ActivityTaskCenterBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentRoot) {
    this.rootView = rootView;
    this.fragmentRoot = fragmentRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTaskCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaskCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added to parent only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_task_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTaskCenterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // fragmentRoot is the root itself, not a child. Both fields hold the same object, so views
    // added to fragmentRoot are added directly to the root.
    FrameLayout fragmentRoot = (FrameLayout) rootView;

    return new ActivityTaskCenterBinding((FrameLayout) rootView, fragmentRoot);
  }
}
