/*
 * Binds the item_scene_book_exit layout, a ConstraintLayout holding a banner image, an exposure
 * layout, a shorts tag and a mask view. Either inflate overload builds the tree detached,
 * optionally attaches it to parent, and passes the root to bind. bind looks up the four children
 * in order. It constructs the binding only when all four exist, and otherwise throws with the
 * first missing id's resource name.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.BookImageView;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RTextView;

public final class ItemSceneBookExitBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BookImageView ivBanner;

  @NonNull
  public final ExposureLayout layoutExposure;

  @NonNull
  public final RTextView tvShortsTag;

  /**
   * A plain View with no type-specific API; callers reach it only through View methods.
   */
  @NonNull
  public final View viewMask;

  public ItemSceneBookExitBinding(@NonNull ConstraintLayout rootView,
      @NonNull BookImageView ivBanner, @NonNull ExposureLayout layoutExposure,
      @NonNull RTextView tvShortsTag, @NonNull View viewMask) {
    this.rootView = rootView;
    this.ivBanner = ivBanner;
    this.layoutExposure = layoutExposure;
    this.tvShortsTag = tvShortsTag;
    this.viewMask = viewMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSceneBookExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent without attaching only supplies layout params. attachToParent true needs a
   * non-null parent, or addView throws.
   */
  @NonNull
  public static ItemSceneBookExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_scene_book_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSceneBookExitBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // This order decides which id is reported when several are missing: iv_banner, then
    // layout_exposure, tv_shorts_tag and view_mask.
    missingId: {
      id = R.id.iv_banner;
      BookImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.layout_exposure;
      ExposureLayout layoutExposure = ViewBindings.findChildViewById(rootView, id);
      if (layoutExposure == null) {
        break missingId;
      }

      id = R.id.tv_shorts_tag;
      RTextView tvShortsTag = ViewBindings.findChildViewById(rootView, id);
      if (tvShortsTag == null) {
        break missingId;
      }

      id = R.id.view_mask;
      View viewMask = ViewBindings.findChildViewById(rootView, id);
      if (viewMask == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a ConstraintLayout.
      return new ItemSceneBookExitBinding((ConstraintLayout) rootView, ivBanner, layoutExposure,
          tvShortsTag, viewMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
