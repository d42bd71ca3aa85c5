/*
 * Binds a personal-page list row to typed fields. The row has an icon, main text, optional
 * right-side text, an arrow, a badge dot and a badge count. inflate creates the ConstraintLayout
 * root and bind resolves all six children by id. It returns the binding only when every child
 * exists. The first missing id ends the search with a NullPointerException carrying that id's
 * resource name.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

public final class ViewPersonalItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivArrow;

  @NonNull
  public final RView ivBadge;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final RTextView tvBadgeNum;

  @NonNull
  public final AppCompatTextView tvRightText;

  @NonNull
  public final AppCompatTextView tvText;

  public ViewPersonalItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivArrow, @NonNull RView ivBadge,
      @NonNull AppCompatImageView ivIcon, @NonNull RTextView tvBadgeNum,
      @NonNull AppCompatTextView tvRightText, @NonNull AppCompatTextView tvText) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivBadge = ivBadge;
    this.ivIcon = ivIcon;
    this.tvBadgeNum = tvBadgeNum;
    this.tvRightText = tvRightText;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups follow the order iv_arrow, iv_badge, iv_icon, tv_badge_num, tv_right_text, tv_text.
   * Each null check sets missingId and breaks to the throw. For example, if iv_icon and tv_text
   * are both missing, only iv_icon is reported. A view found with the wrong class throws
   * ClassCastException during the generic cast.
   */
  @NonNull
  public static ViewPersonalItemBinding bind(@NonNull View rootView) {
    int missingId;
    missingId: {
      AppCompatImageView ivArrow = ViewBindings.findChildViewById(rootView, R.id.iv_arrow);
      if (ivArrow == null) {
        missingId = R.id.iv_arrow;
        break missingId;
      }

      // Typed as RView, a plain view rather than an image, despite the iv prefix.
      RView ivBadge = ViewBindings.findChildViewById(rootView, R.id.iv_badge);
      if (ivBadge == null) {
        missingId = R.id.iv_badge;
        break missingId;
      }

      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, R.id.iv_icon);
      if (ivIcon == null) {
        missingId = R.id.iv_icon;
        break missingId;
      }

      RTextView tvBadgeNum = ViewBindings.findChildViewById(rootView, R.id.tv_badge_num);
      if (tvBadgeNum == null) {
        missingId = R.id.tv_badge_num;
        break missingId;
      }

      AppCompatTextView tvRightText = ViewBindings.findChildViewById(rootView, R.id.tv_right_text);
      if (tvRightText == null) {
        missingId = R.id.tv_right_text;
        break missingId;
      }

      AppCompatTextView tvText = ViewBindings.findChildViewById(rootView, R.id.tv_text);
      if (tvText == null) {
        missingId = R.id.tv_text;
        break missingId;
      }

      // Reached only when all six lookups succeeded. The root must be a ConstraintLayout or this
      // cast throws.
      return new ViewPersonalItemBinding((ConstraintLayout) rootView, ivArrow, ivBadge, ivIcon,
          tvBadgeNum, tvRightText, tvText);
    }
    // Resolves the failing id to its full resource entry. Resources.NotFoundException is thrown if
    // no entry exists.
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ViewPersonalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPersonalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the addView below is the only attachment step.
    View root = inflater.inflate(R.layout.view_personal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
