/*
 * Gives typed access to the views of the view_unlocked_book_item layout: a container, an arrow, a
 * cover, a book name, a count text and a tag. inflate passes the inflated root to bind. bind
 * checks the six ids one by one in this order and stops at the first lookup that returns null,
 * throwing a NullPointerException with that id's resource name. Only a fully populated binding is
 * ever returned.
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
import com.ruffian.library.widget.RTextView;

public final class ViewUnlockedBookItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A child view found by id, as opposed to rootView, which is the layout's root and is not looked
   * up.
   */
  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final BookImageView imgCover;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final RTextView tvShortsTag;

  public ViewUnlockedBookItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutContainer, @NonNull ImageView imgArrow,
      @NonNull BookImageView imgCover, @NonNull TextView tvBookName, @NonNull TextView tvNum,
      @NonNull RTextView tvShortsTag) {
    this.rootView = rootView;
    this.layoutContainer = layoutContainer;
    this.imgArrow = imgArrow;
    this.imgCover = imgCover;
    this.tvBookName = tvBookName;
    this.tvNum = tvNum;
    this.tvShortsTag = tvShortsTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUnlockedBookItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes without a parent to build layout params,
    // so the caller sets params when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUnlockedBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation; addView below does it, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_unlocked_book_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUnlockedBookItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The view found under R.id.cl becomes layoutContainer. Renaming that id in the layout
      // breaks this lookup.
      id = R.id.cl;
      ConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      id = R.id.img_arrow;
      ImageView imgArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgArrow == null) {
        break missingId;
      }

      id = R.id.img_cover;
      BookImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_shorts_tag;
      RTextView tvShortsTag = ViewBindings.findChildViewById(rootView, id);
      if (tvShortsTag == null) {
        break missingId;
      }

      // The root is cast without a check, so a non-ConstraintLayout root throws a
      // ClassCastException here; cl goes into the layoutContainer position.
      return new ViewUnlockedBookItemBinding((ConstraintLayout) rootView, cl, imgArrow, imgCover,
          tvBookName, tvNum, tvShortsTag);
    }
    // id holds the id of whichever lookup failed, so a missing count text reads as "Missing
    // required view with ID: <package>:id/tv_num".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
