/*
 * Binds the item_short_p_space layout: a FrameLayout root with a ShortItemView and a TextView
 * child. Both inflate overloads call bind, which finds the two children by ID and takes the root
 * by casting the passed view. It throws a NullPointerException naming the first child it cannot
 * find.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.shorts.view.vertical.ShortItemView;

public final class ItemShortPSpaceBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

        @NonNull
        public final ShortItemView bookItemView;

        @NonNull
        public final TextView itemBackground;

        /**
         * Holds the same instance as rootView.
         */
        @NonNull
        public final FrameLayout root;

  public ItemShortPSpaceBinding(@NonNull FrameLayout rootView,
          @NonNull ShortItemView bookItemView, @NonNull TextView itemBackground,
          @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.bookItemView = bookItemView;
    this.itemBackground = itemBackground;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortPSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortPSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_short_p_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortPSpaceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    // book_item_view is checked first: if it and item_background are both absent, only
    // book_item_view appears in the message.
    missingId: {
    id = R.id.book_item_view;
    ShortItemView bookItemView = ViewBindings.findChildViewById(rootView, id);
      if (bookItemView == null) {
          break missingId;
      }

      id = R.id.item_background;
    TextView itemBackground = ViewBindings.findChildViewById(rootView, id);
    if (itemBackground == null) {
      break missingId;
    }

    // The root needs no lookup or null check, but it must be a FrameLayout or the cast throws
    // ClassCastException.
    FrameLayout root = (FrameLayout) rootView;

    return new ItemShortPSpaceBinding((FrameLayout) rootView, bookItemView, itemBackground,
            root
        );
    }
    // id still holds the ID whose lookup returned null when the break left the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
