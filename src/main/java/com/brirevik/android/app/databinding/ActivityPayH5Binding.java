/*
 * Binds the activity_pay_h5 layout: a toolbar, an error panel with images, texts and a retry
 * button, and a FrameLayout container. The inflate overloads inflate the layout and pass the root
 * to bind. bind looks up eight children by id and throws a NullPointerException for the first one
 * missing. The root view is not looked up; it is cast and stored twice, as rootView and as root.
 * Both fields therefore hold the same object.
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
import com.brirevik.android.app.ui.page.widget.ZSToolBar;
import com.ruffian.library.widget.RTextView;

public final class ActivityPayH5Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar bar;

  @NonNull
  public final ImageView imgError;

  @NonNull
  public final ImageView imgErrorBack;

  @NonNull
  public final ConstraintLayout rootGlobalError;

  /**
   * Refers to the same ConstraintLayout as rootView, because bind passes one object for both
   * arguments.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final RTextView tvRetry;

  @NonNull
  public final TextView tvTile;

  @NonNull
  public final FrameLayout webviewLayout;

  /**
   * The rootView and root parameters are separate, but bind supplies the same instance for both.
   */
  public ActivityPayH5Binding(@NonNull ConstraintLayout rootView, @NonNull ZSToolBar bar,
      @NonNull ImageView imgError, @NonNull ImageView imgErrorBack,
      @NonNull ConstraintLayout rootGlobalError, @NonNull ConstraintLayout root,
      @NonNull TextView tvError, @NonNull RTextView tvRetry, @NonNull TextView tvTile,
      @NonNull FrameLayout webviewLayout) {
    this.rootView = rootView;
    this.bar = bar;
    this.imgError = imgError;
    this.imgErrorBack = imgErrorBack;
    this.rootGlobalError = rootGlobalError;
    this.root = root;
    this.tvError = tvError;
    this.tvRetry = tvRetry;
    this.tvTile = tvTile;
    this.webviewLayout = webviewLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayH5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done only through addView, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_pay_h5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPayH5Binding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so the value left after a break identifies the missing view.
    missingId: {
      id = R.id.bar;
      ZSToolBar bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.img_error;
      ImageView imgError = ViewBindings.findChildViewById(rootView, id);
      if (imgError == null) {
        break missingId;
      }

      id = R.id.img_error_back;
      ImageView imgErrorBack = ViewBindings.findChildViewById(rootView, id);
      if (imgErrorBack == null) {
        break missingId;
      }

      id = R.id.root_global_error;
      ConstraintLayout rootGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (rootGlobalError == null) {
        break missingId;
      }

      // The layout's root itself carries the root_view id.
      ConstraintLayout root = (ConstraintLayout) rootView;

      // The root is taken without any lookup, so it can never be the view this method reports as
      // missing.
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

      id = R.id.tv_tile;
      TextView tvTile = ViewBindings.findChildViewById(rootView, id);
      if (tvTile == null) {
        break missingId;
      }

      // The container view must be a FrameLayout in the layout; any other class makes this
      // assignment throw ClassCastException.
      id = R.id.webview_layout;
      FrameLayout webviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (webviewLayout == null) {
        break missingId;
      }

      // root fills both the first and the sixth argument, so the rootView and root fields end up
      // referring to one object.
      return new ActivityPayH5Binding(root, bar, imgError, imgErrorBack,
          rootGlobalError, root, tvError, tvRetry, tvTile, webviewLayout);
    }
    // Only the first missing view is reported: if img_error and tv_retry are both absent, the
    // message names package:id/img_error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
