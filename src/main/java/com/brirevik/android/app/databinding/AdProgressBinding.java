/*
 * Ties the views of the ad_progress layout to typed final fields so callers reach them without
 * their own lookups. An instance comes from inflate, which builds the layout and passes its root
 * to bind, or from calling bind on a view built elsewhere. bind looks up nine views below the root
 * in alphabetical order of ID and wraps the cl_join_now subtree in an
 * AdDialogBottomMemberProductBinding. If any view is absent it throws a NullPointerException
 * naming the first missing ID, so bind never returns an instance with a null field.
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

public final class AdProgressBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cl;

  @NonNull
  public final RConstraintLayout clAdProgress;

  /**
   * This is a nested binding rather than a view: the cl_join_now view becomes the root of its own
   * binding, and its children are reached through this field.
   */
  @NonNull
  public final AdDialogBottomMemberProductBinding clJoinNow;

  @NonNull
  public final RConstraintLayout clKeepWatching;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final RTextView tvWatchAd;

  public AdProgressBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout cl,
      @NonNull RConstraintLayout clAdProgress, @NonNull AdDialogBottomMemberProductBinding clJoinNow,
      @NonNull RConstraintLayout clKeepWatching, @NonNull ImageView ivClose,
      @NonNull ImageView ivVideo, @NonNull TextView title, @NonNull TextView tvSubTitle,
      @NonNull RTextView tvWatchAd) {
    this.rootView = rootView;
    this.cl = cl;
    this.clAdProgress = clAdProgress;
    this.clJoinNow = clJoinNow;
    this.clKeepWatching = clKeepWatching;
    this.ivClose = ivClose;
    this.ivVideo = ivVideo;
    this.title = title;
    this.tvSubTitle = tvSubTitle;
    this.tvWatchAd = tvWatchAd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root is left detached and has no container to build its
   * layout parameters from.
   */
  @NonNull
  public static AdProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only with attach set to false, so it can build the root's
    // layout parameters from it without adding the view. The add happens explicitly below, and a
    // true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.ad_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdProgressBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block past the return and reaches the throw, with id
    // still holding the ID just tried. For example, if both iv_close and tv_watch_ad are missing,
    // only iv_close is reported because it is looked up first.
    missingId: {
      id = R.id.cl;
      ConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      id = R.id.cl_ad_progress;
      RConstraintLayout clAdProgress = ViewBindings.findChildViewById(rootView, id);
      if (clAdProgress == null) {
        break missingId;
      }

      id = R.id.cl_join_now;
      View clJoinNow = ViewBindings.findChildViewById(rootView, id);
      if (clJoinNow == null) {
        break missingId;
      }
      AdDialogBottomMemberProductBinding binding_clJoinNow = AdDialogBottomMemberProductBinding.bind(clJoinNow);

      id = R.id.cl_keep_watching;
      RConstraintLayout clKeepWatching = ViewBindings.findChildViewById(rootView, id);
      if (clKeepWatching == null) {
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_watch_ad;
      RTextView tvWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAd == null) {
        break missingId;
      }

      return new AdProgressBinding((ConstraintLayout) rootView, cl, clAdProgress,
          binding_clJoinNow, clKeepWatching, ivClose, ivVideo, title, tvSubTitle, tvWatchAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
