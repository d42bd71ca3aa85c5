/*
 * Binds the dialog_ad_cooldown layout: a ConstraintLayout root with ten child references. One of
 * them, clJoinNow, is not a view but a nested AdDialogBottomMemberProductBinding built from an
 * included sub-layout. inflate creates the tree detached, optionally adds it to a parent, and
 * passes the root to bind. bind resolves the children in a fixed order, hands the included subtree
 * to the nested binding's bind, and calls the constructor only once every lookup has succeeded.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.EnergyUnlockProgressView;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class DialogAdCooldownBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cl;

  /**
   * Unlike the other fields, this one holds a binding for an included layout rather than a view.
   * Its views are reached through that binding.
   */
  @NonNull
  public final AdDialogBottomMemberProductBinding clJoinNow;

  @NonNull
  public final RConstraintLayout clWatchAd;

  @NonNull
  public final EnergyUnlockProgressView energyUnlockProgressView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final RTextView tvDiscover;

  @NonNull
  public final RTextView tvGetBonus;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  public DialogAdCooldownBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout cl,
      @NonNull AdDialogBottomMemberProductBinding clJoinNow,
      @NonNull RConstraintLayout clWatchAd,
      @NonNull EnergyUnlockProgressView energyUnlockProgressView, @NonNull ImageView ivClose,
      @NonNull ImageView ivVideo, @NonNull RTextView tvDiscover, @NonNull RTextView tvGetBonus,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cl = cl;
    this.clJoinNow = clJoinNow;
    this.clWatchAd = clWatchAd;
    this.energyUnlockProgressView = energyUnlockProgressView;
    this.ivClose = ivClose;
    this.ivVideo = ivVideo;
    this.tvDiscover = tvDiscover;
    this.tvGetBonus = tvGetBonus;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdCooldownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdCooldownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching is done separately, so bind always receives
    // the dialog's ConstraintLayout root.
    View root = inflater.inflate(R.layout.dialog_ad_cooldown, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdCooldownBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id on the ID that was missing. For example,
    // with cl and cl_join_now present but cl_watch_ad absent, the exception names cl_watch_ad and
    // the later seven lookups are skipped.
    missingId: {
      id = R.id.cl;
      ConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      id = R.id.cl_join_now;
      // The included layout is first found as a plain View, so the missing-ID check here covers
      // only the include's root, not the views inside it.
      View clJoinNow = ViewBindings.findChildViewById(rootView, id);
      if (clJoinNow == null) {
        break missingId;
      }
      // The nested binding runs its own bind on the included subtree before any later lookup. Any
      // exception it throws passes straight out of this method, since nothing here catches it.
      AdDialogBottomMemberProductBinding binding_clJoinNow = AdDialogBottomMemberProductBinding.bind(clJoinNow);

      id = R.id.cl_watch_ad;
      RConstraintLayout clWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (clWatchAd == null) {
        break missingId;
      }

      id = R.id.energyUnlockProgressView;
      EnergyUnlockProgressView energyUnlockProgressView = ViewBindings.findChildViewById(rootView, id);
      if (energyUnlockProgressView == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_video;
      ImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.tv_discover;
      RTextView tvDiscover = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscover == null) {
        break missingId;
      }

      id = R.id.tv_get_bonus;
      RTextView tvGetBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvGetBonus == null) {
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

      // The root is cast to ConstraintLayout, so a root of another type throws a
      // ClassCastException even after all ten children resolve.
      return new DialogAdCooldownBinding((ConstraintLayout) rootView, cl, binding_clJoinNow, clWatchAd,
          energyUnlockProgressView, ivClose, ivVideo, tvDiscover, tvGetBonus, tvSubTitle, tvTitle);
    }
    // getResourceName turns the ID still held in id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
