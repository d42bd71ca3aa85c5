/*
 * Gives typed access to the views of the view_style_two_item layout, whose root is an
 * ExposureLayout. inflate passes the inflated root to bind. bind looks up the cover image and the
 * name text by id and throws a NullPointerException naming the first one missing.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.RoundImageView;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;

public final class ViewStyleTwoItemBinding implements ViewBinding {
  @NonNull
  public final ExposureLayout rootView;

  @NonNull
  public final RoundImageView imgCover;

  @NonNull
  public final ExposureLayout layoutExposure;

  @NonNull
  public final TextView tvName;

  public ViewStyleTwoItemBinding(@NonNull ExposureLayout rootView,
      @NonNull RoundImageView imgCover, @NonNull ExposureLayout layoutExposure,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.imgCover = imgCover;
    this.layoutExposure = layoutExposure;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ExposureLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStyleTwoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStyleTwoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; addView below does it, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_style_two_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStyleTwoItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_cover;
      RoundImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      // layoutExposure is the root itself rather than a child lookup, so it can never be missing,
      // and it and rootView refer to the same object. A root of any other type fails this cast
      // with a ClassCastException.
      ExposureLayout layoutExposure = (ExposureLayout) rootView;

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ViewStyleTwoItemBinding((ExposureLayout) rootView, imgCover, layoutExposure,
          tvName);
    }
    // id still holds the id of the failed lookup, either img_cover or tv_name, and it is reported
    // by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
