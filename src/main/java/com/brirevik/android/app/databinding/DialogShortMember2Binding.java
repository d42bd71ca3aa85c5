/*
 * Binds R.layout.dialog_short_member_2, which carries two card groups, into one holder of fifteen
 * child views plus the RConstraintLayout root. Card views come in pairs, the second copy suffixed
 * 2 (cl_card_member2, tv_price2 and so on), while imgClose, imgPoint, tvDiscount, tvHint and
 * tvTitle appear once. inflate creates the tree and passes it to bind. bind resolves every id in a
 * fixed order and throws a NullPointerException naming the first one absent, so a returned binding
 * never holds a null field.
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

public final class DialogShortMember2Binding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  /**
   * Resolved from R.id.cl_card_member1, the same id that DialogShortMember1Binding reads from its
   * own layout.
   */
  @NonNull
  public final RConstraintLayout clCardMember1;

  @NonNull
  public final RConstraintLayout clCardMember2;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final TextView tvCardTitle2;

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
  public final TextView tvPrice2;

  @NonNull
  public final RTextView tvRenewalPrice;

  @NonNull
  public final RTextView tvRenewalPrice2;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnderlinePrice;

  @NonNull
  public final TextView tvUnderlinePrice2;

  /**
   * Arguments are positional, with each pair adjacent (tvPrice then tvPrice2). Many share a type,
   * so swapping the first and second copies still compiles but shows data on the wrong card.
   */
  public DialogShortMember2Binding(@NonNull RConstraintLayout rootView,
      @NonNull RConstraintLayout clCardMember1, @NonNull RConstraintLayout clCardMember2,
      @NonNull ImageView imgClose, @NonNull ImageView imgPoint, @NonNull TextView tvCardTitle,
      @NonNull TextView tvCardTitle2, @NonNull RTextView tvDiscount, @NonNull TextView tvHint,
      @NonNull TextView tvPrice, @NonNull TextView tvPrice2, @NonNull RTextView tvRenewalPrice,
      @NonNull RTextView tvRenewalPrice2, @NonNull TextView tvTitle,
      @NonNull TextView tvUnderlinePrice, @NonNull TextView tvUnderlinePrice2) {
    this.rootView = rootView;
    this.clCardMember1 = clCardMember1;
    this.clCardMember2 = clCardMember2;
    this.imgClose = imgClose;
    this.imgPoint = imgPoint;
    this.tvCardTitle = tvCardTitle;
    this.tvCardTitle2 = tvCardTitle2;
    this.tvDiscount = tvDiscount;
    this.tvHint = tvHint;
    this.tvPrice = tvPrice;
    this.tvPrice2 = tvPrice2;
    this.tvRenewalPrice = tvRenewalPrice;
    this.tvRenewalPrice2 = tvRenewalPrice2;
    this.tvTitle = tvTitle;
    this.tvUnderlinePrice = tvUnderlinePrice;
    this.tvUnderlinePrice2 = tvUnderlinePrice2;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShortMember2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShortMember2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater builds fitting layout params.
    // Attaching is done below only when asked, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_short_member_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShortMember2Binding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with id set to the missing view.
    int id;
    // The fifteen lookups run in alphabetical id order and the first miss ends binding. A layout
    // that lacks cl_card_member2 fails at the second lookup, even if every other view is present.
    missingId: {
      id = R.id.cl_card_member1;
      RConstraintLayout clCardMember1 = ViewBindings.findChildViewById(rootView, id);
      if (clCardMember1 == null) {
        break missingId;
      }

      id = R.id.cl_card_member2;
      RConstraintLayout clCardMember2 = ViewBindings.findChildViewById(rootView, id);
      if (clCardMember2 == null) {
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

      id = R.id.tv_renewal_price;
      // Both renewal prices must be RTextView. The generic result is cast at each assignment, so
      // another class under either id throws ClassCastException.
      RTextView tvRenewalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalPrice == null) {
        break missingId;
      }

      id = R.id.tv_renewal_price2;
      RTextView tvRenewalPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalPrice2 == null) {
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

      // The root is cast only after all fifteen lookups succeed. A root of another class therefore
      // fails here with ClassCastException, not with a missing-id message.
      return new DialogShortMember2Binding((RConstraintLayout) rootView, clCardMember1, clCardMember2,
          imgClose, imgPoint, tvCardTitle, tvCardTitle2, tvDiscount, tvHint, tvPrice, tvPrice2,
          tvRenewalPrice, tvRenewalPrice2, tvTitle, tvUnderlinePrice, tvUnderlinePrice2);
    }
    // The failing numeric id is turned into its package:type/entry name, so the exception names
    // the exact layout element that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
