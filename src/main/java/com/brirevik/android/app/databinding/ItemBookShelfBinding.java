/*
 * Wraps one shelf cell from item_book_shelf: a ConstraintLayout containing a recommendation label,
 * cover, selection image, exposure layout, book name and shorts tag. Either inflate overload
 * produces the view and delegates to bind. bind finds the six children by id in declaration order.
 * The binding is built only after all six lookups succeed; otherwise a NullPointerException names
 * the first missing id.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

/** Binding class for the item_book_shelf layout. */
public final class ItemBookShelfBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final TextView recommend;

  @NonNull public final BookImageView cover;

  @NonNull public final ImageView select;

  /**
   * A child located by the layout_exposure id, distinct from rootView.
   */
  @NonNull public final ExposureLayout exposure;

  @NonNull public final TextView bookName;

  @NonNull public final RTextView shortsTag;

  public ItemBookShelfBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull TextView bookRecommend,
      @NonNull BookImageView imgCover,
      @NonNull ImageView imgSelect,
      @NonNull ExposureLayout layoutExposure,
      @NonNull TextView tvBookName,
      @NonNull RTextView tvShortsTag) {
    this.rootView = rootView;
    this.recommend = bookRecommend;
    this.cover = imgCover;
    this.select = imgSelect;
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
  public static ItemBookShelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookShelfBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the cell's layout params come from it even when the cell is not
    // attached. With attachToParent true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.item_book_shelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookShelfBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block by break skips the constructor and falls through to the throw.
    // The block can never run off its end, because its last statement returns.
    missingId: {
      id = R.id.book_recommend;
      TextView bookRecommend = ViewBindings.findChildViewById(rootView, id);
      if (bookRecommend == null) {
        break missingId;
      }

      id = R.id.img_cover;
      BookImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      // img_select is the third lookup. If it alone is missing, book_recommend and img_cover have
      // already been found and are dropped, and id equals R.id.img_select when the exception is
      // built.
      id = R.id.img_select;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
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

      return new ItemBookShelfBinding(
          (ConstraintLayout) rootView, bookRecommend, imgCover, imgSelect, layoutExposure,
          tvBookName, tvShortsTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
