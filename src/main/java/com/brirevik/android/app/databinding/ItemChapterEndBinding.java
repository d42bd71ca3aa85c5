/*
 * Holds the item_chapter_end layout's FrameLayout root and its ChapterEndElement child as fields.
 * Both inflate overloads end in bind, which throws a NullPointerException if the child view is not
 * in the tree.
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
import com.brirevik.android.app.ui.page.book.view.element.ChapterEndElement;

public final class ItemChapterEndBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ChapterEndElement itemView;

  @NonNull
  public final FrameLayout rootLayout;

  public ItemChapterEndBinding(@NonNull FrameLayout rootView,
      @NonNull ChapterEndElement itemView, @NonNull FrameLayout rootLayout) {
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
  public static ItemChapterEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChapterEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater give the root LayoutParams for
    // that parent. Adding it to the parent is left to the check below, which calls addView on
    // parent.
    View root = inflater.inflate(R.layout.item_chapter_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChapterEndBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_view;
      // If no view with item_view exists under rootView, id still holds that value, and the break
      // leads to an error message built from its resource name.
      ChapterEndElement itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
        break missingId;
      }

      // This is the same object as rootView, so both fields point to one FrameLayout.
      FrameLayout rootLayout = (FrameLayout) rootView;

      return new ItemChapterEndBinding((FrameLayout) rootView, itemView, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
