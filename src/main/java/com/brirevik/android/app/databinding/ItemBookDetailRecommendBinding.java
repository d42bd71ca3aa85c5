/*
 * Gives typed access to a recommended-book cell from item_book_detail_recommend: a
 * ConstraintLayout holding a cover image, an ExposureLayout, a name label and a shorts tag. The
 * inflate overloads create the views and pass them to bind. bind resolves the four children by id
 * in a fixed order and fails on the first one that is missing.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.BookImageView;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RTextView;

/** Binding class for the item_book_detail_recommend layout. */
public final class ItemBookDetailRecommendBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final BookImageView cover;

  /**
   * Unlike in the message and top-banner items, this ExposureLayout is a child found by the
   * layout_exposure id, not the root.
   */
  @NonNull public final ExposureLayout exposure;

  @NonNull public final TextView bookName;

  @NonNull public final RTextView shortsTag;

  public ItemBookDetailRecommendBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull BookImageView imgCover,
      @NonNull ExposureLayout layoutExposure,
      @NonNull TextView tvBookName,
      @NonNull RTextView tvShortsTag) {
    this.rootView = rootView;
    this.cover = imgCover;
    this.exposure = layoutExposure;
    this.bookName = tvBookName;
    this.shortsTag = tvShortsTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookDetailRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookDetailRecommendBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the parent, which may be null, only shapes the layout params. The
    // binding's root is the inflated ConstraintLayout, never the parent.
    View root = inflater.inflate(R.layout.item_book_detail_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookDetailRecommendBinding bind(@NonNull View rootView) {
    int id;
    // The checks run img_cover, layout_exposure, tv_book_name, then tv_shorts_tag, and id is
    // reassigned before each. The thrown message therefore names the first missing view, even when
    // later ones are also absent.
    missingId: {
      id = R.id.img_cover;
      BookImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.layout_exposure;
      ExposureLayout layoutExposure = ViewBindings.findChildViewById(rootView, id);
      if (layoutExposure == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_shorts_tag;
      RTextView tvShortsTag = ViewBindings.findChildViewById(rootView, id);
      if (tvShortsTag == null) {
        break missingId;
      }

      // The root cast assumes the layout's top-level element is a ConstraintLayout.
      return new ItemBookDetailRecommendBinding(
          (ConstraintLayout) rootView, imgCover, layoutExposure, tvBookName, tvShortsTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
