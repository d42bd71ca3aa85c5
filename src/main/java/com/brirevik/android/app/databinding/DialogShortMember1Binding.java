/*
 * Binds R.layout.dialog_short_member_1 into a holder of its RConstraintLayout root and ten child
 * views. inflate creates the tree and passes it to bind. bind resolves each child by id in a fixed
 * order and, on the first absent one, throws a NullPointerException carrying the resource name
 * instead of returning. A returned binding therefore has every field non-null. Fields are final
 * and set once in the constructor, and nothing else is stored.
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
import com.ruffian.library.widget.RTextView;

public final class DialogShortMember1Binding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final RConstraintLayout clCardMember1;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final RTextView tvDiscount;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final ImageView imgPoint;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final RTextView tvRenewalPrice;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnderlinePrice;

  /**
   * Arguments are positional and follow id order, not field order: imgPoint comes right after
   * imgClose, and tvCardTitle after imgPoint. Several share a type (TextView, RTextView,
   * ImageView), so a misordered call still compiles but binds the wrong views.
   */
  public DialogShortMember1Binding(@NonNull RConstraintLayout rootView,
      @NonNull RConstraintLayout clCardMember1, @NonNull ImageView imgClose,
      @NonNull ImageView imgPoint, @NonNull TextView tvCardTitle, @NonNull RTextView tvDiscount,
      @NonNull TextView tvHint, @NonNull TextView tvPrice, @NonNull RTextView tvRenewalPrice,
      @NonNull TextView tvTitle, @NonNull TextView tvUnderlinePrice) {
    this.rootView = rootView;
    this.clCardMember1 = clCardMember1;
    this.imgClose = imgClose;
    this.imgPoint = imgPoint;
    this.tvCardTitle = tvCardTitle;
    this.tvDiscount = tvDiscount;
    this.tvHint = tvHint;
    this.tvPrice = tvPrice;
    this.tvRenewalPrice = tvRenewalPrice;
    this.tvTitle = tvTitle;
    this.tvUnderlinePrice = tvUnderlinePrice;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShortMember1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShortMember1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so layout params fit that parent. Actual
    // attachment depends on attachToParent, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_short_member_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShortMember1Binding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with id set to the missing view.
    int id;
    // The ten lookups run in alphabetical id order and stop at the first miss. With tv_hint and
    // tv_title both absent, the message names only tv_hint, and the later ids are never searched.
    missingId: {
      id = R.id.cl_card_member1;
      RConstraintLayout clCardMember1 = ViewBindings.findChildViewById(rootView, id);
      if (clCardMember1 == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_point;
      ImageView imgPoint = ViewBindings.findChildViewById(rootView, id);
      if (imgPoint == null) {
        break missingId;
      }

      id = R.id.tv_card_title;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      // tv_discount must be an RTextView. The generic lookup result is cast at this assignment, so
      // a plain TextView there throws ClassCastException rather than a missing-id error.
      RTextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_renewal_price;
      RTextView tvRenewalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalPrice == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_underline_price;
      TextView tvUnderlinePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvUnderlinePrice == null) {
        break missingId;
      }

      // The cast of the root happens only after every child resolves, so a root of another class
      // fails here even when all children are present.
      return new DialogShortMember1Binding((RConstraintLayout) rootView, clCardMember1, imgClose,
          imgPoint, tvCardTitle, tvDiscount, tvHint, tvPrice, tvRenewalPrice, tvTitle,
          tvUnderlinePrice);
    }
    // The numeric id is turned into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
