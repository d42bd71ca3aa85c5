/*
 * Binds the item_comment_reply_count layout, whose ConstraintLayout root holds one required
 * TextView. inflate builds the tree and hands it to bind. bind looks up that view and throws a
 * NullPointerException naming its id when the view is absent.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class ItemCommentReplyCountBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvCommentReplyCount;

  public ItemCommentReplyCountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCommentReplyCount) {
    this.rootLayout = rootView;
    this.tvCommentReplyCount = tvCommentReplyCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemCommentReplyCountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentReplyCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here, and attaching is a separate step; attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_comment_reply_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentReplyCountBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error below.
    int id;
    // A missing tv_comment_reply_count breaks out of this block to the throw; reaching the return
    // means the view was found.
    missingId: {
      id = R.id.tv_comment_reply_count;
      TextView tvCommentReplyCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentReplyCount == null) {
        break missingId;
      }

      // The child lookup runs before this cast, so a missing child is reported before a root that
      // is not a ConstraintLayout.
      return new ItemCommentReplyCountBinding((ConstraintLayout) rootView, tvCommentReplyCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
