/*
 * Holds the views of the dialog error layout: a ConstraintLayout root with the clRetry
 * LinearLayout, the desc text, the imgClose and ivVideo images and the tvRetry RTextView. Both
 * inflate overloads funnel into bind, which finds the five children by ID in a fixed order, then
 * casts the root and builds the binding. The first missing child stops the search and raises an
 * exception.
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

public final class LayoutDialogErrorBinding implements ViewBinding {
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
  public final RTextView tvRetry;

  public LayoutDialogErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout clRetry, @NonNull TextView desc, @NonNull ImageView imgClose,
      @NonNull ImageView ivVideo, @NonNull RTextView tvRetry) {
    this.rootView = rootView;
    this.clRetry = clRetry;
    this.desc = desc;
    this.imgClose = imgClose;
    this.ivVideo = ivVideo;
    this.tvRetry = tvRetry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached, so parent only supplies layout parameters. It is added to
   * parent afterwards only when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static LayoutDialogErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dialog_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogErrorBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out leaves id on the ID that failed, for example R.id.iv_video when ivVideo is
    // absent, so tv_retry is never looked up.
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

      id = R.id.tv_retry;
      RTextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new LayoutDialogErrorBinding((ConstraintLayout) rootView, clRetry, desc, imgClose,
          ivVideo, tvRetry);
    }
    // The resource name of the failing ID goes into the NullPointerException message, naming the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
