/*
 * Gives typed access to the splash recommendation layout's cover image, mask image and skip label.
 * Unlike the other bindings here, inflate adds the layout's views straight into the caller's
 * parent and then binds that parent, so the parent becomes the root and must be non-null. bind
 * looks up the three children in a fixed order and fails on the first one it cannot find.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RTextView;

public final class LayoutSplashRecommendBinding implements ViewBinding {
  /**
   * Holds whatever view bind received; after inflate this is the parent passed in, not a view
   * created from the layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView imgCover;

  @NonNull
  public final ImageView imgMask;

  @NonNull
  public final RTextView tvSkip;

  public LayoutSplashRecommendBinding(@NonNull View rootView, @NonNull ImageView imgCover,
      @NonNull ImageView imgMask, @NonNull RTextView tvSkip) {
    this.rootView = rootView;
    this.imgCover = imgCover;
    this.imgMask = imgMask;
    this.tvSkip = tvSkip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSplashRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent explicitly, before any inflation, because the layout's views are
    // attached to the parent and have nowhere else to go.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, so its return value is not kept;
    // bind is given the parent itself.
    inflater.inflate(R.layout.layout_splash_recommend, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutSplashRecommendBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.img_cover;
      ImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.img_mask;
      ImageView imgMask = ViewBindings.findChildViewById(rootView, id);
      if (imgMask == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      RTextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      return new LayoutSplashRecommendBinding(rootView, imgCover, imgMask, tvSkip);
    }
    // Example: if img_cover and img_mask resolve but tv_skip does not, id still holds
    // R.id.tv_skip, and the message ends with its full resource name in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
