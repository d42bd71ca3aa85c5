/*
 * Binds the item_short_error_fill_rect layout, a FrameLayout wrapping an
 * ErrorFillRectShortElement. bind resolves that element by ID, casts the passed view for the root,
 * and exposes the root under both rootView and root. Both inflate overloads route through bind.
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
import com.brirevik.android.app.ui.page.shorts.view.element.ErrorFillRectShortElement;

public final class ItemShortErrorFillRectBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

        @NonNull
        public final ErrorFillRectShortElement itemView;

        /**
         * Same FrameLayout as rootView, assigned from the cast in bind.
         */
        @NonNull
        public final FrameLayout root;

  public ItemShortErrorFillRectBinding(@NonNull FrameLayout rootView,
          @NonNull ErrorFillRectShortElement itemView, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.itemView = itemView;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortErrorFillRectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortErrorFillRectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root parent-derived layout params
    // without attaching it. attachToParent true then attaches by hand and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_short_error_fill_rect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortErrorFillRectBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    // item_view is the only looked-up child, so a missing-view error here always names item_view.
    missingId: {
    id = R.id.item_view;
    ErrorFillRectShortElement itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
          break missingId;
      }

      // Taken by cast, not lookup; a non-FrameLayout root throws ClassCastException.
      FrameLayout root = (FrameLayout) rootView;

      return new ItemShortErrorFillRectBinding((FrameLayout) rootView, itemView, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
