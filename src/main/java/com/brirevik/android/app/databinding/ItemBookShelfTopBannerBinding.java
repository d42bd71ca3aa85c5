/*
 * Wraps the item_book_shelf_top_banner layout, whose root is an ExposureLayout holding a
 * CornerImageView banner. bind looks up only the banner by id; the exposure field is not searched
 * for but reuses the root.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.CornerImageView;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;

/** Binding class for the item_book_shelf_top_banner layout. */
public final class ItemBookShelfTopBannerBinding implements ViewBinding {
  @NonNull public final ExposureLayout rootView;

  @NonNull public final CornerImageView banner;

  /**
   * Same instance as rootView; both are filled from the single cast in bind.
   */
  @NonNull public final ExposureLayout exposure;

  public ItemBookShelfTopBannerBinding(
      @NonNull ExposureLayout rootView,
      @NonNull CornerImageView ivBanner,
      @NonNull ExposureLayout layoutExposure) {
    this.rootView = rootView;
    this.banner = ivBanner;
    this.exposure = layoutExposure;
  }

  @Override
  @NonNull
  public ExposureLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookShelfTopBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookShelfTopBannerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_book_shelf_top_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookShelfTopBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // iv_banner is the only required child, so it is the only id that can appear in the thrown
      // message.
      id = R.id.iv_banner;
      CornerImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      // The root is cast rather than found because findChildViewById only inspects descendants. A
      // root that is not an ExposureLayout throws ClassCastException here.
      return new ItemBookShelfTopBannerBinding(
          (ExposureLayout) rootView, ivBanner, (ExposureLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
