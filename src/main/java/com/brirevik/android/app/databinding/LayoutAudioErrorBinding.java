/*
 * Binds the audio error layout by locating the error image, error text and retry view under a
 * ConstraintLayout root and keeping them with that root in final fields. The inflate overloads
 * first build the hierarchy and then pass its root to bind, which stops at the first ID it cannot
 * find.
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

public final class LayoutAudioErrorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgError;

  /**
   * Not looked up by ID: bind fills it with the root itself, so it and rootView refer to the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootGlobalError;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final RTextView tvRetry;

  public LayoutAudioErrorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgError,
      @NonNull ConstraintLayout rootGlobalError, @NonNull TextView tvError,
      @NonNull RTextView tvRetry) {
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
  public static LayoutAudioErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_error;
      ImageView imgError = ViewBindings.findChildViewById(rootView, id);
      if (imgError == null) {
        break missingId;
      }

      // If the passed root is not a ConstraintLayout, this cast throws ClassCastException once the
      // image is found and before the text views are searched.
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

      return new LayoutAudioErrorBinding((ConstraintLayout) rootView, imgError, rootGlobalError,
          tvError, tvRetry);
    }
    // Reached only through a break, with id holding the failed lookup; getResourceName turns it
    // into a full name, such as one ending in id/tv_retry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutAudioErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAudioErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Passing parent with attachToRoot false lets parent supply layout params while leaving
    // attachment to addView below, which needs a non-null parent when attachToRoot is true.
    View view = inflater.inflate(R.layout.layout_audio_error, parent, false);
    if (attachToRoot) {
      parent.addView(view);
    }
    return bind(view);
  }
}
