/*
 * Gives typed access to the item_chapter_comment layout: its FrameLayout root and the
 * CommentElement child. Both inflate overloads build the view tree and pass it to bind, which
 * finds the child and creates the holder. bind also works on a tree inflated elsewhere.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.element.CommentElement;

public final class ItemChapterCommentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CommentElement itemView;

  @NonNull
  public final FrameLayout rootLayout;

  public ItemChapterCommentBinding(@NonNull FrameLayout rootView,
      @NonNull CommentElement itemView, @NonNull FrameLayout rootLayout) {
    this.rootView = rootView;
    this.itemView = itemView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChapterCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChapterCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams for the root, and attaching happens below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_chapter_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChapterCommentBinding bind(@NonNull View rootView) {
    int id;
    // id records the view being looked up, so breaking out of this block lets the code after it
    // name the missing view.
    missingId: {
      id = R.id.item_view;
      CommentElement itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
        break missingId;
      }

      // rootLayout is rootView itself under a second cast; a root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout rootLayout = (FrameLayout) rootView;

      return new ItemChapterCommentBinding((FrameLayout) rootView, itemView, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
