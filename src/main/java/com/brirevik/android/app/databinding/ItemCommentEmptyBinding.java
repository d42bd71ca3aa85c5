/*
 * Binds the item_comment_empty layout, a FrameLayout root with a single TextView. inflate creates
 * the tree and attaches it if asked, then bind checks for that TextView and builds the holder.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class ItemCommentEmptyBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView commentEmpty;

  public ItemCommentEmptyBinding(@NonNull FrameLayout rootView,
      @NonNull TextView commentEmpty) {
    this.rootView = rootView;
    this.commentEmpty = commentEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the root proper LayoutParams without attaching it. With attachToParent true,
    // addView is called on parent, so parent cannot be null then.
    View root = inflater.inflate(R.layout.item_comment_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_comment_empty;
      // With only one lookup, a break here always means tv_comment_empty is the missing id
      // reported below.
      TextView commentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (commentEmpty == null) {
        break missingId;
      }

      // Casting rootView to FrameLayout throws ClassCastException if the layout root is some other
      // type.
      return new ItemCommentEmptyBinding((FrameLayout) rootView, commentEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
