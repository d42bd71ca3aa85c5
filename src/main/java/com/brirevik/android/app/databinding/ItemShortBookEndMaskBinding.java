/*
 * Binds the item_short_book_end_mask layout, a FrameLayout holding a BookEndMaskView and a content
 * LinearLayout. The inflate overloads inflate the layout and hand it to bind, which finds both
 * children by ID and constructs the holder. The first missing child ends in a NullPointerException
 * naming its resource. The root is stored twice, as rootView and as root.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView;

public final class ItemShortBookEndMaskBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

        @NonNull
        public final BookEndMaskView bookEndMaskView;

        @NonNull
        public final LinearLayout itemContent;

        /**
         * Same instance as rootView; bind fills both from the passed view rather than by ID
         * lookup.
         */
        @NonNull
        public final FrameLayout root;

  public ItemShortBookEndMaskBinding(@NonNull FrameLayout rootView,
          @NonNull BookEndMaskView bookEndMaskView, @NonNull LinearLayout itemContent,
          @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.bookEndMaskView = bookEndMaskView;
    this.itemContent = itemContent;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortBookEndMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortBookEndMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_short_book_end_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortBookEndMaskBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    // book_end_mask_view is checked before item_content, so when both are missing the error names
    // book_end_mask_view.
    missingId: {
    id = R.id.book_end_mask_view;
    BookEndMaskView bookEndMaskView = ViewBindings.findChildViewById(rootView, id);
      if (bookEndMaskView == null) {
          break missingId;
      }

      id = R.id.item_content;
    LinearLayout itemContent = ViewBindings.findChildViewById(rootView, id);
    if (itemContent == null) {
      break missingId;
    }

    // Casting instead of looking up needs no null check, but a root that is not a FrameLayout
    // throws ClassCastException.
    FrameLayout root = (FrameLayout) rootView;

    return new ItemShortBookEndMaskBinding((FrameLayout) rootView, bookEndMaskView, itemContent,
            root
        );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
