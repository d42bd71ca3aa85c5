/*
 * Wraps the short_exit_label layout. inflate builds the tree and hands the root to bind, which
 * requires a FrameLayout root holding a tv_label RTextView. bind either returns both views or
 * throws, so tvLabel is never null in a returned binding.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RTextView;

public final class ShortExitLabelBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RTextView tvLabel;

  public ShortExitLabelBinding(@NonNull FrameLayout rootView, @NonNull RTextView tvLabel) {
    this.rootView = rootView;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortExitLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view. With no parent, the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortExitLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. When attachToParent is true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.short_exit_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortExitLabelBinding bind(@NonNull View rootView) {
    // Looks up the required child; if missing, it is reported by its resource name.
    int id;
    missingId: {
      // id is set before the lookup so that the error path after the block can name it.
      id = R.id.tv_label;
      RTextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, after tv_label was
      // already found.
      return new ShortExitLabelBinding((FrameLayout) rootView, tvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
