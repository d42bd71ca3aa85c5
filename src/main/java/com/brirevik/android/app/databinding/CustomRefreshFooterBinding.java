/*
 * Binds the custom_refresh_footer layout: a ConstraintLayout root holding a LottieAnimationView
 * and a TextView. inflate creates the tree detached, optionally adds it to a parent, and passes
 * the root to bind. bind finds loading_anim_view first and then tv_bottom, stopping with a
 * NullPointerException that names the first ID it cannot find. The constructor only stores the
 * three references.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevik.android.app.R;

public final class CustomRefreshFooterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView loadingAnimView;

  @NonNull
  public final TextView tvBottom;

  public CustomRefreshFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView loadingAnimView, @NonNull TextView tvBottom) {
    this.rootView = rootView;
    this.loadingAnimView = loadingAnimView;
    this.tvBottom = tvBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRefreshFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRefreshFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Passing false keeps the return value as the footer's own
    // root, which bind needs in order to cast it to ConstraintLayout.
    View root = inflater.inflate(R.layout.custom_refresh_footer, parent, false);
    if (attachToParent) {
      // Attaching manually after inflation means a true flag with a null parent throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRefreshFooterBinding bind(@NonNull View rootView) {
    int id;
    // If loading_anim_view is missing, the block exits before tv_bottom is checked, so the message
    // always names loading_anim_view even when both views are absent.
    missingId: {
      id = R.id.loading_anim_view;
      LottieAnimationView loadingAnimView = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimView == null) {
        break missingId;
      }

      id = R.id.tv_bottom;
      TextView tvBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvBottom == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of any other type throws a
      // ClassCastException after both children have been found.
      return new CustomRefreshFooterBinding((ConstraintLayout) rootView, loadingAnimView, tvBottom);
    }
    // getResourceName converts the ID left in id into a readable resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
