/*
 * Gives typed references to the views of the dialog_ad_exhaustion layout, so callers can reach
 * them without calling findViewById. Callers get an instance through inflate, which inflates the
 * layout and passes its root to bind. bind looks up each required child by id and either builds
 * the binding or throws with the name of the first id it could not find. Every field is final, so
 * a binding keeps the same references for its whole life.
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

public final class DialogAdExhaustionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cl;

  /**
   * This holds the binding object made for the included layout found under cl_join_now, not the
   * included view itself.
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

  /**
   * The constructor stores the references as given and checks nothing; bind is the path that
   * ensures each one was actually found.
   */
  public DialogAdExhaustionBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout cl,
      @NonNull AdDialogBottomMemberProductBinding clJoinNow, @NonNull RConstraintLayout clWatchAd,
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
    // The type is ConstraintLayout because bind casts the inflated root to that class.
    return rootView;
  }

  @NonNull
  public static DialogAdExhaustionBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates with no parent, so the root gets no layout params from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdExhaustionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. parent is still passed so the
    // inflater builds layout params from it, and the view is added by hand below. attachToParent
    // may be true only with a non-null parent.
    View root = inflater.inflate(R.layout.dialog_ad_exhaustion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdExhaustionBinding bind(@NonNull View rootView) {
    // id is set before each lookup. When the labeled block is left by break, id therefore still
    // holds the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.cl;
      // findChildViewById searches the descendants of rootView, not rootView itself. A null result
      // means no view with this id exists in the inflated tree.
      ConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      id = R.id.cl_join_now;
      View clJoinNow = ViewBindings.findChildViewById(rootView, id);
      if (clJoinNow == null) {
        break missingId;
      }
      // The included view is passed to its own binding class, which does its own lookups inside
      // that subtree.
      AdDialogBottomMemberProductBinding bindingClJoinNow = AdDialogBottomMemberProductBinding.bind(clJoinNow);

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

      // The cast requires the layout's root to be a ConstraintLayout; any other root type gives a
      // ClassCastException here.
      return new DialogAdExhaustionBinding((ConstraintLayout) rootView, cl, bindingClJoinNow,
          clWatchAd, energyUnlockProgressView, ivClose, ivVideo, tvDiscover, tvGetBonus,
          tvSubTitle, tvTitle);
    }
    // This runs only after a break. getResourceName turns the numeric id into its full
    // package:type/entry name for the message. For example, a missing tv_title is reported by the
    // full resource name of R.id.tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
