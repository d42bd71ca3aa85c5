/*
 * Wraps one inflated dialog_short_member_3 layout by holding its root and direct references to
 * twenty child views, so callers reach them without repeated lookups. A caller either goes through
 * inflate, which builds the view tree and hands its root to bind, or passes an existing root
 * straight to bind. bind resolves each child by id in a fixed order and throws an exception naming
 * the first one it cannot find. On success it builds one instance whose final fields never change,
 * and getRoot returns the root it was built from.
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

/**
 * The views come in three parallel sets told apart by name suffix: the first set has no suffix,
 * then 2 and 3. Each set has a card container, title, price, renewal price and underline price.
 */
public final class DialogShortMember3Binding implements ViewBinding {
  /**
   * The view passed to bind, cast to RConstraintLayout; getRoot returns this same object.
   */
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final RConstraintLayout clCardMember1;

  @NonNull
  public final RConstraintLayout clCardMember2;

  @NonNull
  public final RConstraintLayout clCardMember3;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgPoint;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final TextView tvCardTitle2;

  @NonNull
  public final TextView tvCardTitle3;

  @NonNull
  public final RTextView tvDiscount;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPrice2;

  @NonNull
  public final TextView tvPrice3;

  @NonNull
  public final RTextView tvRenewalPrice;

  @NonNull
  public final RTextView tvRenewalPrice2;

  @NonNull
  public final RTextView tvRenewalPrice3;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnderlinePrice;

  @NonNull
  public final TextView tvUnderlinePrice2;

  @NonNull
  public final TextView tvUnderlinePrice3;

  /**
   * Stores the references without checking them, so non-null fields rely on the caller; bind is
   * the path that checks every lookup first.
   */
  public DialogShortMember3Binding(@NonNull RConstraintLayout rootView,
      @NonNull RConstraintLayout clCardMember1, @NonNull RConstraintLayout clCardMember2,
      @NonNull RConstraintLayout clCardMember3, @NonNull ImageView imgClose,
      @NonNull ImageView imgPoint, @NonNull TextView tvCardTitle, @NonNull TextView tvCardTitle2,
      @NonNull TextView tvCardTitle3, @NonNull RTextView tvDiscount, @NonNull TextView tvHint,
      @NonNull TextView tvPrice, @NonNull TextView tvPrice2, @NonNull TextView tvPrice3,
      @NonNull RTextView tvRenewalPrice, @NonNull RTextView tvRenewalPrice2,
      @NonNull RTextView tvRenewalPrice3, @NonNull TextView tvTitle,
      @NonNull TextView tvUnderlinePrice, @NonNull TextView tvUnderlinePrice2,
      @NonNull TextView tvUnderlinePrice3) {
    this.rootView = rootView;
    this.clCardMember1 = clCardMember1;
    this.clCardMember2 = clCardMember2;
    this.clCardMember3 = clCardMember3;
    this.imgClose = imgClose;
    this.imgPoint = imgPoint;
    this.tvCardTitle = tvCardTitle;
    this.tvCardTitle2 = tvCardTitle2;
    this.tvCardTitle3 = tvCardTitle3;
    this.tvDiscount = tvDiscount;
    this.tvHint = tvHint;
    this.tvPrice = tvPrice;
    this.tvPrice2 = tvPrice2;
    this.tvPrice3 = tvPrice3;
    this.tvRenewalPrice = tvRenewalPrice;
    this.tvRenewalPrice2 = tvRenewalPrice2;
    this.tvRenewalPrice3 = tvRenewalPrice3;
    this.tvTitle = tvTitle;
    this.tvUnderlinePrice = tvUnderlinePrice;
    this.tvUnderlinePrice2 = tvUnderlinePrice2;
    this.tvUnderlinePrice3 = tvUnderlinePrice3;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShortMember3Binding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means no parent layout params are generated for the root, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShortMember3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the returned view is the layout root itself
    // rather than the parent. The parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_short_member_3, parent, false);
    // Attaching is done by hand after inflation; parent must be non-null when attachToParent is
    // true, or addView fails with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShortMember3Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this block and skips the return below, landing on the throw
    // with id still holding the failing lookup. For example, if img_close is absent, the three
    // card lookups succeed, id is set to R.id.img_close, the null check breaks, and the message
    // names img_close.
    missingId: {
      id = R.id.cl_card_member1;
      // The search covers the views below rootView; a null result means no descendant has this id
      // with the expected type wiring.
      RConstraintLayout clCardMember1 = ViewBindings.findChildViewById(rootView, id);
      if (clCardMember1 == null) {
        break missingId;
      }

      id = R.id.cl_card_member2;
      RConstraintLayout clCardMember2 = ViewBindings.findChildViewById(rootView, id);
      if (clCardMember2 == null) {
        break missingId;
      }

      id = R.id.cl_card_member3;
      RConstraintLayout clCardMember3 = ViewBindings.findChildViewById(rootView, id);
      if (clCardMember3 == null) {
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

      id = R.id.tv_card_title2;
      TextView tvCardTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_card_title3;
      TextView tvCardTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle3 == null) {
        break missingId;
      }

      id = R.id.tv_discount;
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

      id = R.id.tv_price2;
      TextView tvPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice2 == null) {
        break missingId;
      }

      id = R.id.tv_price3;
      TextView tvPrice3 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice3 == null) {
        break missingId;
      }

      id = R.id.tv_renewal_price;
      RTextView tvRenewalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalPrice == null) {
        break missingId;
      }

      id = R.id.tv_renewal_price2;
      RTextView tvRenewalPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalPrice2 == null) {
        break missingId;
      }

      id = R.id.tv_renewal_price3;
      RTextView tvRenewalPrice3 = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalPrice3 == null) {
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

      id = R.id.tv_underline_price2;
      TextView tvUnderlinePrice2 = ViewBindings.findChildViewById(rootView, id);
      if (tvUnderlinePrice2 == null) {
        break missingId;
      }

      id = R.id.tv_underline_price3;
      TextView tvUnderlinePrice3 = ViewBindings.findChildViewById(rootView, id);
      if (tvUnderlinePrice3 == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned non-null. The cast requires the layout root
      // to be an RConstraintLayout, or it throws ClassCastException.
      return new DialogShortMember3Binding((RConstraintLayout) rootView, clCardMember1,
          clCardMember2, clCardMember3, imgClose, imgPoint, tvCardTitle, tvCardTitle2, tvCardTitle3,
          tvDiscount, tvHint, tvPrice, tvPrice2, tvPrice3, tvRenewalPrice, tvRenewalPrice2,
          tvRenewalPrice3, tvTitle, tvUnderlinePrice, tvUnderlinePrice2, tvUnderlinePrice3);
    }
    // Converts the numeric id of the failed lookup into its full resource name, in the form
    // package:type/entry, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException because a required view reference would otherwise be
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
