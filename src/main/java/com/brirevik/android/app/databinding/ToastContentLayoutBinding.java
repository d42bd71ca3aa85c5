/*
 * Wraps the toast_content_layout layout. inflate builds the tree and passes its root to bind,
 * which finds the content and title text views under a LinearLayout root and stores all three.
 * bind either returns a fully filled object or throws, so neither text field can be null.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class ToastContentLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView toastLayoutContent;

  @NonNull
  public final TextView toastLayoutTitle;

  public ToastContentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView toastLayoutContent, @NonNull TextView toastLayoutTitle) {
    this.rootView = rootView;
    this.toastLayoutContent = toastLayoutContent;
    this.toastLayoutTitle = toastLayoutTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always given to the inflater, so a non-null parent only supplies matching layout
    // params. Attaching, if asked, happens at addView, which needs that parent.
    View root = inflater.inflate(R.layout.toast_content_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastContentLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // The content view is looked up first, so if both children are absent the error names
      // toast_layout_content. id always holds whichever lookup failed.
      id = R.id.toast_layout_content;
      TextView toastLayoutContent = ViewBindings.findChildViewById(rootView, id);
      if (toastLayoutContent == null) {
        break missingId;
      }

      id = R.id.toast_layout_title;
      TextView toastLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (toastLayoutTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout, after both
      // children were found.
      return new ToastContentLayoutBinding((LinearLayout) rootView, toastLayoutContent,
          toastLayoutTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
