/*
 * Binds the item_non_member_download layout, whose root must be an RConstraintLayout, to typed
 * fields for a selection image, a discount label and a title. inflate builds the view tree and
 * passes its root to bind. bind looks up img_select, tv_discount and tv_title in that order. It
 * returns an instance only when all three are present, and otherwise throws a NullPointerException
 * naming the first id it could not find.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RConstraintLayout;

public final class ItemNonMemberDownloadBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvTitle;

  public ItemNonMemberDownloadBinding(@NonNull RConstraintLayout rootView,
      @NonNull ImageView imgSelect, @NonNull TextView tvDiscount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgSelect = imgSelect;
    this.tvDiscount = tvDiscount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNonMemberDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNonMemberDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at this step so that the inflated root, not the parent, comes back.
    // An explicit addView follows when attaching is requested, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_non_member_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNonMemberDownloadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The order of lookups decides the message: with img_select present but tv_discount and
      // tv_title both missing, the error names tv_discount.
      id = R.id.img_select;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not an RConstraintLayout throws ClassCastException here, after all three
      // lookups have succeeded.
      return new ItemNonMemberDownloadBinding((RConstraintLayout) rootView, imgSelect, tvDiscount,
          tvTitle);
    }
    // id is the value assigned just before the failing lookup, and getResourceName turns it into
    // its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
