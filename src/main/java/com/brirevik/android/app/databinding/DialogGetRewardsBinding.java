/*
 * Holds typed references to the views of the dialog_get_rewards layout. The ConstraintLayout root
 * contains a rounded container, close, coin and video images, a reward-info row, several texts and
 * a "continue task" button. It also includes a nested layout exposed as its own binding. Inflation
 * always ends in bind. bind resolves every required child in declaration order and, for the
 * included layout, delegates to that layout's binding class. Construction either succeeds with all
 * thirteen fields set or throws on the first id that is absent, so a caller never sees a partly
 * filled binding.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

/**
 * 看视频领奖弹窗
 */
public final class DialogGetRewardsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cl;

  @NonNull
  public final RConstraintLayout clGetRewards;

  /**
   * This field holds the nested AdDialogBottomMemberProductBinding for the included layout, not
   * the included root view. Its own views are reached through this binding's fields.
   */
  @NonNull
  public final AdDialogBottomMemberProductBinding clJoinNow;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCoin;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final LinearLayout llRewardInfo;

  @NonNull
  public final TextView tvCoinsLabel;

  @NonNull
  public final RTextView tvContinueTask;

  @NonNull
  public final TextView tvRewardAmount;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * The constructor only stores references and does no lookups. Callers normally get instances
   * from bind, which guarantees every argument is non-null.
   */
  public DialogGetRewardsBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout cl,
      @NonNull RConstraintLayout clGetRewards,
      @NonNull AdDialogBottomMemberProductBinding clJoinNow, @NonNull ImageView ivClose,
      @NonNull ImageView ivCoin, @NonNull ImageView ivVideo, @NonNull LinearLayout llRewardInfo,
      @NonNull TextView tvCoinsLabel, @NonNull RTextView tvContinueTask,
      @NonNull TextView tvRewardAmount, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cl = cl;
    this.clGetRewards = clGetRewards;
    this.clJoinNow = clJoinNow;
    this.ivClose = ivClose;
    this.ivCoin = ivCoin;
    this.ivVideo = ivVideo;
    this.llRewardInfo = llRewardInfo;
    this.tvCoinsLabel = tvCoinsLabel;
    this.tvContinueTask = tvContinueTask;
    this.tvRewardAmount = tvRewardAmount;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGetRewardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGetRewardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve the root's layout parameters during inflation. When
    // attachToParent is true, attaching is done explicitly by addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_get_rewards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGetRewardsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.cl;
      ConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      id = R.id.cl_get_rewards;
      RConstraintLayout clGetRewards = ViewBindings.findChildViewById(rootView, id);
      if (clGetRewards == null) {
        break missingId;
      }

      id = R.id.cl_join_now;
      // The included layout is looked up as a plain View, because its type is only needed once it
      // is handed to the nested binding below.
      View clJoinNow = ViewBindings.findChildViewById(rootView, id);
      if (clJoinNow == null) {
        break missingId;
      }
      // The nested bind runs before iv_close and the later ids are checked. If the included layout
      // lacks one of its own required views, that binding throws first, and the message names its
      // id rather than one of this layout's ids.
      AdDialogBottomMemberProductBinding binding_clJoinNow = AdDialogBottomMemberProductBinding.bind(clJoinNow);

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_coin;
      ImageView ivCoin = ViewBindings.findChildViewById(rootView, id);
      if (ivCoin == null) {
        break missingId;
      }

      id = R.id.iv_video;
      ImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.ll_reward_info;
      LinearLayout llRewardInfo = ViewBindings.findChildViewById(rootView, id);
      if (llRewardInfo == null) {
        break missingId;
      }

      id = R.id.tv_coins_label;
      TextView tvCoinsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinsLabel == null) {
        break missingId;
      }

      id = R.id.tv_continue_task;
      // tv_continue_task is looked up as an RTextView. If the layout declares a different view
      // type under this id, the assignment here fails with ClassCastException rather than reaching
      // the missing-id path.
      RTextView tvContinueTask = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueTask == null) {
        break missingId;
      }

      id = R.id.tv_reward_amount;
      TextView tvRewardAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardAmount == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. An RConstraintLayout or other subclass would pass
      // the cast, but any root that is not a ConstraintLayout throws ClassCastException.
      return new DialogGetRewardsBinding((ConstraintLayout) rootView, cl, clGetRewards,
          binding_clJoinNow, ivClose, ivCoin, ivVideo, llRewardInfo, tvCoinsLabel, tvContinueTask,
          tvRewardAmount, tvSubtitle, tvTitle);
    }
    // Only ids checked in this method reach here. A failure inside the nested bind has already
    // thrown its own exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
