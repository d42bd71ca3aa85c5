/*
 * Binds the floating_view_coins layout to typed fields: inflate builds the view tree and passes
 * its root to bind. bind looks up three TextViews by id beneath the root and keeps them, with the
 * root, in final fields. If any of the three ids is absent, bind throws a NullPointerException
 * naming it, so a broken layout shows up at bind time rather than on first field use.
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

public final class FloatingViewCoinsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView expireTime;

  @NonNull
  public final TextView tvCoins;

  @NonNull
  public final TextView tvCoinsBonus;

  public FloatingViewCoinsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView expireTime, @NonNull TextView tvCoins, @NonNull TextView tvCoinsBonus) {
    this.rootView = rootView;
    this.expireTime = expireTime;
    this.tvCoins = tvCoins;
    this.tvCoinsBonus = tvCoinsBonus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingViewCoinsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the inflater has no container to build LayoutParams from, so the
    // root element's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingViewCoinsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent still supplies LayoutParams even though attachToParent is false here; attaching
    // is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.floating_view_coins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingViewCoinsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.expire_time;
      TextView expireTime = ViewBindings.findChildViewById(rootView, id);
      if (expireTime == null) {
        break missingId;
      }

      id = R.id.tv_coins;
      TextView tvCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvCoins == null) {
        break missingId;
      }

      id = R.id.tv_coins_bonus;
      TextView tvCoinsBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinsBonus == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a root that is not a ConstraintLayout
      // throws ClassCastException here instead of the NullPointerException below.
      return new FloatingViewCoinsBinding((ConstraintLayout) rootView, expireTime, tvCoins,
          tvCoinsBonus);
    }
    // getResourceName gives a full name of the form package:id/tv_coins, so if only tv_coins is
    // absent the message ends with id/tv_coins.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
