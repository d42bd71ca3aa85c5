/*
 * Binds the activity_hot_start_splash layout, whose root is itself a SplashRecommendView, so the
 * binding exposes that one view under two names and does no child lookup.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.splash.SplashRecommendView;

public final class ActivityHotStartSplashBinding implements ViewBinding {
  @NonNull
  public final SplashRecommendView rootView;

  @NonNull
  public final SplashRecommendView splashRecommendView;

  public ActivityHotStartSplashBinding(@NonNull SplashRecommendView rootView,
      @NonNull SplashRecommendView splashRecommendView) {
    this.rootView = rootView;
    this.splashRecommendView = splashRecommendView;
  }

  @Override
  @NonNull
  public SplashRecommendView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHotStartSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHotStartSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_hot_start_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHotStartSplashBinding bind(@NonNull View rootView) {
    // Null is the only case rejected with a message; a root of any other view type fails with
    // ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    SplashRecommendView splashRecommendView = (SplashRecommendView) rootView;

    // Both constructor arguments are the same object, so rootView and splashRecommendView refer to
    // one view.
    return new ActivityHotStartSplashBinding((SplashRecommendView) rootView, splashRecommendView);
  }
}
