/*
 * Binds the thirteen child views of the element_chapter_end layout onto a container the caller
 * supplies. inflate places the layout's views directly into parent and binds against parent, so
 * getRoot returns that parent rather than a view from the layout. bind resolves each id in a fixed
 * order, from chapter_end_add to tv_read_now, and returns only when every one is found. The first
 * missing id ends the search and raises a NullPointerException carrying its resource name.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.BookImageView;
import com.brirevik.android.app.ui.page.widget.SingleFlowLayout;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RFrameLayout;

public final class ElementChapterEndBinding implements ViewBinding {
  /**
   * The container passed to inflate or bind; no layout-specific type is assumed for it.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final RFrameLayout chapterEndAdd;

  @NonNull
  public final View chapterEndBg;

  @NonNull
  public final BookImageView chapterEndCover;

  @NonNull
  public final TextView chapterEndDesc;

  @NonNull
  public final ExposureLayout chapterEndExposure;

  @NonNull
  public final TextView chapterEndRecommend;

  @NonNull
  public final SingleFlowLayout chapterEndRecycle;

  @NonNull
  public final TextView chapterEndRemain;

  /**
   * Despite its name this is a child found by the chapter_end_root id, separate from rootView.
   */
  @NonNull
  public final RConstraintLayout chapterEndRoot;

  @NonNull
  public final TextView chapterEndSell;

  @NonNull
  public final TextView chapterEndSwipe;

  @NonNull
  public final TextView chapterEndTitle;

  @NonNull
  public final TextView tvReadNow;

  public ElementChapterEndBinding(@NonNull View rootView, @NonNull RFrameLayout chapterEndAdd,
      @NonNull View chapterEndBg, @NonNull BookImageView chapterEndCover,
      @NonNull TextView chapterEndDesc, @NonNull ExposureLayout chapterEndExposure,
      @NonNull TextView chapterEndRecommend, @NonNull SingleFlowLayout chapterEndRecycle,
      @NonNull TextView chapterEndRemain, @NonNull RConstraintLayout chapterEndRoot,
      @NonNull TextView chapterEndSell, @NonNull TextView chapterEndSwipe,
      @NonNull TextView chapterEndTitle, @NonNull TextView tvReadNow) {
    this.rootView = rootView;
    this.chapterEndAdd = chapterEndAdd;
    this.chapterEndBg = chapterEndBg;
    this.chapterEndCover = chapterEndCover;
    this.chapterEndDesc = chapterEndDesc;
    this.chapterEndExposure = chapterEndExposure;
    this.chapterEndRecommend = chapterEndRecommend;
    this.chapterEndRecycle = chapterEndRecycle;
    this.chapterEndRemain = chapterEndRemain;
    this.chapterEndRoot = chapterEndRoot;
    this.chapterEndSell = chapterEndSell;
    this.chapterEndSwipe = chapterEndSwipe;
    this.chapterEndTitle = chapterEndTitle;
    this.tvReadNow = tvReadNow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementChapterEndBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checks the non-null contract at runtime, since the annotation alone does not stop a null
    // argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent immediately, so each call adds another copy of
    // the layout's views to parent.
    inflater.inflate(R.layout.element_chapter_end, parent);
    return bind(parent);
  }

  @NonNull
  public static ElementChapterEndBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      id = R.id.chapter_end_add;
      RFrameLayout chapterEndAdd = ViewBindings.findChildViewById(rootView, id);
      if (chapterEndAdd == null) {
        break missingId;
      }

      // Looked up as a plain View, so any view type under that id satisfies the binding.
      id = R.id.chapter_end_bg;
      View chapterEndBg = ViewBindings.findChildViewById(rootView, id);
      if (chapterEndBg == null) {
        break missingId;
      }

      id = R.id.chapter_end_cover;
      BookImageView chapterEndCover = ViewBindings.findChildViewById(rootView, id);
      if (chapterEndCover == null) {
        break missingId;
      }

      id = R.id.chapter_end_desc;
      TextView chapterEndDesc = ViewBindings.findChildViewById(rootView, id);
      if (chapterEndDesc == null) {
        break missingId;
      }

      id = R.id.chapter_end_exposure;
      ExposureLayout chapterEndExposure = ViewBindings.findChildViewById(rootView, id);
      if (chapterEndExposure == null) {
        break missingId;
      }

      id = R.id.chapter_end_recommend;
      TextView chapterEndRecommend = ViewBindings.findChildViewById(rootView, id);
      if (chapterEndRecommend == null) {
        break missingId;
      }

      id = R.id.chapter_end_recycle;
      SingleFlowLayout chapterEndRecycle = ViewBindings.findChildViewById(rootView, id);
      if (chapterEndRecycle == null) {
        break missingId;
      }

      id = R.id.chapter_end_remain;
      TextView chapterEndRemain = ViewBindings.findChildViewById(rootView, id);
      if (chapterEndRemain == null) {
        break missingId;
      }

      id = R.id.chapter_end_root;
      RConstraintLayout chapterEndRoot = ViewBindings.findChildViewById(rootView, id);
      if (chapterEndRoot == null) {
        break missingId;
      }

      id = R.id.chapter_end_sell;
      TextView chapterEndSell = ViewBindings.findChildViewById(rootView, id);
      if (chapterEndSell == null) {
        break missingId;
      }

      id = R.id.chapter_end_swipe;
      TextView chapterEndSwipe = ViewBindings.findChildViewById(rootView, id);
      if (chapterEndSwipe == null) {
        break missingId;
      }

      id = R.id.chapter_end_title;
      TextView chapterEndTitle = ViewBindings.findChildViewById(rootView, id);
      if (chapterEndTitle == null) {
        break missingId;
      }

      id = R.id.tv_read_now;
      TextView tvReadNow = ViewBindings.findChildViewById(rootView, id);
      if (tvReadNow == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. Seven of them share the TextView type, so
      // swapping two of those would still compile.
      return new ElementChapterEndBinding(rootView, chapterEndAdd, chapterEndBg, chapterEndCover,
          chapterEndDesc, chapterEndExposure, chapterEndRecommend, chapterEndRecycle,
          chapterEndRemain, chapterEndRoot, chapterEndSell, chapterEndSwipe, chapterEndTitle,
          tvReadNow);
    }
    // If chapter_end_title is missing after the eleven ids before it were found, id holds
    // chapter_end_title and the message names it; tv_read_now is then never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
