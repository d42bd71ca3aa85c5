/*
 * Binds the item_short_dir layout: an RConstraintLayout root holding a cover image, an exposure
 * wrapper and six text views. The inflate overloads inflate the layout and pass it to bind, which
 * resolves all eight children by ID in declaration order. It builds the holder only when each one
 * is present. The first missing child stops the lookups and raises a NullPointerException naming
 * its resource, so renaming or removing a view in the layout breaks every caller at bind time.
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
import com.brirevik.android.app.ui.page.book.view.BookImageView;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RConstraintLayout;

public final class ItemShortDirBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

        @NonNull
        public final BookImageView imgCover;

        @NonNull
        public final ExposureLayout layoutExposure;

        @NonNull
        public final TextView tvAdded;

        @NonNull
        public final TextView tvBookDes;

        @NonNull
        public final TextView tvBookName;

        @NonNull
        public final TextView tvBookRecommend;

        @NonNull
        public final TextView tvLabel;

        @NonNull
        public final TextView tvVp;

  /**
   * Stores the given views without checks; only bind guarantees they all came from one inflated
   * layout.
   */
  public ItemShortDirBinding(@NonNull RConstraintLayout rootView,
          @NonNull BookImageView imgCover, @NonNull ExposureLayout layoutExposure, @NonNull TextView tvAdded,
          @NonNull TextView tvBookDes, @NonNull TextView tvBookName,
          @NonNull TextView tvBookRecommend, @NonNull TextView tvLabel, @NonNull TextView tvVp) {
    this.rootView = rootView;
    this.imgCover = imgCover;
    this.layoutExposure = layoutExposure;
    this.tvAdded = tvAdded;
    this.tvBookDes = tvBookDes;
    this.tvBookName = tvBookName;
    this.tvBookRecommend = tvBookRecommend;
    this.tvLabel = tvLabel;
    this.tvVp = tvVp;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortDirBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the returned root is detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortDirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_short_dir, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortDirBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    // Eight lookups run in field order and the first failure wins. If tv_book_recommend is
    // missing, the five views before it were found, the break leaves id at tv_book_recommend, and
    // tv_label and tv_vp are never searched.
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

      id = R.id.tv_added;
    TextView tvAdded = ViewBindings.findChildViewById(rootView, id);
      if (tvAdded == null) {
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

      id = R.id.tv_book_recommend;
    TextView tvBookRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvBookRecommend == null) {
          break missingId;
      }

      id = R.id.tv_label;
    TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
          break missingId;
      }

      id = R.id.tv_vp;
    TextView tvVp = ViewBindings.findChildViewById(rootView, id);
    if (tvVp == null) {
      break missingId;
    }

      // The root must be an RConstraintLayout or this cast throws ClassCastException.
      return new ItemShortDirBinding((RConstraintLayout) rootView, imgCover, layoutExposure, tvAdded,
              tvBookDes, tvBookName, tvBookRecommend, tvLabel, tvVp);
    }
    // Only reachable by break, so id is the unresolved view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
