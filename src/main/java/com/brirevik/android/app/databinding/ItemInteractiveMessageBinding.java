/*
 * Gives typed access to the views of the item_interactive_message layout, so callers do not have
 * to look them up one by one. The root view must be an ExposureLayout. Both inflate overloads
 * build the view tree from that layout and pass its root to bind. bind looks up each child by id
 * in a fixed order and builds the instance only when all of them are found. Otherwise it throws a
 * NullPointerException that names the first id it could not find. The same root object is stored
 * twice, as rootView and as layoutExposure, so either field reaches the same view.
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
import com.brirevik.android.app.ui.page.widget.AvatarView;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class ItemInteractiveMessageBinding implements ViewBinding {
  /**
   * Returned by getRoot; its type is what bind casts the root to.
   */
  @NonNull
  public final ExposureLayout rootView;

  @NonNull
  public final RConstraintLayout clContent;

  @NonNull
  public final AvatarView imgSenderAvatar;

  /**
   * Not looked up by id: bind fills it by casting rootView, so it is the same object as rootView.
   */
  @NonNull
  public final ExposureLayout layoutExposure;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvCommentType;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvLine;

  @NonNull
  public final TextView tvParentContent;

  /**
   * Typed as the library's RTextView, so a plain TextView at tv_read fails the cast inside
   * findChildViewById's generic return rather than being reported as missing.
   */
  @NonNull
  public final RTextView tvRead;

  @NonNull
  public final TextView tvSenderName;

  @NonNull
  public final TextView tvTime;

  public ItemInteractiveMessageBinding(@NonNull ExposureLayout rootView,
      @NonNull RConstraintLayout clContent, @NonNull AvatarView imgSenderAvatar,
      @NonNull ExposureLayout layoutExposure, @NonNull TextView tvBookName,
      @NonNull TextView tvCommentType, @NonNull TextView tvContent, @NonNull TextView tvLine,
      @NonNull TextView tvParentContent, @NonNull RTextView tvRead, @NonNull TextView tvSenderName,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.imgSenderAvatar = imgSenderAvatar;
    this.layoutExposure = layoutExposure;
    this.tvBookName = tvBookName;
    this.tvCommentType = tvCommentType;
    this.tvContent = tvContent;
    this.tvLine = tvLine;
    this.tvParentContent = tvParentContent;
    this.tvRead = tvRead;
    this.tvSenderName = tvSenderName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ExposureLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInteractiveMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater has no parent from which to resolve the root's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInteractiveMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the inflater return the layout root, which bind
    // needs. With true it would return the parent. The parent still supplies layout params, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_interactive_message, parent, false);
    // If attachToParent is true while parent is null, the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInteractiveMessageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The lookups run in this order, so when several views are missing only the first is
      // reported. For example, if both cl_content and tv_time are absent, the message names
      // cl_content.
      id = R.id.cl_content;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when no view has the id.
      RConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.img_sender_avatar;
      AvatarView imgSenderAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgSenderAvatar == null) {
        break missingId;
      }

      // Taken from the root itself instead of by id lookup. A root of any other type throws
      // ClassCastException here, before the remaining ids are checked.
      ExposureLayout layoutExposure = (ExposureLayout) rootView;

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_comment_type;
      TextView tvCommentType = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentType == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_line;
      TextView tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      id = R.id.tv_parent_content;
      TextView tvParentContent = ViewBindings.findChildViewById(rootView, id);
      if (tvParentContent == null) {
        break missingId;
      }

      id = R.id.tv_read;
      RTextView tvRead = ViewBindings.findChildViewById(rootView, id);
      if (tvRead == null) {
        break missingId;
      }

      id = R.id.tv_sender_name;
      TextView tvSenderName = ViewBindings.findChildViewById(rootView, id);
      if (tvSenderName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // rootView is passed again as layoutExposure, so both fields point at one view.
      return new ItemInteractiveMessageBinding((ExposureLayout) rootView, clContent,
          imgSenderAvatar, layoutExposure, tvBookName, tvCommentType, tvContent, tvLine,
          tvParentContent, tvRead, tvSenderName, tvTime);
    }
    // Reached only through a break. At that point id still holds the id whose lookup just returned
    // null, and it is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
