/*
 * Gives typed access to the view_style_one layout, whose top-level element is an ExposureLayout
 * holding a CornerImageView with id iv_banner. inflate builds the tree unattached, optionally adds
 * it to parent, and hands the root to bind, which finds the banner and casts the root. rootView
 * and layoutExposure therefore refer to the same object.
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

public final class ViewStyleOneBinding implements ViewBinding {
  @NonNull
  public final ExposureLayout rootView;

  @NonNull
  public final CornerImageView ivBanner;

  @NonNull
  public final ExposureLayout layoutExposure;

  public ViewStyleOneBinding(@NonNull ExposureLayout rootView, @NonNull CornerImageView ivBanner,
      @NonNull ExposureLayout layoutExposure) {
    this.rootView = rootView;
    this.ivBanner = ivBanner;
    this.layoutExposure = layoutExposure;
  }

  @Override
  @NonNull
  public ExposureLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStyleOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStyleOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies LayoutParams here; when attachToParent is true it must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.view_style_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStyleOneBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // findChildViewById searches below the root, not the root itself, so iv_banner must be a
      // descendant; a root that is not a ViewGroup yields null and this id is reported missing.
      id = R.id.iv_banner;
      CornerImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      // The root view itself is the exposure layout.
      ExposureLayout layoutExposure = (ExposureLayout) rootView;

      return new ViewStyleOneBinding((ExposureLayout) rootView, ivBanner, layoutExposure);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
