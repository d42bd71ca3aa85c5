/*
 * Binds the error image, the error text and the retry button of layout_small_global_error, plus
 * the root itself under a second name. inflate creates a fresh tree and attaches it by hand only
 * when asked. bind resolves the three children and casts the root, throwing if a child is missing.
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

public final class LayoutSmallGlobalErrorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgError;

  /**
   * Set from the root cast, so it is the same ConstraintLayout as rootView.
   */
  @NonNull
  public final ConstraintLayout rootGlobalError;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final RTextView tvRetry;

  public LayoutSmallGlobalErrorBinding(@NonNull ConstraintLayout rootView,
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
  public static LayoutSmallGlobalErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation, with no parent for layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSmallGlobalErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is this layout's root; the later addView
    // keeps that result but needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_small_global_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSmallGlobalErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_error;
      ImageView imgError = ViewBindings.findChildViewById(rootView, id);
      if (imgError == null) {
        break missingId;
      }

      // The cast runs after the image lookup; a root that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view error.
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

      return new LayoutSmallGlobalErrorBinding((ConstraintLayout) rootView, imgError,
          rootGlobalError, tvError, tvRetry);
    }
    // Only the first missing child is reported; for example, with both tv_error and tv_retry
    // absent, the message names tv_error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
