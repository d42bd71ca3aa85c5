/*
 * Binds the dialog_watch_ad_unlock layout. inflate creates the tree and passes its root to bind,
 * which resolves nine children by id in a fixed order and stores them, with the root cast to
 * ConstraintLayout, in final fields. The cl_join_now child is an included layout, so it is exposed
 * as its own AdDialogBottomMemberProductBinding rather than as a plain view. Lookup stops at the
 * first missing id and throws a NullPointerException naming that id, so a layout that lacks any of
 * these ids fails at bind time rather than when a field is first used.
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

public final class DialogWatchAdUnlockBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RConstraintLayout btnWatchVideo;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Holds a binding over the included cl_join_now layout, so its inner views are reached through
   * this object.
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
  public final TextView tvTitle;

  @NonNull
  public final RTextView tvWatchVideo;

  public DialogWatchAdUnlockBinding(@NonNull ConstraintLayout rootView,
      @NonNull RConstraintLayout btnWatchVideo, @NonNull ConstraintLayout contentLayout,
      @NonNull AdDialogBottomMemberProductBinding clJoinNow,
      @NonNull RConstraintLayout clWatchAd,
      @NonNull EnergyUnlockProgressView energyUnlockProgressView, @NonNull ImageView ivClose,
      @NonNull ImageView ivVideo, @NonNull TextView tvTitle, @NonNull RTextView tvWatchVideo) {
    this.rootView = rootView;
    this.btnWatchVideo = btnWatchVideo;
    this.contentLayout = contentLayout;
    this.clJoinNow = clJoinNow;
    this.clWatchAd = clWatchAd;
    this.energyUnlockProgressView = energyUnlockProgressView;
    this.ivClose = ivClose;
    this.ivVideo = ivVideo;
    this.tvTitle = tvTitle;
    this.tvWatchVideo = tvWatchVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWatchAdUnlockBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWatchAdUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. With attachToParent true the root is added by
    // hand below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_watch_ad_unlock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWatchAdUnlockBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      id = R.id.btn_watch_video;
      RConstraintLayout btnWatchVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchVideo == null) {
        break missingId;
      }

      // Field name and id differ here: contentLayout is filled from the id cl.
      id = R.id.cl;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.cl_join_now;
      // Fetched as a plain View because it is the root of an included layout; the typed binding is
      // built from it on the next step.
      View clJoinNow = ViewBindings.findChildViewById(rootView, id);
      if (clJoinNow == null) {
        break missingId;
      }
      // Wraps the found view in the included layout's own binding object.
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

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_watch_video;
      RTextView tvWatchVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchVideo == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new DialogWatchAdUnlockBinding((ConstraintLayout) rootView, btnWatchVideo,
          contentLayout, binding_clJoinNow, clWatchAd, energyUnlockProgressView, ivClose, ivVideo,
          tvTitle, tvWatchVideo);
    }
    // id holds the failing lookup. With btn_watch_video and cl present but cl_join_now missing,
    // the message names cl_join_now and the later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
