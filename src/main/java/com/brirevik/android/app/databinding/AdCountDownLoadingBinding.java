/*
 * Binds the ad_count_down_loading layout to typed fields: a ConstraintLayout root with an inner
 * ConstraintLayout, an included block bound as AdDialogBottomMemberProductBinding, an
 * RConstraintLayout, two ImageViews and two TextViews. inflate builds the tree and passes it to
 * bind, which checks seven ids in a fixed order. bind binds the include through its own class and
 * throws naming the first id it could not find.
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

public final class AdCountDownLoadingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound from R.id.cl rather than an id matching the field name, so a search of the layout for
   * this view must use cl.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Nested binding over the view found at cl_join_now; its own fields reach the views inside that
   * included block.
   */
  @NonNull
  public final AdDialogBottomMemberProductBinding clJoinNow;

  /**
   * A view type from the com.ruffian widget library, looked up like any other view.
   */
  @NonNull
  public final RConstraintLayout clLoading;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  public AdCountDownLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull AdDialogBottomMemberProductBinding clJoinNow,
      @NonNull RConstraintLayout clLoading, @NonNull ImageView ivClose, @NonNull ImageView ivVideo,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.container = container;
    this.clJoinNow = clJoinNow;
    this.clLoading = clLoading;
    this.ivClose = ivClose;
    this.ivVideo = ivVideo;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdCountDownLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdCountDownLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attachToParent true requires a non-null parent, or addView
    // below throws NullPointerException.
    View root = inflater.inflate(R.layout.ad_count_down_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdCountDownLoadingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The order of checks fixes which id is reported: if cl and iv_close are both absent, the
    // message names cl.
    missingId: {
      id = R.id.cl;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.cl_join_now;
      View clJoinNow = ViewBindings.findChildViewById(rootView, id);
      if (clJoinNow == null) {
        break missingId;
      }
      // This call checks the included block's own children and may throw first, naming an id
      // inside the include rather than one of this layout's.
      AdDialogBottomMemberProductBinding binding_clJoinNow = AdDialogBottomMemberProductBinding.bind(clJoinNow);

      id = R.id.cl_loading;
      RConstraintLayout clLoading = ViewBindings.findChildViewById(rootView, id);
      if (clLoading == null) {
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

      // The cast requires a ConstraintLayout root, or it throws ClassCastException.
      return new AdCountDownLoadingBinding((ConstraintLayout) rootView, container,
          binding_clJoinNow, clLoading, ivClose, ivVideo, tvSubTitle, tvTitle);
    }
    // The resource name of the id that failed replaces the bare number in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
