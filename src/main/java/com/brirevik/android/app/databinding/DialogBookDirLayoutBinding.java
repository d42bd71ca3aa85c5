/*
 * Maps the views of the dialog_book_dir_layout layout to final, typed fields. These include the
 * book details area, a chapter RecyclerView and a GradientTextView. inflate creates the tree and
 * passes its root to bind, which resolves ten child views by id. bind returns a populated
 * instance, or throws naming the first id that is absent. The class only holds references; filling
 * views and attaching an adapter to the RecyclerView are left to callers.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.BookImageView;
import com.brirevik.android.app.ui.page.rank.weight.GradientTextView;

public final class DialogBookDirLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowRight;

  @NonNull
  public final TextView bookAuthor;

  @NonNull
  public final TextView bookChapterCount;

  @NonNull
  public final RecyclerView bookChapterRecycleView;

  @NonNull
  public final BookImageView bookCover;

  @NonNull
  public final ConstraintLayout bookInfo;

  @NonNull
  public final TextView bookTitle;

  /**
   * This is typed as plain View, so any view class carrying the divider_1 id satisfies the lookup.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final LinearLayout ivVipAvatar;

  @NonNull
  public final GradientTextView vipFree;

  /**
   * The constructor stores the ten child references and the root without checks. bind is the path
   * that ensures none of them is missing.
   */
  public DialogBookDirLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowRight, @NonNull TextView bookAuthor,
      @NonNull TextView bookChapterCount, @NonNull RecyclerView bookChapterRecycleView,
      @NonNull BookImageView bookCover, @NonNull ConstraintLayout bookInfo,
      @NonNull TextView bookTitle, @NonNull View divider1, @NonNull LinearLayout ivVipAvatar,
      @NonNull GradientTextView vipFree) {
    this.rootView = rootView;
    this.arrowRight = arrowRight;
    this.bookAuthor = bookAuthor;
    this.bookChapterCount = bookChapterCount;
    this.bookChapterRecycleView = bookChapterRecycleView;
    this.bookCover = bookCover;
    this.bookInfo = bookInfo;
    this.bookTitle = bookTitle;
    this.divider1 = divider1;
    this.ivVipAvatar = ivVipAvatar;
    this.vipFree = vipFree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBookDirLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates without a parent, so the root gets no container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBookDirLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so parent only provides layout params. attachToParent true requires
    // a non-null parent, because addView below is called on it.
    View root = inflater.inflate(R.layout.dialog_book_dir_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBookDirLayoutBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup. When a break leaves the block, it names the first view
    // found missing.
    int id;
    missingId: {
      // Lookups run in the order arrow_right, book_author, book_chapter_count,
      // book_chapter_recycle_view, book_cover, book_info, book_title, divider_1, iv_vip_avatar,
      // vip_free. With several absent, only the first in this order is reported.
      id = R.id.arrow_right;
      ImageView arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.book_author;
      TextView bookAuthor = ViewBindings.findChildViewById(rootView, id);
      if (bookAuthor == null) {
        break missingId;
      }

      id = R.id.book_chapter_count;
      TextView bookChapterCount = ViewBindings.findChildViewById(rootView, id);
      if (bookChapterCount == null) {
        break missingId;
      }

      id = R.id.book_chapter_recycle_view;
      RecyclerView bookChapterRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (bookChapterRecycleView == null) {
        break missingId;
      }

      id = R.id.book_cover;
      BookImageView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = R.id.book_info;
      ConstraintLayout bookInfo = ViewBindings.findChildViewById(rootView, id);
      if (bookInfo == null) {
        break missingId;
      }

      id = R.id.book_title;
      TextView bookTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookTitle == null) {
        break missingId;
      }

      id = R.id.divider_1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.iv_vip_avatar;
      // The generic lookup casts unchecked. If the view with this id is not a LinearLayout, the
      // assignment throws ClassCastException instead of taking the break.
      LinearLayout ivVipAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivVipAvatar == null) {
        break missingId;
      }

      id = R.id.vip_free;
      GradientTextView vipFree = ViewBindings.findChildViewById(rootView, id);
      if (vipFree == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; another root type throws
      // ClassCastException.
      return new DialogBookDirLayoutBinding((ConstraintLayout) rootView, arrowRight, bookAuthor,
          bookChapterCount, bookChapterRecycleView, bookCover, bookInfo, bookTitle, divider1,
          ivVipAvatar, vipFree);
    }
    // This is reached only through a break. getResourceName gives the full resource name of the
    // failing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
