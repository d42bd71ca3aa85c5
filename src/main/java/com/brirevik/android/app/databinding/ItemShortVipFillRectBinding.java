/*
 * Binds the item_short_vip_fill_rect layout: a FrameLayout root holding a content LinearLayout and
 * a VipFillShortRectElement. The inflate overloads delegate to bind, which looks up item_content
 * and then item_view and casts the passed view for the root. It throws a NullPointerException
 * naming the first child that is missing. rootView and root refer to the same view.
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
import com.brirevik.android.app.ui.page.shorts.view.element.VipFillShortRectElement;

public final class ItemShortVipFillRectBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

        @NonNull
        public final LinearLayout itemContent;

        @NonNull
        public final VipFillShortRectElement itemView;

        /**
         * Same FrameLayout instance as rootView, set from the cast in bind.
         */
        @NonNull
        public final FrameLayout root;

  public ItemShortVipFillRectBinding(@NonNull FrameLayout rootView,
          @NonNull LinearLayout itemContent, @NonNull VipFillShortRectElement itemView,
          @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.itemContent = itemContent;
    this.itemView = itemView;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortVipFillRectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortVipFillRectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent so the root gets layout params, but attaches only when asked;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_short_vip_fill_rect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortVipFillRectBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    // item_content is checked before item_view, so if both are absent the message names
    // item_content.
    missingId: {
    id = R.id.item_content;
    LinearLayout itemContent = ViewBindings.findChildViewById(rootView, id);
      if (itemContent == null) {
          break missingId;
      }

      id = R.id.item_view;
    VipFillShortRectElement itemView = ViewBindings.findChildViewById(rootView, id);
    if (itemView == null) {
      break missingId;
    }

    // A non-FrameLayout root throws ClassCastException here, after both children were found.
    FrameLayout root = (FrameLayout) rootView;

    return new ItemShortVipFillRectBinding((FrameLayout) rootView, itemContent, itemView,
            root
        );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
