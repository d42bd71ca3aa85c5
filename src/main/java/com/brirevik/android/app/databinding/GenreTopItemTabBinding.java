/*
 * Inflates a single genre tab item made of an indicator image and a title text inside a
 * ConstraintLayout root. bind requires both by ID, the indicator first, and throws with the
 * resource name of the first one missing.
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

public final class GenreTopItemTabBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgTabIndicator;

  @NonNull
  public final TextView tvTabTitle;

  public GenreTopItemTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgTabIndicator, @NonNull TextView tvTabTitle) {
    this.rootView = rootView;
    this.imgTabIndicator = imgTabIndicator;
    this.tvTabTitle = tvTabTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreTopItemTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenreTopItemTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root pointing at the item's own ConstraintLayout,
    // which bind then casts.
    View root = inflater.inflate(R.layout.genre_top_item_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreTopItemTabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // When both views are absent, the reported ID is img_tab_indicator because it is checked
      // first.
      id = R.id.img_tab_indicator;
      ImageView imgTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imgTabIndicator == null) {
        break missingId;
      }

      id = R.id.tv_tab_title;
      TextView tvTabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTabTitle == null) {
        break missingId;
      }

      // The cast is unchecked, so a root of another type throws ClassCastException instead of the
      // missing-view error.
      return new GenreTopItemTabBinding((ConstraintLayout) rootView, imgTabIndicator, tvTabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
