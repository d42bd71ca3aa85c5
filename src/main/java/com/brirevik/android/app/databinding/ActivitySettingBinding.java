/*
 * Binds the activity_setting layout's toolbar, a CheckableTextView, one ConstraintLayout and
 * thirteen TextViews to final fields. inflate turns the layout into views and passes the root to
 * bind. bind resolves sixteen children by id in a fixed order and builds the holder only when
 * every one is found. Callers then read the fields directly; nothing here sets text, listeners or
 * state.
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
import com.brirevik.android.app.ui.page.widget.CheckableTextView;
import com.brirevik.android.app.ui.page.widget.ZSToolBar;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar bar;

  @NonNull
  public final CheckableTextView bookAutoUnlockSwitch;

  @NonNull
  public final TextView tvAboutUs;

  @NonNull
  public final ConstraintLayout tvAutoUnlock;

  @NonNull
  public final TextView tvClearCache;

  @NonNull
  public final TextView tvDeleteAccount;

  @NonNull
  public final TextView tvLine;

  @NonNull
  public final TextView tvLine1;

  @NonNull
  public final TextView tvLine2;

  @NonNull
  public final TextView tvLine3;

  @NonNull
  public final TextView tvLine4;

  @NonNull
  public final TextView tvLine5;

  @NonNull
  public final TextView tvLineDelete;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final TextView tvMySubscription;

  @NonNull
  public final TextView tvTeenMode;

  /**
   * Arguments are stored in the order given, and thirteen of them share the TextView type.
   * Swapping two of them still compiles but binds the wrong views, so bind must pass them in
   * matching order.
   */
  public ActivitySettingBinding(@NonNull ConstraintLayout rootView, @NonNull ZSToolBar bar,
      @NonNull CheckableTextView bookAutoUnlockSwitch, @NonNull TextView tvAboutUs,
      @NonNull ConstraintLayout tvAutoUnlock, @NonNull TextView tvClearCache,
      @NonNull TextView tvDeleteAccount, @NonNull TextView tvLine, @NonNull TextView tvLine1,
      @NonNull TextView tvLine2, @NonNull TextView tvLine3, @NonNull TextView tvLine4,
      @NonNull TextView tvLine5, @NonNull TextView tvLineDelete, @NonNull TextView tvLogout,
      @NonNull TextView tvMySubscription, @NonNull TextView tvTeenMode) {
    this.rootView = rootView;
    this.bar = bar;
    this.bookAutoUnlockSwitch = bookAutoUnlockSwitch;
    this.tvAboutUs = tvAboutUs;
    this.tvAutoUnlock = tvAutoUnlock;
    this.tvClearCache = tvClearCache;
    this.tvDeleteAccount = tvDeleteAccount;
    this.tvLine = tvLine;
    this.tvLine1 = tvLine1;
    this.tvLine2 = tvLine2;
    this.tvLine3 = tvLine3;
    this.tvLine4 = tvLine4;
    this.tvLine5 = tvLine5;
    this.tvLineDelete = tvLineDelete;
    this.tvLogout = tvLogout;
    this.tvMySubscription = tvMySubscription;
    this.tvTeenMode = tvTeenMode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. When attachToParent is true the root is added to parent
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null. When several ids are absent, only
      // the earliest in this sequence is reported, starting with bar.
      id = R.id.bar;
      ZSToolBar bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.book_auto_unlock_switch;
      CheckableTextView bookAutoUnlockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bookAutoUnlockSwitch == null) {
        break missingId;
      }

      id = R.id.tv_about_us;
      TextView tvAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutUs == null) {
        break missingId;
      }

      // findChildViewById returns whatever view has this id, and assigning it to a
      // ConstraintLayout local inserts a cast. A view of another type here therefore throws
      // ClassCastException rather than the missing-view NullPointerException.
      id = R.id.tv_auto_unlock;
      ConstraintLayout tvAutoUnlock = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoUnlock == null) {
        break missingId;
      }

      id = R.id.tv_clear_cache;
      TextView tvClearCache = ViewBindings.findChildViewById(rootView, id);
      if (tvClearCache == null) {
        break missingId;
      }

      id = R.id.tv_delete_account;
      TextView tvDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteAccount == null) {
        break missingId;
      }

      // The seven line ids, tv_line through tv_line_delete, are checked one after another like the
      // rest. If tv_line3 is the first absent one, id holds R.id.tv_line3 when control leaves the
      // block, and tv_line4 and later are never tried.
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

      id = R.id.tv_line4;
      TextView tvLine4 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine4 == null) {
        break missingId;
      }

      id = R.id.tv_line5;
      TextView tvLine5 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine5 == null) {
        break missingId;
      }

      id = R.id.tv_line_delete;
      TextView tvLineDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvLineDelete == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tv_my_subscription;
      TextView tvMySubscription = ViewBindings.findChildViewById(rootView, id);
      if (tvMySubscription == null) {
        break missingId;
      }

      id = R.id.tv_teen_mode;
      TextView tvTeenMode = ViewBindings.findChildViewById(rootView, id);
      if (tvTeenMode == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The root is cast, not looked up, so a root
      // that is not a ConstraintLayout throws ClassCastException here.
      return new ActivitySettingBinding((ConstraintLayout) rootView, bar, bookAutoUnlockSwitch,
          tvAboutUs, tvAutoUnlock, tvClearCache, tvDeleteAccount, tvLine, tvLine1, tvLine2, tvLine3,
          tvLine4, tvLine5, tvLineDelete, tvLogout, tvMySubscription, tvTeenMode);
    }
    // getResourceName turns the numeric id held in id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
