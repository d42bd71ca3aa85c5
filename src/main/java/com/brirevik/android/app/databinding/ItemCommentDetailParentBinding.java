/*
 * Binds the item_comment_detail_parent layout, which adds a book block to the comment row. The
 * book block has a BookImageView cover, info and name TextViews, and an RConstraintLayout
 * container. Next to it sit the same comment TextViews and AvatarView as in
 * ItemCommentDetailBinding. Views come from bind, reached through either inflate overload, which
 * requires all eleven children and throws on the first one missing.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.BookImageView;
import com.brirevik.android.app.ui.page.widget.AvatarView;
import com.ruffian.library.widget.RConstraintLayout;

/**
 * The fields are the comment-detail fields plus four book fields, all final references into one
 * bound tree.
 */
public final class ItemCommentDetailParentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BookImageView bookCover;

  @NonNull
  public final TextView bookInfo;

  @NonNull
  public final RConstraintLayout bookLayout;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final TextView commentContent;

  @NonNull
  public final TextView commentMore;

  @NonNull
  public final TextView commentReply;

  @NonNull
  public final TextView commentTime;

  @NonNull
  public final TextView commentZan;

  @NonNull
  public final TextView userName;

  @NonNull
  public final AvatarView userAvatar;

  public ItemCommentDetailParentBinding(@NonNull LinearLayout rootView,
      @NonNull BookImageView bookCover, @NonNull TextView bookInfo,
      @NonNull RConstraintLayout bookLayout, @NonNull TextView bookName,
      @NonNull TextView commentContent, @NonNull TextView commentMore,
      @NonNull TextView commentReply, @NonNull TextView commentTime, @NonNull TextView commentZan,
      @NonNull TextView userName, @NonNull AvatarView userAvatar) {
    this.rootView = rootView;
    this.bookCover = bookCover;
    this.bookInfo = bookInfo;
    this.bookLayout = bookLayout;
    this.bookName = bookName;
    this.commentContent = commentContent;
    this.commentMore = commentMore;
    this.commentReply = commentReply;
    this.commentTime = commentTime;
    this.commentZan = commentZan;
    this.userName = userName;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentDetailParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentDetailParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with the parent for LayoutParams but not attached; attachToParent is
    // then applied by hand with addView.
    View root = inflater.inflate(R.layout.item_comment_detail_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentDetailParentBinding bind(@NonNull View rootView) {
    int id;
    // Book views are resolved first, then the comment views, then the avatar, and the chain stops
    // at the first null. With book_cover and book_info found but book_layout missing, id is
    // R.id.book_layout at the break. That name goes into the message, and the remaining eight
    // lookups are skipped.
    missingId: {
      id = R.id.book_cover;
      BookImageView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = R.id.book_info;
      TextView bookInfo = ViewBindings.findChildViewById(rootView, id);
      if (bookInfo == null) {
        break missingId;
      }

      id = R.id.book_layout;
      // Assigning to RConstraintLayout casts the found view, so the view with book_layout must be
      // of that class or a subclass.
      RConstraintLayout bookLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookLayout == null) {
        break missingId;
      }

      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      // From here on, the ids and field types are the same as in ItemCommentDetailBinding.
      id = R.id.tv_comment_content;
      TextView commentContent = ViewBindings.findChildViewById(rootView, id);
      if (commentContent == null) {
        break missingId;
      }

      id = R.id.tv_comment_more;
      TextView commentMore = ViewBindings.findChildViewById(rootView, id);
      if (commentMore == null) {
        break missingId;
      }

      id = R.id.tv_comment_reply;
      TextView commentReply = ViewBindings.findChildViewById(rootView, id);
      if (commentReply == null) {
        break missingId;
      }

      id = R.id.tv_comment_time;
      TextView commentTime = ViewBindings.findChildViewById(rootView, id);
      if (commentTime == null) {
        break missingId;
      }

      id = R.id.tv_comment_zan;
      TextView commentZan = ViewBindings.findChildViewById(rootView, id);
      if (commentZan == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      AvatarView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // The LinearLayout cast is the last step, so a root of another type fails here even after
      // every child was found.
      return new ItemCommentDetailParentBinding((LinearLayout) rootView, bookCover, bookInfo,
          bookLayout, bookName, commentContent, commentMore, commentReply, commentTime, commentZan,
          userName, userAvatar);
    }
    // This line is reached only through a break, so id is always the id of a lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
