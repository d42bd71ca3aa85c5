/*
 * Binds the item_error_fill_rect layout, a FrameLayout root holding one ErrorFillRectElement child
 * with id item_view. inflate builds the tree and attaches it if asked, then hands it to bind. bind
 * finds the child and throws a NullPointerException naming the id if the child is absent.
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
import com.brirevik.android.app.ui.page.book.view.element.ErrorFillRectElement;

public final class ItemErrorFillRectBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ErrorFillRectElement itemView;

  /**
   * Holds the same object as root, because bind casts rootView a second time for this field.
   */
  @NonNull
  public final FrameLayout rootAlias;

  public ItemErrorFillRectBinding(@NonNull FrameLayout root,
      @NonNull ErrorFillRectElement itemView, @NonNull FrameLayout rootAlias) {
    this.root = root;
    this.itemView = itemView;
    this.rootAlias = rootAlias;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemErrorFillRectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemErrorFillRectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets it supply layout params without attaching the view.
    // addView then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_error_fill_rect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemErrorFillRectBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump to the shared error below while id still holds
    // the id that was being searched for.
    missingId: {
      id = R.id.item_view;
      ErrorFillRectElement itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
        break missingId;
      }

      FrameLayout rootAlias = (FrameLayout) rootView;

      return new ItemErrorFillRectBinding((FrameLayout) rootView, itemView, rootAlias);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the
    // missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
