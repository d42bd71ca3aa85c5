/*
 * Binds the view_img_reader_bottom_local_advert layout: an ImageView, a close ImageView and a
 * FrameLayout found by id, plus the root ConstraintLayout exposed a second time as adLocalRoot.
 * Both inflate overloads end in bind, which throws a NullPointerException naming the first id it
 * cannot find.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class ViewImgReaderBottomLocalAdvertBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView adLocalBottom;

  /**
   * Same object as rootView; bind fills it by casting the root rather than by looking it up.
   */
  @NonNull
  public final ConstraintLayout adLocalRoot;

  @NonNull
  public final ImageView ivAdvertClose;

  @NonNull
  public final FrameLayout llAdvertContent;

  public ViewImgReaderBottomLocalAdvertBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView adLocalBottom, @NonNull ConstraintLayout adLocalRoot,
      @NonNull ImageView ivAdvertClose, @NonNull FrameLayout llAdvertContent) {
    this.rootView = rootView;
    this.adLocalBottom = adLocalBottom;
    this.adLocalRoot = adLocalRoot;
    this.ivAdvertClose = ivAdvertClose;
    this.llAdvertContent = llAdvertContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImgReaderBottomLocalAdvertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImgReaderBottomLocalAdvertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. Attaching happens below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_img_reader_bottom_local_advert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImgReaderBottomLocalAdvertBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.ad_local_bottom;
      ImageView adLocalBottom = ViewBindings.findChildViewById(rootView, id);
      if (adLocalBottom == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only after ad_local_bottom is found and before iv_advert_close is
      // checked.
      ConstraintLayout adLocalRoot = (ConstraintLayout) rootView;

      id = R.id.iv_advert_close;
      ImageView ivAdvertClose = ViewBindings.findChildViewById(rootView, id);
      if (ivAdvertClose == null) {
        break missingId;
      }

      id = R.id.ll_advert_content;
      FrameLayout llAdvertContent = ViewBindings.findChildViewById(rootView, id);
      if (llAdvertContent == null) {
        break missingId;
      }

      // rootView and adLocalRoot are the same reference, so changing the visibility or padding of
      // one changes the other.
      return new ViewImgReaderBottomLocalAdvertBinding((ConstraintLayout) rootView, adLocalBottom,
          adLocalRoot, ivAdvertClose, llAdvertContent);
    }
    // Reached only by a break, when id holds the failed lookup, e.g. R.id.ll_advert_content if
    // only the FrameLayout is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
