/*
 * Binds the ad_no_reward layout to typed fields: a ConstraintLayout root with an inner
 * ConstraintLayout, an RConstraintLayout, an included block bound as
 * AdDialogBottomMemberProductBinding, a LinearLayout, two TextViews, two ImageViews and an
 * RTextView. inflate builds the tree and passes it to bind, which checks nine ids in a fixed
 * order. bind binds the include through its own class and throws naming the first id it could not
 * find.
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

public final class AdNoRewardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound from R.id.cl rather than an id matching the field name, so a search of the layout for
   * this view must use cl.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * An RConstraintLayout from the com.ruffian widget library, found at cl_ad_close_remain.
   */
  @NonNull
  public final RConstraintLayout clAdCloseRemain;

  /**
   * Nested binding over the view found at cl_join_now; the views inside the included block are
   * reached through its fields.
   */
  @NonNull
  public final AdDialogBottomMemberProductBinding clJoinNow;

  /**
   * Found at cl_retry and typed as a LinearLayout, so changing that view's type in the layout
   * breaks this field's type.
   */
  @NonNull
  public final LinearLayout clRetry;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final TextView title;

  /**
   * An RTextView from the com.ruffian widget library, found at tv_retry.
   */
  @NonNull
  public final RTextView tvRetry;

  public AdNoRewardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull RConstraintLayout clAdCloseRemain,
      @NonNull AdDialogBottomMemberProductBinding clJoinNow, @NonNull LinearLayout clRetry,
      @NonNull TextView desc, @NonNull ImageView ivClose, @NonNull ImageView ivVideo,
      @NonNull TextView title, @NonNull RTextView tvRetry) {
    this.rootView = rootView;
    this.container = container;
    this.clAdCloseRemain = clAdCloseRemain;
    this.clJoinNow = clJoinNow;
    this.clRetry = clRetry;
    this.desc = desc;
    this.ivClose = ivClose;
    this.ivVideo = ivVideo;
    this.title = title;
    this.tvRetry = tvRetry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdNoRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdNoRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attachToParent true with a null parent throws
    // NullPointerException at addView below.
    View root = inflater.inflate(R.layout.ad_no_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdNoRewardBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Lookups follow the order below, and id holds the last one tried, so with cl and tv_retry
    // both absent the error names cl.
    missingId: {
      id = R.id.cl;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.cl_ad_close_remain;
      RConstraintLayout clAdCloseRemain = ViewBindings.findChildViewById(rootView, id);
      if (clAdCloseRemain == null) {
        break missingId;
      }

      id = R.id.cl_join_now;
      // Fetched as a plain View because the nested binding's bind fixes its type. That call checks
      // the included block's children and can throw with one of the include's ids.
      View clJoinNow = ViewBindings.findChildViewById(rootView, id);
      if (clJoinNow == null) {
        break missingId;
      }
      AdDialogBottomMemberProductBinding binding_clJoinNow = AdDialogBottomMemberProductBinding.bind(clJoinNow);

      id = R.id.cl_retry;
      LinearLayout clRetry = ViewBindings.findChildViewById(rootView, id);
      if (clRetry == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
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

      id = R.id.tv_retry;
      RTextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, or it throws ClassCastException.
      return new AdNoRewardBinding((ConstraintLayout) rootView, container, clAdCloseRemain,
          binding_clJoinNow, clRetry, desc, ivClose, ivVideo, title, tvRetry);
    }
    // getResourceName supplies the readable name of the failed id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
