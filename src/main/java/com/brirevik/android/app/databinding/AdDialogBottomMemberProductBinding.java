/*
 * Binds the ad_dialog_bottom_member_product layout to typed fields: a ConstraintLayout root with a
 * Lottie animation view and five TextViews. It can be inflated on its own, but
 * AdCountDownLoadingBinding and AdNoRewardBinding also call bind directly on the view they find at
 * cl_join_now. bind checks six ids in a fixed order and throws naming the first one it could not
 * find.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevik.android.app.R;

public final class AdDialogBottomMemberProductBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A LottieAnimationView from the Lottie library; it is found by id like any other child.
   */
  @NonNull
  public final LottieAnimationView lavJoinNow;

  @NonNull
  public final TextView tvDialogMemberProductSubtitle;

  @NonNull
  public final TextView tvDialogMemberProductTitle;

  @NonNull
  public final TextView tvHint;

  /**
   * Bound from tv_original_price; it and tvPrice are separate views, each checked on its own.
   */
  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvPrice;

  public AdDialogBottomMemberProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView lavJoinNow, @NonNull TextView tvDialogMemberProductSubtitle,
      @NonNull TextView tvDialogMemberProductTitle, @NonNull TextView tvHint,
      @NonNull TextView tvOriginalPrice, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.lavJoinNow = lavJoinNow;
    this.tvDialogMemberProductSubtitle = tvDialogMemberProductSubtitle;
    this.tvDialogMemberProductTitle = tvDialogMemberProductTitle;
    this.tvHint = tvHint;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdDialogBottomMemberProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdDialogBottomMemberProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the parent's layout params are used during inflation; when attachToParent is true, a
    // null parent throws NullPointerException at addView below.
    View root = inflater.inflate(R.layout.ad_dialog_bottom_member_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * When another binding calls this on an included view, a missing child here propagates out of
   * that binding's bind with this layout's id in the message.
   */
  @NonNull
  public static AdDialogBottomMemberProductBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // id always holds the lookup last tried, so with lav_join_now and tv_price both absent the
    // error names lav_join_now.
    missingId: {
      id = R.id.lav_join_now;
      LottieAnimationView lavJoinNow = ViewBindings.findChildViewById(rootView, id);
      if (lavJoinNow == null) {
        break missingId;
      }

      id = R.id.tv_dialog_member_product_subtitle;
      TextView tvDialogMemberProductSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMemberProductSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_dialog_member_product_title;
      TextView tvDialogMemberProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMemberProductTitle == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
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

      // The cast requires the root, whether inflated here or passed in from an include, to be a
      // ConstraintLayout, or it throws ClassCastException.
      return new AdDialogBottomMemberProductBinding((ConstraintLayout) rootView, lavJoinNow,
          tvDialogMemberProductSubtitle, tvDialogMemberProductTitle, tvHint, tvOriginalPrice,
          tvPrice);
    }
    // The failing id is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
