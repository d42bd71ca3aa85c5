/*
 * Inflates the fragment_book_list_shelf layout and keeps typed references to its root
 * ConstraintLayout and fourteen child views, including a RecyclerView, a NestedScrollView, an
 * RView and several TextViews and ImageViews. Both inflate overloads lead to bind, which resolves
 * every child by id in a fixed order and constructs the binding only if none is missing. The first
 * absent id stops the lookups and is reported by name in a NullPointerException, so a layout that
 * lacks one of these ids fails at bind time. getRoot hands back the root.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RView;

/**
 * Fields are public final and assigned only in the constructor. The constructor performs no checks
 * of its own, so the non-null promise of the annotations rests on bind, which passes only found
 * views.
 */
public final class FragmentBookListShelfBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView imgEdit;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ImageView imgReward;

  @NonNull
  public final RView ivBadge;

  @NonNull
  public final ImageView ivShelfHistory;

  @NonNull
  public final ImageView ivShelfSearch;

  @NonNull
  public final RecyclerView recycleViewLibrary;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvTimeHour;

  @NonNull
  public final TextView tvTimeHourUnit;

  @NonNull
  public final TextView tvTimeMinus;

  @NonNull
  public final TextView tvTimeMinusUnit;

  @NonNull
  public final TextView tvTimeRemain;

  @NonNull
  public final TextView tvTimeSecond;

  public FragmentBookListShelfBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView imgEdit, @NonNull ImageView imgLogo, @NonNull ImageView imgReward,
      @NonNull RView ivBadge, @NonNull ImageView ivShelfHistory, @NonNull ImageView ivShelfSearch,
      @NonNull RecyclerView recycleViewLibrary, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvTimeHour, @NonNull TextView tvTimeHourUnit, @NonNull TextView tvTimeMinus,
      @NonNull TextView tvTimeMinusUnit, @NonNull TextView tvTimeRemain,
      @NonNull TextView tvTimeSecond) {
    this.rootView = rootView;
    this.imgEdit = imgEdit;
    this.imgLogo = imgLogo;
    this.imgReward = imgReward;
    this.ivBadge = ivBadge;
    this.ivShelfHistory = ivShelfHistory;
    this.ivShelfSearch = ivShelfSearch;
    this.recycleViewLibrary = recycleViewLibrary;
    this.scrollView = scrollView;
    this.tvTimeHour = tvTimeHour;
    this.tvTimeHourUnit = tvTimeHourUnit;
    this.tvTimeMinus = tvTimeMinus;
    this.tvTimeMinusUnit = tvTimeMinusUnit;
    this.tvTimeRemain = tvTimeRemain;
    this.tvTimeSecond = tvTimeSecond;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookListShelfBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root comes back detached and without
    // layout params derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookListShelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater, and parent, when given, only supplies layout
    // params. The manual addView below runs only when attachToParent is true, which then requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_book_list_shelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookListShelfBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.img_edit;
      // The variable's type fixes the expected class, because the generic lookup result is cast to
      // TextView on assignment. An id found on an incompatible view class throws
      // ClassCastException instead of leaving the block.
      TextView imgEdit = ViewBindings.findChildViewById(rootView, id);
      if (imgEdit == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.img_reward;
      ImageView imgReward = ViewBindings.findChildViewById(rootView, id);
      if (imgReward == null) {
        break missingId;
      }

      id = R.id.iv_badge;
      RView ivBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivBadge == null) {
        break missingId;
      }

      id = R.id.iv_shelf_history;
      ImageView ivShelfHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivShelfHistory == null) {
        break missingId;
      }

      id = R.id.iv_shelf_search;
      ImageView ivShelfSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivShelfSearch == null) {
        break missingId;
      }

      // Lookups follow a fixed order, and that order decides what the error reports. If
      // recycle_view_library and tv_time_second are both absent, this check breaks first and its
      // id is the one named.
      id = R.id.recycle_view_library;
      RecyclerView recycleViewLibrary = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewLibrary == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_time_hour;
      TextView tvTimeHour = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeHour == null) {
        break missingId;
      }

      id = R.id.tv_time_hour_unit;
      TextView tvTimeHourUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeHourUnit == null) {
        break missingId;
      }

      id = R.id.tv_time_minus;
      TextView tvTimeMinus = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeMinus == null) {
        break missingId;
      }

      id = R.id.tv_time_minus_unit;
      TextView tvTimeMinusUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeMinusUnit == null) {
        break missingId;
      }

      id = R.id.tv_time_remain;
      TextView tvTimeRemain = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRemain == null) {
        break missingId;
      }

      id = R.id.tv_time_second;
      TextView tvTimeSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeSecond == null) {
        break missingId;
      }

      // Only reachable after all fourteen lookups succeed. The root must itself be a
      // ConstraintLayout, or this cast throws.
      return new FragmentBookListShelfBinding((ConstraintLayout) rootView, imgEdit, imgLogo,
          imgReward, ivBadge, ivShelfHistory, ivShelfSearch, recycleViewLibrary, scrollView,
          tvTimeHour, tvTimeHourUnit, tvTimeMinus, tvTimeMinusUnit, tvTimeRemain, tvTimeSecond);
    }
    // Converts the id kept from the failed lookup into its resource name, so the exception message
    // shows a readable id instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
