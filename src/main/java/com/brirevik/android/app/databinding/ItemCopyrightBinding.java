/*
 * Binds item_copyright, whose root is itself a BookItemView, so bind performs no id lookup and
 * simply exposes the root under two fields.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.vertical.BookItemView;

public final class ItemCopyrightBinding implements ViewBinding {
  @NonNull
  public final BookItemView rootLayout;

  /**
   * Refers to the same object as rootLayout, because the view being exposed is the layout's root.
   */
  @NonNull
  public final BookItemView bookItemView;

  public ItemCopyrightBinding(@NonNull BookItemView rootView,
      @NonNull BookItemView bookItemView) {
    this.rootLayout = rootView;
    this.bookItemView = bookItemView;
  }

  @Override
  @NonNull
  public BookItemView getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemCopyrightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCopyrightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_copyright, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCopyrightBinding bind(@NonNull View rootView) {
    // With no children to find, this null check is the only validation bind performs before the
    // casts.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a BookItemView makes this cast throw ClassCastException.
    BookItemView bookItemView = (BookItemView) rootView;

    return new ItemCopyrightBinding((BookItemView) rootView, bookItemView);
  }
}
