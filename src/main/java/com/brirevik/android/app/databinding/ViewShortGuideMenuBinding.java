/*
 * Binds the short guide layout's views to typed fields, using the layout's root RelativeLayout
 * both as the binding root and as llGuideOperation. The inflate overloads create the layout,
 * optionally attach it, and pass the new root to bind. bind looks up each child by ID and throws
 * with the resource name of the first one missing.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevik.android.app.R;

public final class ViewShortGuideMenuBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView lavReadNow;

  /**
   * Never looked up by ID: bind assigns the root view itself here, so this field and rootView are
   * the same object.
   */
  @NonNull
  public final RelativeLayout llGuideOperation;

  @NonNull
  public final AppCompatTextView tvContinue;

  @NonNull
  public final AppCompatTextView tvOperation;

  public ViewShortGuideMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView lavReadNow, @NonNull RelativeLayout llGuideOperation,
      @NonNull AppCompatTextView tvContinue, @NonNull AppCompatTextView tvOperation) {
    this.rootView = rootView;
    this.lavReadNow = lavReadNow;
    this.llGuideOperation = llGuideOperation;
    this.tvContinue = tvContinue;
    this.tvOperation = tvOperation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShortGuideMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShortGuideMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout parameters without
    // attaching; addView then attaches only when attachToParent is true, and with a null parent
    // that call throws a NullPointerException.
    View root = inflater.inflate(R.layout.view_short_guide_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShortGuideMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.lav_read_now;
      LottieAnimationView lavReadNow = ViewBindings.findChildViewById(rootView, id);
      if (lavReadNow == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after lav_read_now was
      // found; id keeps R.id.lav_read_now since no lookup is made.
      RelativeLayout llGuideOperation = (RelativeLayout) rootView;

      id = R.id.tv_continue;
      AppCompatTextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tv_operation;
      AppCompatTextView tvOperation = ViewBindings.findChildViewById(rootView, id);
      if (tvOperation == null) {
        break missingId;
      }

      return new ViewShortGuideMenuBinding((RelativeLayout) rootView, lavReadNow, llGuideOperation,
          tvContinue, tvOperation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
