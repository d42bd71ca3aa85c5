/*
 * Binds item_divider, which has the same shape as the create-time item: a ConstraintLayout root
 * with one required BookItemView under the id book_item_view. inflate passes the tree to bind,
 * which either returns the binding or throws naming the missing id.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.vertical.BookItemView;

public final class ItemDividerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Uses the same id name, book_item_view, as ItemCreateTimeBinding; each lookup searches only its
   * own inflated tree, so the two do not conflict.
   */
  @NonNull
  public final BookItemView bookItemView;

  public ItemDividerBinding(@NonNull ConstraintLayout rootView,
      @NonNull BookItemView bookItemView) {
    this.rootLayout = rootView;
    this.bookItemView = bookItemView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams; attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDividerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error below.
    int id;
    missingId: {
      id = R.id.book_item_view;
      BookItemView bookItemView = ViewBindings.findChildViewById(rootView, id);
      if (bookItemView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after the child was
      // found.
      return new ItemDividerBinding((ConstraintLayout) rootView, bookItemView);
    }
    // id still holds book_item_view, the only lookup made, so this is the only name the message
    // can show.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
