/*
 * Binds the item_short_chapter_name layout, a FrameLayout whose single required child is a
 * ShortItemView. Both inflate overloads end in bind, which finds that child by ID and otherwise
 * throws a NullPointerException carrying its resource name. The root itself is cast, not searched,
 * and is exposed as both rootView and root.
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
import com.brirevik.android.app.ui.page.shorts.view.vertical.ShortItemView;

public final class ItemShortChapterNameBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

        @NonNull
        public final ShortItemView itemView;

        /**
         * Refers to the same FrameLayout as rootView.
         */
        @NonNull
        public final FrameLayout root;

  public ItemShortChapterNameBinding(@NonNull FrameLayout rootView,
          @NonNull ShortItemView itemView, @NonNull FrameLayout root) {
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
  public static ItemShortChapterNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortChapterNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only for layout params; a true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.item_short_chapter_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortChapterNameBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
    id = R.id.item_view;
    ShortItemView itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
          break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here even though item_view was
      // found.
      FrameLayout root = (FrameLayout) rootView;

      return new ItemShortChapterNameBinding((FrameLayout) rootView, itemView, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
