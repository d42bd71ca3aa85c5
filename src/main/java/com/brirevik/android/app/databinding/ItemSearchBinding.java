/*
 * Binds the search result row layout to typed references for its cover image, exposure wrapper,
 * label flow layout, tag and two text views. Both inflate overloads inflate the layout and then
 * call bind, which is also the entry point for a view inflated elsewhere. bind resolves every
 * child by ID in a fixed order and builds the holder only when all of them are present. A missing
 * child aborts with a NullPointerException naming its resource, so a layout edit that drops or
 * renames a required view fails at bind time.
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

public final class ItemSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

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
        public final RTextView tvShortsTag;

  public ItemSearchBinding(@NonNull ConstraintLayout rootView,
          @NonNull BookImageView imgCover, @NonNull ExposureLayout layoutExposure,
          @NonNull SingleFlowLayout sflLabel, @NonNull TextView tvBookDes,
          @NonNull TextView tvBookName, @NonNull RTextView tvShortsTag) {
    this.rootView = rootView;
    this.imgCover = imgCover;
    this.layoutExposure = layoutExposure;
    this.sflLabel = sflLabel;
    this.tvBookDes = tvBookDes;
    this.tvBookName = tvBookName;
    this.tvShortsTag = tvShortsTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build the root's layout params, and
    // attaching is done by hand below. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    // Lookups run in field order, so the first absent view decides the message: with img_cover
    // present but layout_exposure absent, the block breaks there, id holds layout_exposure and the
    // remaining four views are never searched.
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

      id = R.id.sfl_label;
    SingleFlowLayout sflLabel = ViewBindings.findChildViewById(rootView, id);
    if (sflLabel == null) {
      break missingId;
    }

    id = R.id.tv_book_des;
    TextView tvBookDes = ViewBindings.findChildViewById(rootView, id);
      if (tvBookDes == null) {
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

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here
      // even when all children were found.
      return new ItemSearchBinding((ConstraintLayout) rootView, imgCover, layoutExposure, sflLabel, tvBookDes,
              tvBookName, tvShortsTag);
    }
    // Reached only through a break, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
