/*
 * Binds the item_scene_chapter_end layout, whose root is itself an ExposureLayout holding a corner
 * image, a border view and an elevation view. inflate builds the tree detached, optionally
 * attaches it to parent, and calls bind on the root. bind finds the three children by id and
 * reuses the root as layoutExposure, so that field and rootView refer to the same object.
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

public final class ItemSceneChapterEndBinding implements ViewBinding {
  @NonNull
  public final ExposureLayout rootView;

  @NonNull
  public final CornerImageView ivBanner;

  /**
   * Same object as rootView, not a separate child view.
   */
  @NonNull
  public final ExposureLayout layoutExposure;

  @NonNull
  public final View sceneBorder;

  @NonNull
  public final View sceneElevation;

  public ItemSceneChapterEndBinding(@NonNull ExposureLayout rootView,
      @NonNull CornerImageView ivBanner, @NonNull ExposureLayout layoutExposure,
      @NonNull View sceneBorder, @NonNull View sceneElevation) {
    this.rootView = rootView;
    this.ivBanner = ivBanner;
    this.layoutExposure = layoutExposure;
    this.sceneBorder = sceneBorder;
    this.sceneElevation = sceneElevation;
  }

  @Override
  @NonNull
  public ExposureLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSceneChapterEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws a NullPointerException at addView; a parent with
   * false only shapes the root's layout params.
   */
  @NonNull
  public static ItemSceneChapterEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_scene_chapter_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSceneChapterEndBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_banner;
      CornerImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      // The root fills this role itself, so it is cast instead of searched for. id is not updated
      // here, so a root of the wrong type throws ClassCastException without a resource name.
      ExposureLayout layoutExposure = (ExposureLayout) rootView;

      id = R.id.scene_border;
      View sceneBorder = ViewBindings.findChildViewById(rootView, id);
      if (sceneBorder == null) {
        break missingId;
      }

      id = R.id.scene_elevation;
      View sceneElevation = ViewBindings.findChildViewById(rootView, id);
      if (sceneElevation == null) {
        break missingId;
      }

      return new ItemSceneChapterEndBinding((ExposureLayout) rootView, ivBanner, layoutExposure,
          sceneBorder, sceneElevation);
    }
    // id holds the first missing child among iv_banner, scene_border and scene_elevation, checked
    // in that order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
