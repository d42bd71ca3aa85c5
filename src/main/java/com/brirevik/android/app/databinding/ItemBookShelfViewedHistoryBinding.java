/*
 * Binds a viewed-history cell from item_book_shelf_viewed_history: a ConstraintLayout with an add
 * image, cover, exposure layout, completion status, point badge, progress text, shorts tag and
 * title. The inflate overloads create the tree and hand it to bind. bind resolves all eight
 * children by id, in the order of the constructor's parameters, before constructing anything. Any
 * missing child aborts the whole bind with a NullPointerException carrying that child's resource
 * name.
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

/** Binding class for the item_book_shelf_viewed_history layout. */
public final class ItemBookShelfViewedHistoryBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageView add;

  @NonNull public final BookImageView cover;

  @NonNull public final ExposureLayout exposure;

  @NonNull public final TextView completeStatus;

  /**
   * point and shortsTag are RTextView, while completeStatus, progress and title are plain
   * TextView. Each generic lookup in bind is assigned to a local of that declared type, so a view
   * of a different class in the layout fails with ClassCastException there.
   */
  @NonNull public final RTextView point;

  @NonNull public final TextView progress;

  @NonNull public final RTextView shortsTag;

  @NonNull public final TextView title;

  public ItemBookShelfViewedHistoryBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageView imgAdd,
      @NonNull BookImageView imgCover,
      @NonNull ExposureLayout layoutExposure,
      @NonNull TextView tvCompleteStatus,
      @NonNull RTextView tvPoint,
      @NonNull TextView tvProgress,
      @NonNull RTextView tvShortsTag,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.add = imgAdd;
    this.cover = imgCover;
    this.exposure = layoutExposure;
    this.completeStatus = tvCompleteStatus;
    this.point = tvPoint;
    this.progress = tvProgress;
    this.shortsTag = tvShortsTag;
    this.title = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookShelfViewedHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookShelfViewedHistoryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null when attachToParent is false. In that case the inflater builds the cell
    // without layout params from any parent.
    View root = inflater.inflate(R.layout.item_book_shelf_viewed_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookShelfViewedHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups run in sequence, each after setting id. For example, if only tv_progress is
    // missing, five views are found first and the message ends with the name of tv_progress.
    missingId: {
      id = R.id.img_add;
      ImageView imgAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgAdd == null) {
        break missingId;
      }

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

      id = R.id.tv_complete_status;
      TextView tvCompleteStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCompleteStatus == null) {
        break missingId;
      }

      id = R.id.tv_point;
      RTextView tvPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvPoint == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_shorts_tag;
      RTextView tvShortsTag = ViewBindings.findChildViewById(rootView, id);
      if (tvShortsTag == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The constructor arguments follow the field order, with the cast root first. The cast
      // expects the layout's top element to be a ConstraintLayout.
      return new ItemBookShelfViewedHistoryBinding(
          (ConstraintLayout) rootView, imgAdd, imgCover, layoutExposure, tvCompleteStatus, tvPoint,
          tvProgress, tvShortsTag, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
