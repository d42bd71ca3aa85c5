/*
 * Binds the seventeen required child views of the view_comment layout, including avatar, user
 * name, content, time, reply, like and write-comment views, to typed final fields. The flow
 * matches other parent-rooted bindings: inflate places the layout's views inside a caller-supplied
 * parent and binds against it, while bind can also be used on an existing tree. Every id is
 * resolved before construction, so an instance exists only when all seventeen views were found. A
 * missing view aborts with an exception carrying that view's resource name.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.AvatarView;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RFrameLayout;
import com.ruffian.library.widget.RTextView;

/**
 * Immutable holder of the bound views; it keeps no other state.
 */
public final class ViewCommentBinding implements ViewBinding {
  /**
   * Set to the parent group when created through inflate, so it is not a view that this layout
   * itself created.
   */
  @NonNull
  public final View rootView;

  /**
   * commentZan and commentZanLayout come from ids with a chapter_ prefix that their field names
   * drop, while every other field shares its id's name. commentZan, an RTextView, and
   * tvCommentZan, a plain TextView, are separate views with separate ids.
   */
  @NonNull
  public final RTextView commentZan;

  @NonNull
  public final RFrameLayout commentZanLayout;

  @NonNull
  public final RConstraintLayout commentItemLayout;

  @NonNull
  public final ConstraintLayout commentLayout;

  @NonNull
  public final RConstraintLayout commentLayoutTop;

  @NonNull
  public final LinearLayout commentWriteLayout;

  @NonNull
  public final ExposureLayout layoutExposure;

  @NonNull
  public final TextView tvCommentAll;

  @NonNull
  public final TextView tvCommentContent;

  @NonNull
  public final TextView tvCommentMore;

  @NonNull
  public final TextView tvCommentRemain;

  @NonNull
  public final TextView tvCommentReply;

  @NonNull
  public final TextView tvCommentTime;

  @NonNull
  public final TextView tvCommentWriteEmpty;

  @NonNull
  public final TextView tvCommentZan;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final AvatarView userAvatar;

  /**
   * Assigns the views as given, without checks; non-nullness of every argument is established by
   * bind, not here.
   */
  public ViewCommentBinding(@NonNull View rootView, @NonNull RTextView chapterCommentZan,
      @NonNull RFrameLayout chapterCommentZanLayout, @NonNull RConstraintLayout commentItemLayout,
      @NonNull ConstraintLayout commentLayout, @NonNull RConstraintLayout commentLayoutTop,
      @NonNull LinearLayout commentWriteLayout, @NonNull ExposureLayout layoutExposure,
      @NonNull TextView tvCommentAll, @NonNull TextView tvCommentContent,
      @NonNull TextView tvCommentMore, @NonNull TextView tvCommentRemain,
      @NonNull TextView tvCommentReply, @NonNull TextView tvCommentTime,
      @NonNull TextView tvCommentWriteEmpty, @NonNull TextView tvCommentZan,
      @NonNull TextView tvUserName, @NonNull AvatarView userAvatar) {
    this.rootView = rootView;
    this.commentZan = chapterCommentZan;
    this.commentZanLayout = chapterCommentZanLayout;
    this.commentItemLayout = commentItemLayout;
    this.commentLayout = commentLayout;
    this.commentLayoutTop = commentLayoutTop;
    this.commentWriteLayout = commentWriteLayout;
    this.layoutExposure = layoutExposure;
    this.tvCommentAll = tvCommentAll;
    this.tvCommentContent = tvCommentContent;
    this.tvCommentMore = tvCommentMore;
    this.tvCommentRemain = tvCommentRemain;
    this.tvCommentReply = tvCommentReply;
    this.tvCommentTime = tvCommentTime;
    this.tvCommentWriteEmpty = tvCommentWriteEmpty;
    this.tvCommentZan = tvCommentZan;
    this.tvUserName = tvUserName;
    this.userAvatar = userAvatar;
  }

  /**
   * Returns the parent the views were bound in when inflate was used.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflating into parent attaches the layout's views to it, which is why bind receives parent
   * itself rather than a returned root.
   */
  @NonNull
  public static ViewCommentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message "parent" before any inflation, since the views need a
    // group to attach to and to be searched in.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_comment, parent);
    return bind(parent);
  }

  /**
   * Resolves the ids in field order, with the last attempted id kept in id, so the first absent
   * view is the one reported.
   */
  @NonNull
  public static ViewCommentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each assignment to id precedes its lookup, so a break out of the block leaves id pointing
      // at the missing view.
      id = R.id.chapter_comment_zan;
      // The search covers rootView's descendants, not rootView itself.
      RTextView commentZan = ViewBindings.findChildViewById(rootView, id);
      if (commentZan == null) {
        break missingId;
      }

      id = R.id.chapter_comment_zan_layout;
      RFrameLayout commentZanLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentZanLayout == null) {
        break missingId;
      }

      id = R.id.comment_item_layout;
      RConstraintLayout commentItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentItemLayout == null) {
        break missingId;
      }

      id = R.id.comment_layout;
      ConstraintLayout commentLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.comment_layout_top;
      RConstraintLayout commentLayoutTop = ViewBindings.findChildViewById(rootView, id);
      if (commentLayoutTop == null) {
        break missingId;
      }

      id = R.id.comment_write_layout;
      LinearLayout commentWriteLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentWriteLayout == null) {
        break missingId;
      }

      id = R.id.layout_exposure;
      ExposureLayout layoutExposure = ViewBindings.findChildViewById(rootView, id);
      if (layoutExposure == null) {
        break missingId;
      }

      id = R.id.tv_comment_all;
      TextView tvCommentAll = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentAll == null) {
        break missingId;
      }

      id = R.id.tv_comment_content;
      TextView tvCommentContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentContent == null) {
        break missingId;
      }

      id = R.id.tv_comment_more;
      TextView tvCommentMore = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentMore == null) {
        break missingId;
      }

      id = R.id.tv_comment_remain;
      TextView tvCommentRemain = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentRemain == null) {
        break missingId;
      }

      id = R.id.tv_comment_reply;
      TextView tvCommentReply = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentReply == null) {
        break missingId;
      }

      id = R.id.tv_comment_time;
      TextView tvCommentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentTime == null) {
        break missingId;
      }

      id = R.id.tv_comment_write_empty;
      TextView tvCommentWriteEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentWriteEmpty == null) {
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

      id = R.id.user_avatar;
      AvatarView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // Only reachable after all seventeen lookups returned non-null. The argument order must
      // match the constructor, because most parameters are TextView and a swap would compile
      // silently.
      return new ViewCommentBinding(rootView, commentZan, commentZanLayout, commentItemLayout,
          commentLayout, commentLayoutTop, commentWriteLayout, layoutExposure, tvCommentAll,
          tvCommentContent, tvCommentMore, tvCommentRemain, tvCommentReply, tvCommentTime,
          tvCommentWriteEmpty, tvCommentZan, tvUserName, userAvatar);
    }
    // Converts the numeric id into its resource name for the message, for example
    // com.brirevik.android.app:id/tv_user_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
