/*
 * Binds the ten views of the ad_time_out_loading layout to typed final fields. inflate builds the
 * layout and hands its root to bind, and bind may also be called on a view built elsewhere. bind
 * checks each ID below the root in a fixed order and turns the cl_join_now view into a nested
 * AdDialogBottomMemberProductBinding. On the first missing view it throws a NullPointerException
 * carrying that view's full resource name. Only when every lookup succeeds is the root cast to
 * ConstraintLayout and the instance constructed.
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

public final class AdTimeOutLoadingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found by ID btn_retry and typed as RConstraintLayout, so it is a layout container, distinct
   * from the RTextView held in tvRetry.
   */
  @NonNull
  public final RConstraintLayout btnRetry;

  @NonNull
  public final RTextView btnViewBlog;

  @NonNull
  public final ConstraintLayout cl;

  @NonNull
  public final RConstraintLayout clAdFail;

  @NonNull
  public final AdDialogBottomMemberProductBinding clJoinNow;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final RTextView tvRetry;

  @NonNull
  public final TextView tvUnlockSubTitle;

  @NonNull
  public final TextView tvUnlockTitle;

  public AdTimeOutLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RConstraintLayout btnRetry, @NonNull RTextView btnViewBlog,
      @NonNull ConstraintLayout cl, @NonNull RConstraintLayout clAdFail,
      @NonNull AdDialogBottomMemberProductBinding clJoinNow, @NonNull ImageView ivClose,
      @NonNull ImageView ivVideo, @NonNull RTextView tvRetry, @NonNull TextView tvUnlockSubTitle,
      @NonNull TextView tvUnlockTitle) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.btnViewBlog = btnViewBlog;
    this.cl = cl;
    this.clAdFail = clAdFail;
    this.clJoinNow = clJoinNow;
    this.ivClose = ivClose;
    this.ivVideo = ivVideo;
    this.tvRetry = tvRetry;
    this.tvUnlockSubTitle = tvUnlockSubTitle;
    this.tvUnlockTitle = tvUnlockTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdTimeOutLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdTimeOutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the root is never added twice. When attachToParent is true,
    // the single addView below does the attaching, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.ad_time_out_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdTimeOutLoadingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the throw after it can still read the ID that failed.
    int id;
    missingId: {
      id = R.id.btn_retry;
      RConstraintLayout btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btn_view_blog;
      RTextView btnViewBlog = ViewBindings.findChildViewById(rootView, id);
      if (btnViewBlog == null) {
        break missingId;
      }

      id = R.id.cl;
      ConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      id = R.id.cl_ad_fail;
      RConstraintLayout clAdFail = ViewBindings.findChildViewById(rootView, id);
      if (clAdFail == null) {
        break missingId;
      }

      // Looked up as a plain View because only the nested binding built from it is stored. The
      // nested bind runs only after the null check, so it never receives null.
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

      id = R.id.tv_retry;
      RTextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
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

      return new AdTimeOutLoadingBinding((ConstraintLayout) rootView, btnRetry, btnViewBlog, cl,
          clAdFail, binding_clJoinNow, ivClose, ivVideo, tvRetry, tvUnlockSubTitle, tvUnlockTitle);
    }
    // getResourceName turns the numeric ID into its full resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
