/*
 * Binds the activity_my_wallet layout: a toolbar, four container layouts and ten text views
 * beneath a ConstraintLayout root. The inflate overloads build the view tree and always finish in
 * bind. bind looks up all fifteen children one at a time and builds the binding only when every
 * lookup succeeds. The first missing id becomes a NullPointerException naming that view's
 * resource. Fields are final and public, so screen code reads them directly and never has to look
 * them up again.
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
import com.brirevik.android.app.ui.page.widget.ZSToolBar;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class ActivityMyWalletBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar bar;

  @NonNull
  public final ConstraintLayout clBonus;

  @NonNull
  public final RConstraintLayout clCard;

  @NonNull
  public final ConstraintLayout clCoins;

  @NonNull
  public final ConstraintLayout clWallet;

  @NonNull
  public final TextView tvBonus;

  @NonNull
  public final TextView tvChapterUnlocked;

  @NonNull
  public final TextView tvCoins;

  @NonNull
  public final TextView tvDetails;

  @NonNull
  public final TextView tvLine;

  @NonNull
  public final TextView tvLine1;

  @NonNull
  public final TextView tvLine2;

  @NonNull
  public final TextView tvLine3;

  @NonNull
  public final TextView tvRechargeRecord;

  @NonNull
  public final RTextView tvTopUp;

  /**
   * Arguments come in the same order that bind passes them. Adding a view to the layout means
   * adding a field, a parameter, an assignment here, and a lookup in bind.
   */
  public ActivityMyWalletBinding(@NonNull ConstraintLayout rootView, @NonNull ZSToolBar bar,
      @NonNull ConstraintLayout clBonus, @NonNull RConstraintLayout clCard,
      @NonNull ConstraintLayout clCoins, @NonNull ConstraintLayout clWallet,
      @NonNull TextView tvBonus, @NonNull TextView tvChapterUnlocked, @NonNull TextView tvCoins,
      @NonNull TextView tvDetails, @NonNull TextView tvLine, @NonNull TextView tvLine1,
      @NonNull TextView tvLine2, @NonNull TextView tvLine3, @NonNull TextView tvRechargeRecord,
      @NonNull RTextView tvTopUp) {
    this.rootView = rootView;
    this.bar = bar;
    this.clBonus = clBonus;
    this.clCard = clCard;
    this.clCoins = clCoins;
    this.clWallet = clWallet;
    this.tvBonus = tvBonus;
    this.tvChapterUnlocked = tvChapterUnlocked;
    this.tvCoins = tvCoins;
    this.tvDetails = tvDetails;
    this.tvLine = tvLine;
    this.tvLine1 = tvLine1;
    this.tvLine2 = tvLine2;
    this.tvLine3 = tvLine3;
    this.tvRechargeRecord = tvRechargeRecord;
    this.tvTopUp = tvTopUp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyWalletBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand and only on request; attachToParent true with a null parent fails
    // at addView with NullPointerException.
    View root = inflater.inflate(R.layout.activity_my_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyWalletBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order the fields are declared. That order decides which id the
    // exception names when several views are missing.
    missingId: {
      id = R.id.bar;
      // findChildViewById is generic and infers its type from the variable. If the view in the
      // layout has a different class, the assignment throws ClassCastException rather than
      // returning null.
      ZSToolBar bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.cl_bonus;
      ConstraintLayout clBonus = ViewBindings.findChildViewById(rootView, id);
      if (clBonus == null) {
        break missingId;
      }

      id = R.id.cl_card;
      RConstraintLayout clCard = ViewBindings.findChildViewById(rootView, id);
      if (clCard == null) {
        break missingId;
      }

      id = R.id.cl_coins;
      ConstraintLayout clCoins = ViewBindings.findChildViewById(rootView, id);
      if (clCoins == null) {
        break missingId;
      }

      id = R.id.cl_wallet;
      ConstraintLayout clWallet = ViewBindings.findChildViewById(rootView, id);
      if (clWallet == null) {
        break missingId;
      }

      id = R.id.tv_bonus;
      TextView tvBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvBonus == null) {
        break missingId;
      }

      id = R.id.tv_chapter_unlocked;
      TextView tvChapterUnlocked = ViewBindings.findChildViewById(rootView, id);
      if (tvChapterUnlocked == null) {
        break missingId;
      }

      id = R.id.tv_coins;
      TextView tvCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvCoins == null) {
        break missingId;
      }

      id = R.id.tv_details;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.tv_line;
      TextView tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      id = R.id.tv_line1;
      TextView tvLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine1 == null) {
        break missingId;
      }

      id = R.id.tv_line2;
      TextView tvLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine2 == null) {
        break missingId;
      }

      id = R.id.tv_line3;
      TextView tvLine3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine3 == null) {
        break missingId;
      }

      id = R.id.tv_recharge_record;
      TextView tvRechargeRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvRechargeRecord == null) {
        break missingId;
      }

      id = R.id.tv_top_up;
      RTextView tvTopUp = ViewBindings.findChildViewById(rootView, id);
      if (tvTopUp == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, after all fifteen lookups have passed. A root
      // of any other class throws ClassCastException instead of the missing-view error.
      return new ActivityMyWalletBinding((ConstraintLayout) rootView, bar, clBonus, clCard, clCoins,
          clWallet, tvBonus, tvChapterUnlocked, tvCoins, tvDetails, tvLine, tvLine1, tvLine2,
          tvLine3, tvRechargeRecord, tvTopUp);
    }
    // Worked case: if tv_coins and tv_details are both absent, the break happens at tv_coins with
    // id still set to it. The message then ends with package:id/tv_coins, and tv_details is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
