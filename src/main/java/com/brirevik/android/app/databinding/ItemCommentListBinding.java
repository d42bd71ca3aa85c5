/*
 * Wraps the item_comment_list layout so callers reach each of its eighteen named children through
 * a typed final field instead of repeating id lookups. Both inflate methods end in bind. bind
 * looks up each child by id in a fixed order. It either builds the binding or throws, naming the
 * first id it could not find. After construction the object only holds references, and the final
 * fields never change.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.AvatarView;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class ItemCommentListBinding implements ViewBinding {
  /**
   * Holds the LinearLayout at the top of the inflated tree, which getRoot returns; every other
   * field holds a view found beneath it.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RConstraintLayout commentLayoutReply;

  /**
   * A ConstraintLayout Group is a helper rather than a drawn view: setting its visibility changes
   * the visibility of the views it references in the layout.
   */
  @NonNull
  public final Group groupCommentReplyTwo;

  @NonNull
  public final TextView tvCommentContent;

  @NonNull
  public final RTextView tvCommentContentAuthorOne;

  @NonNull
  public final RTextView tvCommentContentAuthorTwo;

  @NonNull
  public final TextView tvCommentContentReplyOne;

  @NonNull
  public final TextView tvCommentContentReplyTwo;

  @NonNull
  public final TextView tvCommentMore;

  @NonNull
  public final TextView tvCommentReply;

  @NonNull
  public final TextView tvCommentReplyMore;

  @NonNull
  public final TextView tvCommentTime;

  @NonNull
  public final TextView tvCommentZan;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvUserNameReplyOne;

  @NonNull
  public final TextView tvUserNameReplyTwo;

  @NonNull
  public final AvatarView userAvatar;

  @NonNull
  public final AvatarView userAvatarReplyOne;

  @NonNull
  public final AvatarView userAvatarReplyTwo;

  /**
   * Stores the views as given without checking them; going through bind is what ensures every
   * argument is non-null and comes from the same inflated tree.
   */
  public ItemCommentListBinding(@NonNull LinearLayout rootView,
      @NonNull RConstraintLayout commentLayoutReply, @NonNull Group groupCommentReplyTwo,
      @NonNull TextView tvCommentContent, @NonNull RTextView tvCommentContentAuthorOne,
      @NonNull RTextView tvCommentContentAuthorTwo, @NonNull TextView tvCommentContentReplyOne,
      @NonNull TextView tvCommentContentReplyTwo, @NonNull TextView tvCommentMore,
      @NonNull TextView tvCommentReply, @NonNull TextView tvCommentReplyMore,
      @NonNull TextView tvCommentTime, @NonNull TextView tvCommentZan, @NonNull TextView tvUserName,
      @NonNull TextView tvUserNameReplyOne, @NonNull TextView tvUserNameReplyTwo,
      @NonNull AvatarView userAvatar, @NonNull AvatarView userAvatarReplyOne,
      @NonNull AvatarView userAvatarReplyTwo) {
    this.rootLayout = rootView;
    this.commentLayoutReply = commentLayoutReply;
    this.groupCommentReplyTwo = groupCommentReplyTwo;
    this.tvCommentContent = tvCommentContent;
    this.tvCommentContentAuthorOne = tvCommentContentAuthorOne;
    this.tvCommentContentAuthorTwo = tvCommentContentAuthorTwo;
    this.tvCommentContentReplyOne = tvCommentContentReplyOne;
    this.tvCommentContentReplyTwo = tvCommentContentReplyTwo;
    this.tvCommentMore = tvCommentMore;
    this.tvCommentReply = tvCommentReply;
    this.tvCommentReplyMore = tvCommentReplyMore;
    this.tvCommentTime = tvCommentTime;
    this.tvCommentZan = tvCommentZan;
    this.tvUserName = tvUserName;
    this.tvUserNameReplyOne = tvUserNameReplyOne;
    this.tvUserNameReplyTwo = tvUserNameReplyTwo;
    this.userAvatar = userAvatar;
    this.userAvatarReplyOne = userAvatarReplyOne;
    this.userAvatarReplyTwo = userAvatarReplyTwo;
  }

  /**
   * Returns the same LinearLayout that was passed in as rootView, satisfying ViewBinding.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemCommentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes have no parent to build
    // LayoutParams from; whoever adds the view later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching with false lets the inflater build LayoutParams of the
    // parent's type from the XML but leaves the view detached; attaching happens only in the next
    // step.
    View root = inflater.inflate(R.layout.item_comment_list, parent, false);
    if (attachToParent) {
      // parent is marked nullable, but a call with attachToParent true and a null parent throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error below.
    int id;
    // The labeled block is a single failure exit: each missing view breaks out to the throw below,
    // and only a complete set reaches the return. Checks run in field order, so if both
    // tv_comment_time and user_avatar are absent, only tv_comment_time is reported.
    missingId: {
      id = R.id.comment_layout_reply;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null when nothing matches; that null is the case the break handles.
      RConstraintLayout commentLayoutReply = ViewBindings.findChildViewById(rootView, id);
      if (commentLayoutReply == null) {
        break missingId;
      }

      id = R.id.group_comment_reply_two;
      // Only the Group's own presence is checked; a Group that references no views still passes.
      Group groupCommentReplyTwo = ViewBindings.findChildViewById(rootView, id);
      if (groupCommentReplyTwo == null) {
        break missingId;
      }

      id = R.id.tv_comment_content;
      TextView tvCommentContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentContent == null) {
        break missingId;
      }

      id = R.id.tv_comment_content_author_one;
      RTextView tvCommentContentAuthorOne = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentContentAuthorOne == null) {
        break missingId;
      }

      id = R.id.tv_comment_content_author_two;
      RTextView tvCommentContentAuthorTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentContentAuthorTwo == null) {
        break missingId;
      }

      id = R.id.tv_comment_content_reply_one;
      TextView tvCommentContentReplyOne = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentContentReplyOne == null) {
        break missingId;
      }

      id = R.id.tv_comment_content_reply_two;
      TextView tvCommentContentReplyTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentContentReplyTwo == null) {
        break missingId;
      }

      id = R.id.tv_comment_more;
      TextView tvCommentMore = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentMore == null) {
        break missingId;
      }

      id = R.id.tv_comment_reply;
      TextView tvCommentReply = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentReply == null) {
        break missingId;
      }

      id = R.id.tv_comment_reply_more;
      TextView tvCommentReplyMore = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentReplyMore == null) {
        break missingId;
      }

      id = R.id.tv_comment_time;
      TextView tvCommentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentTime == null) {
        break missingId;
      }

      id = R.id.tv_comment_zan;
      TextView tvCommentZan = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentZan == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_user_name_reply_one;
      TextView tvUserNameReplyOne = ViewBindings.findChildViewById(rootView, id);
      if (tvUserNameReplyOne == null) {
        break missingId;
      }

      id = R.id.tv_user_name_reply_two;
      TextView tvUserNameReplyTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvUserNameReplyTwo == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      AvatarView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_avatar_reply_one;
      AvatarView userAvatarReplyOne = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarReplyOne == null) {
        break missingId;
      }

      id = R.id.user_avatar_reply_two;
      AvatarView userAvatarReplyTwo = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarReplyTwo == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here, after all eighteen lookups have succeeded.
      return new ItemCommentListBinding((LinearLayout) rootView, commentLayoutReply,
          groupCommentReplyTwo, tvCommentContent, tvCommentContentAuthorOne,
          tvCommentContentAuthorTwo, tvCommentContentReplyOne, tvCommentContentReplyTwo,
          tvCommentMore, tvCommentReply, tvCommentReplyMore, tvCommentTime, tvCommentZan,
          tvUserName, tvUserNameReplyOne, tvUserNameReplyTwo, userAvatar, userAvatarReplyOne,
          userAvatarReplyTwo);
    }
    // id still holds the id that failed. getResourceName turns it into a full package:type/entry
    // name for the message, and it throws Resources.NotFoundException itself if these resources do
    // not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
