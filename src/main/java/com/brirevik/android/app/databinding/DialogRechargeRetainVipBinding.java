/*
 * Binds the dialog_recharge_retain_vip layout to typed, final view fields that are filled once.
 * The inflate overloads create the view tree and delegate to bind, which resolves each required
 * child under the root and constructs the binding only after every lookup has succeeded. When a
 * child is missing, bind stops at the first absent id and throws a NullPointerException that
 * carries that id's resource name.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RTextView;

public final class DialogRechargeRetainVipBinding implements ViewBinding {
  /**
   * The same object bind received, cast to ConstraintLayout and returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierPrice;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgRechargeShadow;

  @NonNull
  public final TextView tvExpireIn;

  @NonNull
  public final TextView tvExpireTime;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final RTextView tvRecharge;

  @NonNull
  public final TextView tvRechargeHint;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  public DialogRechargeRetainVipBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierPrice, @NonNull ImageView imgClose,
      @NonNull ImageView imgRechargeShadow, @NonNull TextView tvExpireIn,
      @NonNull TextView tvExpireTime, @NonNull TextView tvOriginalPrice,
      @NonNull TextView tvPrice, @NonNull RTextView tvRecharge,
      @NonNull TextView tvRechargeHint, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle) {
    // Stores references without validating them; bind is the path that ensures none is null.
    this.rootView = rootView;
    this.barrierPrice = barrierPrice;
    this.imgClose = imgClose;
    this.imgRechargeShadow = imgRechargeShadow;
    this.tvExpireIn = tvExpireIn;
    this.tvExpireTime = tvExpireTime;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPrice = tvPrice;
    this.tvRecharge = tvRecharge;
    this.tvRechargeHint = tvRechargeHint;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRechargeRetainVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so adding the root to the view hierarchy is
    // left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRechargeRetainVipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's root and not the parent;
    // attachment happens separately below.
    View root = inflater.inflate(R.layout.dialog_recharge_retain_vip, parent, false);
    // parent must be non-null here, since it is dereferenced without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRechargeRetainVipBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Eleven children are checked in id-name order, from barrier_price to tv_title, and the first
    // missing one decides which id the error names.
    missingId: {
      id = R.id.barrier_price;
      Barrier barrierPrice = ViewBindings.findChildViewById(rootView, id);
      if (barrierPrice == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_recharge_shadow;
      ImageView imgRechargeShadow = ViewBindings.findChildViewById(rootView, id);
      if (imgRechargeShadow == null) {
        break missingId;
      }

      id = R.id.tv_expire_in;
      TextView tvExpireIn = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireIn == null) {
        break missingId;
      }

      id = R.id.tv_expire_time;
      TextView tvExpireTime = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireTime == null) {
        break missingId;
      }

      id = R.id.tv_original_price;
      TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_recharge;
      // The generic lookup casts at this assignment, so a view under tv_recharge that is not an
      // RTextView throws ClassCastException instead of breaking out of the block.
      RTextView tvRecharge = ViewBindings.findChildViewById(rootView, id);
      if (tvRecharge == null) {
        break missingId;
      }

      id = R.id.tv_recharge_hint;
      TextView tvRechargeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvRechargeHint == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast requires the layout's top-level
      // view to be a ConstraintLayout.
      return new DialogRechargeRetainVipBinding((ConstraintLayout) rootView, barrierPrice,
          imgClose, imgRechargeShadow, tvExpireIn, tvExpireTime, tvOriginalPrice, tvPrice,
          tvRecharge, tvRechargeHint, tvSubTitle, tvTitle);
    }
    // id still holds the failed lookup's value, which is resolved to a package:id/entry name and
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
