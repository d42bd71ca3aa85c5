/*
 * Wraps a view inflated from the view_energy_unlock_progress layout, looking up an
 * EnergyProgressBar and five TextViews by id once so callers can reach them as final fields.
 * Callers either inflate through one of the two inflate overloads, which both end in bind, or call
 * bind on a view they already hold. bind throws a NullPointerException naming the first id it
 * cannot find, so a returned binding has every field set.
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
import com.brirevik.android.app.ui.page.widget.EnergyProgressBar;

public final class ViewEnergyUnlockProgressBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EnergyProgressBar energyProgressBar;

  @NonNull
  public final TextView tvBottomTitleDiv;

  @NonNull
  public final TextView tvBottomTitleLeft;

  @NonNull
  public final TextView tvBottomTitleTotal;

  @NonNull
  public final TextView tvLeftTitle;

  @NonNull
  public final TextView tvRefillTime;

  /**
   * Stores the views as given without checking them; only bind guarantees that each one was found
   * under the same root.
   */
  public ViewEnergyUnlockProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull EnergyProgressBar energyProgressBar, @NonNull TextView tvBottomTitleDiv,
      @NonNull TextView tvBottomTitleLeft, @NonNull TextView tvBottomTitleTotal,
      @NonNull TextView tvLeftTitle, @NonNull TextView tvRefillTime) {
    this.rootView = rootView;
    this.energyProgressBar = energyProgressBar;
    this.tvBottomTitleDiv = tvBottomTitleDiv;
    this.tvBottomTitleLeft = tvBottomTitleLeft;
    this.tvBottomTitleTotal = tvBottomTitleTotal;
    this.tvLeftTitle = tvLeftTitle;
    this.tvRefillTime = tvRefillTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEnergyUnlockProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEnergyUnlockProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // params here. The addView below does the attaching, which means attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_energy_unlock_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEnergyUnlockProgressBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.energyProgressBar;
      // Lookups run in a fixed order, so when several ids are missing the error names the earliest
      // one, e.g. energyProgressBar before tv_refill_time.
      EnergyProgressBar energyProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (energyProgressBar == null) {
        break missingId;
      }

      id = R.id.tv_bottom_title_div;
      TextView tvBottomTitleDiv = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTitleDiv == null) {
        break missingId;
      }

      id = R.id.tv_bottom_title_left;
      TextView tvBottomTitleLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTitleLeft == null) {
        break missingId;
      }

      id = R.id.tv_bottom_title_total;
      TextView tvBottomTitleTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTitleTotal == null) {
        break missingId;
      }

      id = R.id.tv_left_title;
      TextView tvLeftTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftTitle == null) {
        break missingId;
      }

      id = R.id.tv_refill_time;
      TextView tvRefillTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRefillTime == null) {
        break missingId;
      }

      // The cast runs only after all six lookups succeed, and it throws ClassCastException if the
      // root passed to bind is not a ConstraintLayout.
      return new ViewEnergyUnlockProgressBinding((ConstraintLayout) rootView, energyProgressBar,
          tvBottomTitleDiv, tvBottomTitleLeft, tvBottomTitleTotal, tvLeftTitle, tvRefillTime);
    }
    // getResourceName gives the full name, e.g. com.brirevik.android.app:id/tv_left_title, so the
    // message points at the exact id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
