/*
 * Binds the item_p_space layout, whose root is a FrameLayout, to typed fields for a BookItemView
 * and a TextView named itemBackground. inflate builds the view tree and passes its root to bind.
 * bind looks up book_item_view and item_background and throws a NullPointerException naming the
 * first one missing. rootFrame is not a separate child: bind sets it to the root view itself, so
 * rootView and rootFrame are the same object.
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
import com.brirevik.android.app.ui.page.book.view.vertical.BookItemView;

public final class ItemPSpaceBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BookItemView bookItemView;

  @NonNull
  public final TextView itemBackground;

  /**
   * Holds the same FrameLayout as rootView; bind fills it by casting the root.
   */
  @NonNull
  public final FrameLayout rootFrame;

  public ItemPSpaceBinding(@NonNull FrameLayout rootView, @NonNull BookItemView bookItemView,
      @NonNull TextView itemBackground, @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.bookItemView = bookItemView;
    this.itemBackground = itemBackground;
    this.rootFrame = rootFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the call returns the layout root. The parent, when given, only
    // provides layout params until the addView below, which throws if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.item_p_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPSpaceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Looked up first, so a layout missing both children reports book_item_view.
      id = R.id.book_item_view;
      BookItemView bookItemView = ViewBindings.findChildViewById(rootView, id);
      if (bookItemView == null) {
        break missingId;
      }

      id = R.id.item_background;
      TextView itemBackground = ViewBindings.findChildViewById(rootView, id);
      if (itemBackground == null) {
        break missingId;
      }

      // No id lookup is done: the root is cast directly, and a root that is not a FrameLayout
      // throws ClassCastException here.
      FrameLayout rootFrame = (FrameLayout) rootView;

      return new ItemPSpaceBinding((FrameLayout) rootView, bookItemView, itemBackground,
          rootFrame);
    }
    // Only reached through a break, with id holding the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
