/*
 * Binds item_create_time, a ConstraintLayout root with one required BookItemView child under the
 * id book_item_view. inflate hands the new tree to bind, which returns the binding or throws a
 * NullPointerException naming that id.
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

public final class ItemCreateTimeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Unlike in ItemCopyrightBinding, this BookItemView is a descendant of the root, not the root
   * itself.
   */
  @NonNull
  public final BookItemView bookItemView;

  public ItemCreateTimeBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemCreateTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams; attaching is explicit, so attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.item_create_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreateTimeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error below.
    int id;
    missingId: {
      // The search covers only views below the root, so a root that itself carried this id would
      // not match.
      id = R.id.book_item_view;
      BookItemView bookItemView = ViewBindings.findChildViewById(rootView, id);
      if (bookItemView == null) {
        break missingId;
      }

      return new ItemCreateTimeBinding((ConstraintLayout) rootView, bookItemView);
    }
    // Formats the failing id as a full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
