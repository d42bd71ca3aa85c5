/*
 * Binds the item_trending_search layout: a ConstraintLayout root with a cover image, an
 * ExposureLayout, a SingleFlowLayout, three TextViews and an RTextView. inflate creates the view
 * tree from the layout and passes its root to bind. bind looks up each of the seven children by
 * ID, stops at the first one missing and throws with its resource name; otherwise it returns a
 * binding holding every reference. The binding does no work after construction.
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
import com.brirevik.android.app.ui.page.widget.SingleFlowLayout;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RTextView;

public final class ItemTrendingSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind fills both fields from the one root view.
   */
  @NonNull
  public final ConstraintLayout clTrendingSearch;

  @NonNull
  public final BookImageView imgCover;

  @NonNull
  public final ExposureLayout layoutExposure;

  @NonNull
  public final SingleFlowLayout sflLabel;

  @NonNull
  public final TextView tvBookDes;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvIndex;

  @NonNull
  public final RTextView tvShortsTag;

  public ItemTrendingSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTrendingSearch, @NonNull BookImageView imgCover,
      @NonNull ExposureLayout layoutExposure, @NonNull SingleFlowLayout sflLabel,
      @NonNull TextView tvBookDes, @NonNull TextView tvBookName, @NonNull TextView tvIndex,
      @NonNull RTextView tvShortsTag) {
    this.rootView = rootView;
    this.clTrendingSearch = clTrendingSearch;
    this.imgCover = imgCover;
    this.layoutExposure = layoutExposure;
    this.sflLabel = sflLabel;
    this.tvBookDes = tvBookDes;
    this.tvBookName = tvBookName;
    this.tvIndex = tvIndex;
    this.tvShortsTag = tvShortsTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrendingSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrendingSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and attaching is done explicitly below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_trending_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrendingSearchBinding bind(@NonNull View rootView) {
    // This cast comes before the labeled block, so a root of the wrong type throws
    // ClassCastException even when every child exists.
    ConstraintLayout clTrendingSearch = (ConstraintLayout) rootView;

    // A missing required view breaks out with its ID for the error message.
    int id;
    // Lookups follow the field order. With both img_cover and tv_index missing, the search stops
    // at img_cover, and only that name reaches the message.
    missingId: {
      BookImageView imgCover = ViewBindings.findChildViewById(rootView, R.id.img_cover);
      if (imgCover == null) {
        id = R.id.img_cover;
        break missingId;
      }

      ExposureLayout layoutExposure = ViewBindings.findChildViewById(rootView, R.id.layout_exposure);
      if (layoutExposure == null) {
        id = R.id.layout_exposure;
        break missingId;
      }

      SingleFlowLayout sflLabel = ViewBindings.findChildViewById(rootView, R.id.sfl_label);
      if (sflLabel == null) {
        id = R.id.sfl_label;
        break missingId;
      }

      TextView tvBookDes = ViewBindings.findChildViewById(rootView, R.id.tv_book_des);
      if (tvBookDes == null) {
        id = R.id.tv_book_des;
        break missingId;
      }

      TextView tvBookName = ViewBindings.findChildViewById(rootView, R.id.tv_book_name);
      if (tvBookName == null) {
        id = R.id.tv_book_name;
        break missingId;
      }

      TextView tvIndex = ViewBindings.findChildViewById(rootView, R.id.tv_index);
      if (tvIndex == null) {
        id = R.id.tv_index;
        break missingId;
      }

      RTextView tvShortsTag = ViewBindings.findChildViewById(rootView, R.id.tv_shorts_tag);
      if (tvShortsTag == null) {
        id = R.id.tv_shorts_tag;
        break missingId;
      }

      // Reached only when all seven lookups returned non-null, which is what lets every
      // constructor argument meet its NonNull annotation.
      return new ItemTrendingSearchBinding((ConstraintLayout) rootView, clTrendingSearch, imgCover,
          layoutExposure, sflLabel, tvBookDes, tvBookName, tvIndex, tvShortsTag);
    }
    // Runs only after a break, and every break sets id first, so id is always assigned here;
    // getResourceName yields the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
