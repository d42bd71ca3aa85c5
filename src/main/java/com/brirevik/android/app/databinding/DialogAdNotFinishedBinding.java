/*
 * Binds the views of the dialog_ad_not_finished layout to final, typed fields. inflate creates the
 * view tree and passes its root to bind. bind resolves every required child by id, including an
 * included layout that it wraps in its own binding. bind either returns a fully populated instance
 * or throws, naming the missing id.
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
import com.ruffian.library.widget.RConstraintLayout;

public final class DialogAdNotFinishedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RConstraintLayout btnResume;

  @NonNull
  public final ConstraintLayout cl;

  @NonNull
  public final RConstraintLayout clAdNotFinished;

  /**
   * This is the binding of the included layout under cl_join_now, not a plain view.
   */
  @NonNull
  public final AdDialogBottomMemberProductBinding clJoinNow;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final TextView tvUnlockSubTitle;

  @NonNull
  public final TextView tvUnlockTitle;

  /**
   * The constructor only assigns its arguments; use bind or inflate to get the lookup checks.
   */
  public DialogAdNotFinishedBinding(@NonNull ConstraintLayout rootView,
      @NonNull RConstraintLayout btnResume, @NonNull ConstraintLayout cl,
      @NonNull RConstraintLayout clAdNotFinished,
      @NonNull AdDialogBottomMemberProductBinding clJoinNow, @NonNull ImageView ivClose,
      @NonNull ImageView ivVideo, @NonNull TextView tvUnlockSubTitle,
      @NonNull TextView tvUnlockTitle) {
    this.rootView = rootView;
    this.btnResume = btnResume;
    this.cl = cl;
    this.clAdNotFinished = clAdNotFinished;
    this.clJoinNow = clJoinNow;
    this.ivClose = ivClose;
    this.ivVideo = ivVideo;
    this.tvUnlockSubTitle = tvUnlockSubTitle;
    this.tvUnlockTitle = tvUnlockTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdNotFinishedBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as passing a null parent and false. The root gets no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdNotFinishedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params suited to parent without
    // adding it. Adding happens below, and only when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_ad_not_finished, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdNotFinishedBinding bind(@NonNull View rootView) {
    // id always names the lookup in progress, so the code after the labeled block can report which
    // one failed.
    int id;
    missingId: {
      // Lookups run in the order btn_resume, cl, cl_ad_not_finished, cl_join_now, iv_close,
      // iv_video, tv_unlock_sub_title, tv_unlock_title. If several are absent, only the first in
      // this order is reported.
      id = R.id.btn_resume;
      RConstraintLayout btnResume = ViewBindings.findChildViewById(rootView, id);
      if (btnResume == null) {
        break missingId;
      }

      id = R.id.cl;
      ConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      id = R.id.cl_ad_not_finished;
      RConstraintLayout clAdNotFinished = ViewBindings.findChildViewById(rootView, id);
      if (clAdNotFinished == null) {
        break missingId;
      }

      id = R.id.cl_join_now;
      View clJoinNow = ViewBindings.findChildViewById(rootView, id);
      if (clJoinNow == null) {
        break missingId;
      }
      // The included view found above is bound by its own binding class before the remaining
      // lookups continue.
      AdDialogBottomMemberProductBinding bindingClJoinNow = AdDialogBottomMemberProductBinding.bind(clJoinNow);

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

      id = R.id.tv_unlock_sub_title;
      TextView tvUnlockSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_unlock_title;
      TextView tvUnlockTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new DialogAdNotFinishedBinding((ConstraintLayout) rootView, btnResume, cl,
          clAdNotFinished, bindingClJoinNow, ivClose, ivVideo, tvUnlockSubTitle, tvUnlockTitle);
    }
    // This is reached only through a break. The numeric id becomes its resource name so the
    // exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
