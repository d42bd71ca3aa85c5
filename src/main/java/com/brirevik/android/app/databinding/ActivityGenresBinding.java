/*
 * Binds the activity_genres layout, whose root FrameLayout is itself the fragmentRoot container,
 * so bind performs no child lookup.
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

public final class ActivityGenresBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentRoot;

  public ActivityGenresBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentRoot) {
    this.rootView = rootView;
    this.fragmentRoot = fragmentRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGenresBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGenresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_genres, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGenresBinding bind(@NonNull View rootView) {
    // A null root is rejected with the message "rootView"; a root that is not a FrameLayout fails
    // with ClassCastException at the next cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // fragmentRoot and rootView end up as the same object, so both fields reach one container.
    FrameLayout fragmentRoot = (FrameLayout) rootView;

    return new ActivityGenresBinding((FrameLayout) rootView, fragmentRoot);
  }
}
