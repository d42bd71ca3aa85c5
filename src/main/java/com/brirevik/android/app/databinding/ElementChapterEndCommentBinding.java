/*
 * Binds the element_chapter_end_comment layout, whose only required child is a CommentView.
 * inflate adds the layout into the supplied parent and binds against that parent. bind throws
 * naming comment_view if that view cannot be found.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.CommentView;

public final class ElementChapterEndCommentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final CommentView commentView;

  public ElementChapterEndCommentBinding(@NonNull View rootView,
      @NonNull CommentView commentView) {
    this.rootView = rootView;
    this.commentView = commentView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementChapterEndCommentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Null is rejected with an explicit message even though the parameter is annotated non-null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches directly to parent; the returned view is not kept because bind works from parent.
    inflater.inflate(R.layout.element_chapter_end_comment, parent);
    return bind(parent);
  }

  @NonNull
  public static ElementChapterEndCommentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      id = R.id.comment_view;
      CommentView commentView = ViewBindings.findChildViewById(rootView, id);
      if (commentView == null) {
        break missingId;
      }

      return new ElementChapterEndCommentBinding(rootView, commentView);
    }
    // Reached only when comment_view is absent, the single id this binding checks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
