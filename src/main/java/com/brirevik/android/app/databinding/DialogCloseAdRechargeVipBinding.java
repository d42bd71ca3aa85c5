/*
 * Binds the dialog_close_ad_recharge_vip layout to nine typed child views under a ConstraintLayout
 * root. The children include a price Barrier, two images, price and hint texts and an RTextView
 * recharge button. inflate inflates the layout and hands its root to bind, which resolves every
 * child by id before building the instance. A missing child ends in a NullPointerException that
 * names its id, so no field of a returned binding is null.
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

public final class DialogCloseAdRechargeVipBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A Barrier is a View in the ConstraintLayout library, so it is found by id like any child.
   * Holding it lets callers adjust which views it constrains at run time.
   */
  @NonNull
  public final Barrier priceBarrier;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ImageView rechargeShadow;

  @NonNull
  public final TextView originalPrice;

  @NonNull
  public final TextView price;

  @NonNull
  public final RTextView rechargeButton;

  @NonNull
  public final TextView rechargeHint;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * Constructor parameters use names shaped like the layout ids, while fields drop the prefixes,
   * for example barrierPrice to priceBarrier and tvRecharge to rechargeButton. Several parameters
   * share the type TextView, so swapping two compiles but binds the wrong views.
   */
  public DialogCloseAdRechargeVipBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierPrice, @NonNull ImageView imgClose,
      @NonNull ImageView imgRechargeShadow, @NonNull TextView tvOriginalPrice,
      @NonNull TextView tvPrice, @NonNull RTextView tvRecharge, @NonNull TextView tvRechargeHint,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.priceBarrier = barrierPrice;
    this.closeImage = imgClose;
    this.rechargeShadow = imgRechargeShadow;
    this.originalPrice = tvOriginalPrice;
    this.price = tvPrice;
    this.rechargeButton = tvRecharge;
    this.rechargeHint = tvRechargeHint;
    this.subTitle = tvSubTitle;
    this.title = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCloseAdRechargeVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller sets the root as dialog content or adds it to a
    // container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCloseAdRechargeVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here because attachToParent is passed as false;
    // attaching is done by the addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_close_ad_recharge_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCloseAdRechargeVipBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // Each id is stored before its lookup, so when a null result breaks out of this block the code
    // after it still knows which of the nine ids failed.
    missingId: {
      // findChildViewById searches only beneath rootView, so ids such as tv_sub_title and
      // tv_title, which also appear in other dialog layouts, resolve to this layout's views.
      id = R.id.barrier_price;
      Barrier priceBarrier = ViewBindings.findChildViewById(rootView, id);
      if (priceBarrier == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.img_recharge_shadow;
      ImageView rechargeShadow = ViewBindings.findChildViewById(rootView, id);
      if (rechargeShadow == null) {
        break missingId;
      }

      id = R.id.tv_original_price;
      TextView originalPrice = ViewBindings.findChildViewById(rootView, id);
      if (originalPrice == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.tv_recharge;
      RTextView rechargeButton = ViewBindings.findChildViewById(rootView, id);
      if (rechargeButton == null) {
        break missingId;
      }

      id = R.id.tv_recharge_hint;
      TextView rechargeHint = ViewBindings.findChildViewById(rootView, id);
      if (rechargeHint == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The cast requires the root to be a
      // ConstraintLayout, and a different root type throws ClassCastException even though every
      // child was found.
      return new DialogCloseAdRechargeVipBinding((ConstraintLayout) rootView, priceBarrier,
          closeImage, rechargeShadow, originalPrice, price, rechargeButton, rechargeHint, subTitle,
          title);
    }
    // The resource name gives a readable id in the message, such as one ending in
    // id/tv_recharge_hint, instead of the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
