/*
 * Binds the item_chapter_simple layout: a ConstraintLayout root holding a divider View, a lock
 * ImageView and a chapter title TextView. inflate builds the tree and calls bind, which looks up
 * the three children in a fixed order. bind constructs the holder only once all three are found.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class ItemChapterSimpleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final TextView chapterTitle;

  public ItemChapterSimpleBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView lockIcon, @NonNull TextView chapterTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.lockIcon = lockIcon;
    this.chapterTitle = chapterTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChapterSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChapterSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chapter_simple, parent, false);
    // When attachToParent is true, addView is called on parent, so parent must then be non-null;
    // the inflate call above never attaches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChapterSimpleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run divider, then iv_lock, then tv_chapter_title, and the first null stops the rest.
    // For example, with divider present but iv_lock absent, id is R.id.iv_lock at the break, so
    // the message names iv_lock and tv_chapter_title is never checked.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      ImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.tv_chapter_title;
      TextView chapterTitle = ViewBindings.findChildViewById(rootView, id);
      if (chapterTitle == null) {
        break missingId;
      }

      // The root cast expects the layout's top element to be a ConstraintLayout.
      return new ItemChapterSimpleBinding((ConstraintLayout) rootView, divider, lockIcon,
          chapterTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
