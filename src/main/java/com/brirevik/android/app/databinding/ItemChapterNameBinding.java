/*
 * Binds the item_chapter_name layout and exposes its FrameLayout root and a BookItemView child.
 * The one-argument inflate delegates with a null parent and no attach. The other inflates,
 * attaches if asked, then calls bind, where the view lookup happens.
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
import com.brirevik.android.app.ui.page.book.view.vertical.BookItemView;

public final class ItemChapterNameBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BookItemView itemView;

  @NonNull
  public final FrameLayout rootLayout;

  public ItemChapterNameBinding(@NonNull FrameLayout rootView, @NonNull BookItemView itemView,
      @NonNull FrameLayout rootLayout) {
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
  public static ItemChapterNameBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no parent-derived LayoutParams until something
    // adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChapterNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chapter_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChapterNameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_view;
      // A lookup that returns null jumps past the return to the throw, leaving id at
      // R.id.item_view for the message.
      BookItemView itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
        break missingId;
      }

      FrameLayout rootLayout = (FrameLayout) rootView;

      return new ItemChapterNameBinding((FrameLayout) rootView, itemView, rootLayout);
    }
    // getResourceName turns the numeric id into its package:type/name form so the exception text
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
