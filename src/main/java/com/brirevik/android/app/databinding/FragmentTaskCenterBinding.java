/*
 * Inflates the task-center layout and exposes a web view container, a loading view and an error
 * panel with an image, a message and a retry button. bind requires each child by ID in declaration
 * order and throws an exception naming the first one absent. The layout root is captured twice,
 * once as rootLayout, which getRoot returns, and once as rootView, so both fields refer to the
 * same object.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.LoadingView;
import com.ruffian.library.widget.RTextView;

public final class FragmentTaskCenterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView imgError;

  @NonNull
  public final LoadingView loadingView;

  /**
   * A nested ConstraintLayout found by ID, distinct from the root even though it has the same
   * type.
   */
  @NonNull
  public final ConstraintLayout rootGlobalError;

  /**
   * The same object as rootLayout; bind passes the cast root for both constructor arguments.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final RTextView tvRetry;

  @NonNull
  public final FrameLayout webviewLayout;

  public FragmentTaskCenterBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageView imgError, @NonNull LoadingView loadingView,
      @NonNull ConstraintLayout rootGlobalError, @NonNull ConstraintLayout rootView,
      @NonNull TextView tvError, @NonNull RTextView tvRetry, @NonNull FrameLayout webviewLayout) {
    this.rootLayout = rootLayout;
    this.imgError = imgError;
    this.loadingView = loadingView;
    this.rootGlobalError = rootGlobalError;
    this.rootView = rootView;
    this.tvError = tvError;
    this.tvRetry = tvRetry;
    this.webviewLayout = webviewLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns rootLayout, not the field named rootView, though both hold the same view.
    return rootLayout;
  }

  @NonNull
  public static FragmentTaskCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_task_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskCenterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_error;
      ImageView imgError = ViewBindings.findChildViewById(rootView, id);
      if (imgError == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Found below the root, so this is a child container. If it is missing, binding stops before
      // the text and retry lookups run.
      id = R.id.root_global_error;
      ConstraintLayout rootGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (rootGlobalError == null) {
        break missingId;
      }

      // Because the cast happens in the middle of the lookups, a root that is not a
      // ConstraintLayout throws ClassCastException after the first three views are found but
      // before the rest are checked.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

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

      id = R.id.webview_layout;
      // The web view container is the last lookup, so its absence is reported only when every
      // earlier view exists.
      FrameLayout webviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (webviewLayout == null) {
        break missingId;
      }

      return new FragmentTaskCenterBinding((ConstraintLayout) rootView, imgError, loadingView,
          rootGlobalError, rootView_, tvError, tvRetry, webviewLayout);
    }
    // Reached only through a break, with id still set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
