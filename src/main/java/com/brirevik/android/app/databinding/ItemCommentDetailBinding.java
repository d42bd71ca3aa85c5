/*
 * Binds the item_comment_detail layout: a LinearLayout root with six TextViews (commentContent,
 * commentMore, commentReply, commentTime, commentZan, userName) plus an AvatarView. inflate
 * creates the tree and defers to bind, which resolves each child in order. bind returns a holder
 * only when all seven exist; otherwise it throws, naming the first one it could not find.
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
import com.brirevik.android.app.ui.page.widget.AvatarView;

/**
 * Every field is final and set once in the constructor, so a holder keeps referring to the views
 * of the tree it was bound to.
 */
public final class ItemCommentDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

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

  public ItemCommentDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView commentContent, @NonNull TextView commentMore,
      @NonNull TextView commentReply, @NonNull TextView commentTime,
      @NonNull TextView commentZan, @NonNull TextView userName,
      @NonNull AvatarView userAvatar) {
    this.rootView = rootView;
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
  public static ItemCommentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the parent argument only shapes the root's LayoutParams,
    // and addView below does the attaching.
    View root = inflater.inflate(R.layout.item_comment_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentDetailBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order matters only for the error: views are checked from tv_comment_content through
    // user_avatar, and id holds whichever one failed. If content and more exist but
    // tv_comment_reply does not, the exception names tv_comment_reply, and time, zan, user name
    // and avatar are never looked up.
    missingId: {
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
      // The assignment casts the found view, so the view with this id must be an AvatarView or a
      // ClassCastException follows.
      AvatarView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      return new ItemCommentDetailBinding((LinearLayout) rootView, commentContent, commentMore,
          commentReply, commentTime, commentZan, userName, userAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
