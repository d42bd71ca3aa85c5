/*
 * Binds the ad_unlocked_success layout so callers get its eight required views as final fields
 * instead of searching for them. inflate builds the layout and forwards the root to bind, and bind
 * can also take a view built elsewhere. bind searches below the root for each view, in
 * alphabetical order of ID, and wraps cl_join_now in its own AdDialogBottomMemberProductBinding.
 * It throws a NullPointerException naming the first absent ID.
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
import com.ruffian.library.widget.RTextView;

public final class AdUnlockedSuccessBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cl;

  @NonNull
  public final RConstraintLayout clAdUnlockedSuccess;

  /**
   * Holds a nested binding built over the cl_join_now view rather than the view itself.
   */
  @NonNull
  public final AdDialogBottomMemberProductBinding clJoinNow;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final RTextView tvDone;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  public AdUnlockedSuccessBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout cl,
      @NonNull RConstraintLayout clAdUnlockedSuccess,
      @NonNull AdDialogBottomMemberProductBinding clJoinNow, @NonNull ImageView ivClose,
      @NonNull ImageView ivVideo, @NonNull RTextView tvDone, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cl = cl;
    this.clAdUnlockedSuccess = clAdUnlockedSuccess;
    this.clJoinNow = clJoinNow;
    this.ivClose = ivClose;
    this.ivVideo = ivVideo;
    this.tvDone = tvDone;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdUnlockedSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and attachToParent false, which gives a detached
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdUnlockedSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ad_unlocked_success, parent, false);
    // When this is true, parent must be non-null because addView is called on it. The inflate call
    // above never attaches, so the view is added exactly once.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdUnlockedSuccessBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup that returns null breaks here to the throw, skipping the return.
    // findChildViewById looks only below the root, so the root's own ID does not count as a match.
    missingId: {
      id = R.id.cl;
      ConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      id = R.id.cl_ad_unlocked_success;
      RConstraintLayout clAdUnlockedSuccess = ViewBindings.findChildViewById(rootView, id);
      if (clAdUnlockedSuccess == null) {
        break missingId;
      }

      id = R.id.cl_join_now;
      View clJoinNow = ViewBindings.findChildViewById(rootView, id);
      if (clJoinNow == null) {
        break missingId;
      }
      AdDialogBottomMemberProductBinding binding_clJoinNow = AdDialogBottomMemberProductBinding.bind(clJoinNow);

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

      id = R.id.tv_done;
      RTextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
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

      // The root is cast only now, after all children are found; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new AdUnlockedSuccessBinding((ConstraintLayout) rootView, cl, clAdUnlockedSuccess,
          binding_clJoinNow, ivClose, ivVideo, tvDone, tvSubTitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
