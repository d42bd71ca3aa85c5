/*
 * Gives typed access to the four required child views of the dialog_ad_unlock_failure layout.
 * inflate creates the tree and passes it to bind. bind returns a populated binding or throws when
 * a view id is absent.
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
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class DialogAdUnlockFailureBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RConstraintLayout clRetry;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView title;

  @NonNull
  public final RTextView tvRetry;

  public DialogAdUnlockFailureBinding(@NonNull ConstraintLayout rootView,
      @NonNull RConstraintLayout clRetry, @NonNull ImageView imgClose, @NonNull TextView title,
      @NonNull RTextView tvRetry) {
    this.rootView = rootView;
    this.clRetry = clRetry;
    this.imgClose = imgClose;
    this.title = title;
    this.tvRetry = tvRetry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdUnlockFailureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdUnlockFailureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params, while attachment is done separately below. attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_ad_unlock_failure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdUnlockFailureBinding bind(@NonNull View rootView) {
    // Before each lookup, id is set to the resource being searched for. After a break, it
    // therefore identifies the first missing view.
    int id;
    missingId: {
      // Views are checked in the order cl_retry, img_close, title, tv_retry. The first absent one
      // ends the search.
      id = R.id.cl_retry;
      RConstraintLayout clRetry = ViewBindings.findChildViewById(rootView, id);
      if (clRetry == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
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

      // This requires the inflated root to be a ConstraintLayout; any other type throws
      // ClassCastException.
      return new DialogAdUnlockFailureBinding((ConstraintLayout) rootView, clRetry, imgClose, title,
          tvRetry);
    }
    // This runs only after a break. It converts the failing id to its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
