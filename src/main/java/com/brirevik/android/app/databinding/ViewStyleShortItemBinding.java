/*
 * Gives typed access to the view_style_short_item layout: its RConstraintLayout root plus nine
 * child views held in final fields. The inflate overloads create the tree unattached, add it to
 * parent on request, then call bind. bind resolves each child by id in a fixed order and builds
 * the binding only when all nine are present. It also works on a tree inflated elsewhere if its
 * top-level element is an RConstraintLayout.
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
import com.ruffian.library.widget.RTextView;

public final class ViewStyleShortItemBinding implements ViewBinding {
  /**
   * Same object getRoot returns, kept as the RConstraintLayout the layout's top level must be.
   */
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
  public final RTextView tvShortsTag;

  @NonNull
  public final TextView tvVp;

  /**
   * No checks happen here; bind is what ensures every argument is a non-null view found under
   * rootView.
   */
  public ViewStyleShortItemBinding(@NonNull RConstraintLayout rootView,
      @NonNull BookImageView imgCover, @NonNull ExposureLayout layoutExposure,
      @NonNull TextView tvAdded, @NonNull TextView tvBookDes, @NonNull TextView tvBookName,
      @NonNull TextView tvBookRecommend, @NonNull TextView tvLabel, @NonNull RTextView tvShortsTag,
      @NonNull TextView tvVp) {
    this.rootView = rootView;
    this.imgCover = imgCover;
    this.layoutExposure = layoutExposure;
    this.tvAdded = tvAdded;
    this.tvBookDes = tvBookDes;
    this.tvBookName = tvBookName;
    this.tvBookRecommend = tvBookRecommend;
    this.tvLabel = tvLabel;
    this.tvShortsTag = tvShortsTag;
    this.tvVp = tvVp;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStyleShortItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStyleShortItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false so inflate returns the layout's own root; parent, when
    // non-null, only supplies LayoutParams.
    View root = inflater.inflate(R.layout.view_style_short_item, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws for a missing child, root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ViewStyleShortItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Order matters only for the error: the first null lookup stops the scan, so if tv_added and
      // tv_vp are both absent the message names tv_added.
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

      id = R.id.tv_shorts_tag;
      // A view with this id that is a plain TextView rather than an RTextView fails this implicit
      // cast with ClassCastException, not with the missing-view error.
      RTextView tvShortsTag = ViewBindings.findChildViewById(rootView, id);
      if (tvShortsTag == null) {
        break missingId;
      }

      id = R.id.tv_vp;
      TextView tvVp = ViewBindings.findChildViewById(rootView, id);
      if (tvVp == null) {
        break missingId;
      }

      return new ViewStyleShortItemBinding((RConstraintLayout) rootView, imgCover, layoutExposure,
          tvAdded, tvBookDes, tvBookName, tvBookRecommend, tvLabel, tvShortsTag, tvVp);
    }
    // Only reachable through a break, so id is the failed lookup's id, printed by getResourceName
    // as package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
