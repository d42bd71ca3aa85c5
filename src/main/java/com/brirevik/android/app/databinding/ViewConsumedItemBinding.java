/*
 * Binds one consumed-item row whose root is a ConstraintLayout created from view_consumed_item. It
 * holds eight required children: an inner layout plus title, subtitle, time, coins and bonus texts
 * with their units. Unlike parent-rooted bindings, inflate creates the layout's own root and only
 * optionally attaches it, and bind requires that root to be a ConstraintLayout.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class ViewConsumedItemBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so getRoot can return that narrower type to callers.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cl;

  @NonNull
  public final TextView tvBonus;

  @NonNull
  public final TextView tvBonusUnit;

  @NonNull
  public final TextView tvCoins;

  @NonNull
  public final TextView tvCoinsUnit;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  public ViewConsumedItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout cl,
      @NonNull TextView tvBonus, @NonNull TextView tvBonusUnit, @NonNull TextView tvCoins,
      @NonNull TextView tvCoinsUnit, @NonNull TextView tvSubTitle, @NonNull TextView tvTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cl = cl;
    this.tvBonus = tvBonus;
    this.tvBonusUnit = tvBonusUnit;
    this.tvCoins = tvCoins;
    this.tvCoinsUnit = tvCoinsUnit;
    this.tvSubTitle = tvSubTitle;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating a detached row that has no parent.
   */
  @NonNull
  public static ViewConsumedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewConsumedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still supplies
    // layout parameters. Attachment happens only through the addView below, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_consumed_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first missing id, which id still holds when the block is left.
   */
  @NonNull
  public static ViewConsumedItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl;
      ConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      id = R.id.tv_bonus;
      TextView tvBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvBonus == null) {
        break missingId;
      }

      id = R.id.tv_bonus_unit;
      TextView tvBonusUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusUnit == null) {
        break missingId;
      }

      id = R.id.tv_coins;
      TextView tvCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvCoins == null) {
        break missingId;
      }

      id = R.id.tv_coins_unit;
      TextView tvCoinsUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinsUnit == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast is made only after all eight lookups succeed, so a tree whose root is not a
      // ConstraintLayout fails here with a ClassCastException instead of the missing-view error.
      return new ViewConsumedItemBinding((ConstraintLayout) rootView, cl, tvBonus, tvBonusUnit,
          tvCoins, tvCoinsUnit, tvSubTitle, tvTime, tvTitle);
    }
    // Reports the missing view by its resource name rather than its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
