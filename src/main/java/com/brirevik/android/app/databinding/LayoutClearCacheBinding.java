/*
 * Holds the views of the clear cache layout, whose ConstraintLayout root contains the clRetry
 * LinearLayout, the desc and title texts, the imgClose and ivVideo images and the tvRetry
 * RTextView. Both inflate overloads finish in bind, which looks up the six children by ID in a
 * fixed order. bind builds the binding only if every one of them is found.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RTextView;

public final class LayoutClearCacheBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout clRetry;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final TextView title;

  @NonNull
  public final RTextView tvRetry;

  public LayoutClearCacheBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout clRetry, @NonNull TextView desc, @NonNull ImageView imgClose,
      @NonNull ImageView ivVideo, @NonNull TextView title, @NonNull RTextView tvRetry) {
    this.rootView = rootView;
    this.clRetry = clRetry;
    this.desc = desc;
    this.imgClose = imgClose;
    this.ivVideo = ivVideo;
    this.title = title;
    this.tvRetry = tvRetry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutClearCacheBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, the detached root is added to parent afterwards, so parent must then
   * be non-null. Inflating with attach set to false still lets parent supply layout parameters.
   */
  @NonNull
  public static LayoutClearCacheBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_clear_cache, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutClearCacheBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks here with id still naming that view, so only the first
    // missing one is reported. For example, if desc is absent, the message uses the resource name
    // of R.id.desc and the four later views are not searched.
    missingId: {
      id = R.id.cl_retry;
      LinearLayout clRetry = ViewBindings.findChildViewById(rootView, id);
      if (clRetry == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.iv_video;
      ImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_retry;
      RTextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout rather than looked up, so a root of another type
      // throws ClassCastException.
      return new LayoutClearCacheBinding((ConstraintLayout) rootView, clRetry, desc, imgClose,
          ivVideo, title, tvRetry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
