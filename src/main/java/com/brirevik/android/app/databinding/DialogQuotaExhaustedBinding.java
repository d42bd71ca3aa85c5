/*
 * Binds the dialog_quota_exhausted layout, including a nested binding for an included block. bind
 * finds each required child by id in a fixed order. For cl_join_now it wraps the found view with
 * AdDialogBottomMemberProductBinding.bind instead of storing the raw view. Any missing id ends
 * construction with an exception naming it, so a constructed binding holds only non-null
 * references.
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

public final class DialogQuotaExhaustedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found through R.id.cl, while quotaExhaustedLayout comes from cl_quota_exhausted.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Holds the nested binding built from the cl_join_now view. Views inside that block are reached
   * through this object, not as fields of this class.
   */
  @NonNull
  public final AdDialogBottomMemberProductBinding joinNowBinding;

  @NonNull
  public final RConstraintLayout quotaExhaustedLayout;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ImageView videoImage;

  /**
   * doneButton comes from tv_done and is an RTextView.
   */
  @NonNull
  public final RTextView doneButton;

  @NonNull
  public final TextView subTitleText;

  @NonNull
  public final TextView titleText;

  public DialogQuotaExhaustedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout,
      @NonNull AdDialogBottomMemberProductBinding joinNowBinding,
      @NonNull RConstraintLayout quotaExhaustedLayout, @NonNull ImageView closeImage,
      @NonNull ImageView videoImage, @NonNull RTextView doneButton, @NonNull TextView subTitleText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.joinNowBinding = joinNowBinding;
    this.quotaExhaustedLayout = quotaExhaustedLayout;
    this.closeImage = closeImage;
    this.videoImage = videoImage;
    this.doneButton = doneButton;
    this.subTitleText = subTitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuotaExhaustedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuotaExhaustedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_quota_exhausted, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuotaExhaustedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so after a break it names exactly the view that was
    // missing.
    missingId: {
      id = R.id.cl;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.cl_join_now;
      // Looked up as a plain View because only the nested bind call needs its concrete type.
      View joinNowView = ViewBindings.findChildViewById(rootView, id);
      if (joinNowView == null) {
        break missingId;
      }
      // Runs only after the null check above and before cl_quota_exhausted is looked up. Anything
      // this call throws therefore surfaces ahead of later missing-id errors.
      AdDialogBottomMemberProductBinding joinNowBinding = AdDialogBottomMemberProductBinding.bind(joinNowView);

      id = R.id.cl_quota_exhausted;
      RConstraintLayout quotaExhaustedLayout = ViewBindings.findChildViewById(rootView, id);
      if (quotaExhaustedLayout == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.iv_video;
      ImageView videoImage = ViewBindings.findChildViewById(rootView, id);
      if (videoImage == null) {
        break missingId;
      }

      id = R.id.tv_done;
      RTextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView subTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subTitleText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeds. The cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new DialogQuotaExhaustedBinding((ConstraintLayout) rootView, contentLayout,
          joinNowBinding, quotaExhaustedLayout, closeImage, videoImage, doneButton, subTitleText,
          titleText);
    }
    // Builds the message from the resource name of the failing id, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
