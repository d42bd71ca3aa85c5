/*
 * Holds the views of the global error layout: a ConstraintLayout root with the imgError image, the
 * tvError text and the tvRetry RTextView. Both inflate overloads end in bind, which finds the
 * three children by ID in order. bind either returns them with the root or throws, naming the
 * first one missing.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RTextView;

public final class LayoutGlobalErrorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgError;

  @NonNull
  public final ConstraintLayout rootGlobalError;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final RTextView tvRetry;

  public LayoutGlobalErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgError, @NonNull ConstraintLayout rootGlobalError,
      @NonNull TextView tvError, @NonNull RTextView tvRetry) {
    this.rootView = rootView;
    this.imgError = imgError;
    this.rootGlobalError = rootGlobalError;
    this.tvError = tvError;
    this.tvRetry = tvRetry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGlobalErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached, then attaches to parent only if attachToParent is true, and that case needs
   * a non-null parent.
   */
  @NonNull
  public static LayoutGlobalErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_global_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGlobalErrorBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id on the failing view, for example R.id.tv_error when that
    // text is missing, and tv_retry is left unsearched.
    missingId: {
      id = R.id.img_error;
      ImageView imgError = ViewBindings.findChildViewById(rootView, id);
      if (imgError == null) {
        break missingId;
      }

      // rootGlobalError is the root itself cast to ConstraintLayout, so it and rootView are the
      // same object, and any other root type throws ClassCastException.
      ConstraintLayout rootGlobalError = (ConstraintLayout) rootView;

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_retry;
      RTextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      return new LayoutGlobalErrorBinding((ConstraintLayout) rootView, imgError, rootGlobalError,
          tvError, tvRetry);
    }
    // Converts the failing ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
