/*
 * Binds lay_banner_item: an ExposureLayout root that holds one RImageView. inflate builds the tree
 * and passes the root to bind. bind finds the image by ID and throws with its resource name if it
 * is absent; otherwise it returns a binding whose root and layoutExposure fields are the same
 * view.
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
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RImageView;

public final class LayBannerItemBinding implements ViewBinding {
  @NonNull
  public final ExposureLayout rootView;

  @NonNull
  public final RImageView ivImage;

  /**
   * Same object as rootView, taken from the root cast in bind.
   */
  @NonNull
  public final ExposureLayout layoutExposure;

  public LayBannerItemBinding(@NonNull ExposureLayout rootView, @NonNull RImageView ivImage,
      @NonNull ExposureLayout layoutExposure) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.layoutExposure = layoutExposure;
  }

  @Override
  @NonNull
  public ExposureLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayBannerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only, and attaching is explicit below, so a null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.lay_banner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayBannerItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error message.
    int id;
    missingId: {
      // The image is the only child looked up, so a NullPointerException from bind always names
      // iv_image.
      RImageView ivImage = ViewBindings.findChildViewById(rootView, R.id.iv_image);
      if (ivImage == null) {
        id = R.id.iv_image;
        break missingId;
      }

      // This cast comes after the lookup, so a missing image is reported before a wrong root type
      // would be.
      ExposureLayout layoutExposure = (ExposureLayout) rootView;

      return new LayBannerItemBinding((ExposureLayout) rootView, ivImage, layoutExposure);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
