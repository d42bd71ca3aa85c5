/*
 * Binds the item_paragraph layout, whose root is a FrameLayout, to typed fields for a BubbleView
 * and a BookItemView. inflate builds the view tree and hands its root to bind. bind looks up
 * bubble_view and then item_view, throwing a NullPointerException that names the first id not
 * found. rootFrame is filled by casting the root, so it and rootView refer to the same view.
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
import com.brirevik.android.app.ui.page.book.widget.BubbleView;

public final class ItemParagraphBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BubbleView bubbleView;

  @NonNull
  public final BookItemView itemView;

  /**
   * Same object as rootView, taken from the root rather than found by id.
   */
  @NonNull
  public final FrameLayout rootFrame;

  public ItemParagraphBinding(@NonNull FrameLayout rootView, @NonNull BubbleView bubbleView,
      @NonNull BookItemView itemView, @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.bubbleView = bubbleView;
    this.itemView = itemView;
    this.rootFrame = rootFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemParagraphBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemParagraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so that the inflated root comes back for bind. The root is added to the
    // parent afterwards only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_paragraph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemParagraphBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Checked before item_view, so when both are missing the error names bubble_view.
      id = R.id.bubble_view;
      BubbleView bubbleView = ViewBindings.findChildViewById(rootView, id);
      if (bubbleView == null) {
        break missingId;
      }

      id = R.id.item_view;
      BookItemView itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, after both lookups
      // have passed.
      FrameLayout rootFrame = (FrameLayout) rootView;

      return new ItemParagraphBinding((FrameLayout) rootView, bubbleView, itemView, rootFrame);
    }
    // id still holds the id assigned just before the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
