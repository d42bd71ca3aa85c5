/*
 * Binds item_vip_fill_rect: a FrameLayout root containing a LinearLayout and a VipFillRectElement.
 * Either inflate overload builds the view tree and passes it to bind. bind finds the two children
 * by ID and throws with the resource name of the first absent one; otherwise it casts the root and
 * returns the binding.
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
import com.brirevik.android.app.ui.page.book.view.element.VipFillRectElement;

public final class ItemVipFillRectBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout itemContent;

  /**
   * The item_view child found by ID, which is a different view from the root.
   */
  @NonNull
  public final VipFillRectElement itemView;

  /**
   * Same FrameLayout instance as rootView.
   */
  @NonNull
  public final FrameLayout rootFrame;

  public ItemVipFillRectBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout itemContent,
      @NonNull VipFillRectElement itemView, @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.itemContent = itemContent;
    this.itemView = itemView;
    this.rootFrame = rootFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVipFillRectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVipFillRectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachment happens below, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_vip_fill_rect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVipFillRectBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error message.
    int id;
    // item_content is checked before item_view, so when both are absent the message names
    // item_content.
    missingId: {
      LinearLayout itemContent = ViewBindings.findChildViewById(rootView, R.id.item_content);
      if (itemContent == null) {
        id = R.id.item_content;
        break missingId;
      }

      VipFillRectElement itemView = ViewBindings.findChildViewById(rootView, R.id.item_view);
      if (itemView == null) {
        id = R.id.item_view;
        break missingId;
      }

      // The root is cast only after both children are found, so a missing child is reported ahead
      // of a wrong root type.
      FrameLayout rootFrame = (FrameLayout) rootView;

      return new ItemVipFillRectBinding((FrameLayout) rootView, itemContent, itemView, rootFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
