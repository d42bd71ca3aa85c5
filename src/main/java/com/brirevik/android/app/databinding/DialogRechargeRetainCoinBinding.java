/*
 * Holds direct references to the views of the dialog_recharge_retain_coin layout, so callers reach
 * them without repeated id lookups. Either inflate overload builds the view tree and passes its
 * root to bind. bind looks up every child id in a fixed order and calls the constructor only when
 * all of them are found. A missing child makes bind throw a NullPointerException naming the first
 * id it could not find, so no binding is ever built with an absent field. All fields are final and
 * set once, and getRoot returns the same ConstraintLayout that bind received.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RTextView;

public final class DialogRechargeRetainCoinBinding implements ViewBinding {
  /**
   * The top-level view given to bind, cast to ConstraintLayout; it is the root under which the
   * children are searched and the value getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Barrier, a helper that lays out against the views it references; bind finds
   * it by id like any other child.
   */
  @NonNull
  public final Barrier barrierPrice;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgRechargeShadow;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvBonus;

  @NonNull
  public final TextView tvBonusUnit;

  @NonNull
  public final TextView tvCoins;

  @NonNull
  public final TextView tvCoinsUnit;

  @NonNull
  public final TextView tvExpireIn;

  @NonNull
  public final TextView tvExpireTime;

  @NonNull
  public final TextView tvLimitOffer;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final RTextView tvRecharge;

  public DialogRechargeRetainCoinBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierPrice, @NonNull ImageView imgClose,
      @NonNull ImageView imgRechargeShadow, @NonNull LinearLayout ll, @NonNull TextView tvAdd,
      @NonNull TextView tvBonus, @NonNull TextView tvBonusUnit, @NonNull TextView tvCoins,
      @NonNull TextView tvCoinsUnit, @NonNull TextView tvExpireIn,
      @NonNull TextView tvExpireTime, @NonNull TextView tvLimitOffer,
      @NonNull TextView tvOriginalPrice, @NonNull TextView tvPrice,
      @NonNull RTextView tvRecharge) {
    // Only assigns references, with no null checks; the @NonNull guarantees hold because bind
    // passes each argument only after it has been found.
    this.rootView = rootView;
    this.barrierPrice = barrierPrice;
    this.imgClose = imgClose;
    this.imgRechargeShadow = imgRechargeShadow;
    this.ll = ll;
    this.tvAdd = tvAdd;
    this.tvBonus = tvBonus;
    this.tvBonusUnit = tvBonusUnit;
    this.tvCoins = tvCoins;
    this.tvCoinsUnit = tvCoinsUnit;
    this.tvExpireIn = tvExpireIn;
    this.tvExpireTime = tvExpireTime;
    this.tvLimitOffer = tvLimitOffer;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPrice = tvPrice;
    this.tvRecharge = tvRecharge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRechargeRetainCoinBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root is inflated on its own and the caller must
    // place it in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRechargeRetainCoinBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because with true LayoutInflater
    // returns the parent instead of the inflated root, and bind needs the root; the parent still
    // supplies the root's layout params.
    View root = inflater.inflate(R.layout.dialog_recharge_retain_coin, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRechargeRetainCoinBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in id-name order, barrier_price first and tv_recharge last; if img_close and
    // tv_add are both absent, only img_close is reported, because the first break ends the block.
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

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_bonus;
      TextView tvBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvBonus == null) {
        break missingId;
      }

      id = R.id.tv_bonus_unit;
      TextView tvBonusUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusUnit == null) {
        break missingId;
      }

      id = R.id.tv_coins;
      TextView tvCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvCoins == null) {
        break missingId;
      }

      id = R.id.tv_coins_unit;
      TextView tvCoinsUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinsUnit == null) {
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

      id = R.id.tv_limit_offer;
      TextView tvLimitOffer = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitOffer == null) {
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
      RTextView tvRecharge = ViewBindings.findChildViewById(rootView, id);
      if (tvRecharge == null) {
        break missingId;
      }

      // Reached only when all fifteen child lookups succeeded; the cast throws ClassCastException
      // if the layout's top-level view is not a ConstraintLayout.
      return new DialogRechargeRetainCoinBinding((ConstraintLayout) rootView, barrierPrice,
          imgClose, imgRechargeShadow, ll, tvAdd, tvBonus, tvBonusUnit, tvCoins, tvCoinsUnit,
          tvExpireIn, tvExpireTime, tvLimitOffer, tvOriginalPrice, tvPrice, tvRecharge);
    }
    // Runs only after a break, with id holding the first missing view; getResourceName gives a
    // name of the form package:id/entry, for example one ending in id/img_close, which becomes the
    // end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
