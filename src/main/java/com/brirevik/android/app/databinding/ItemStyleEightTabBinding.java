/*
 * Binds the item_style_eight_tab layout: a ConstraintLayout root holding an ImageView and a
 * TextView. inflate creates the views from the layout and hands the root to bind. bind finds both
 * children by ID in a fixed order and either builds the binding or throws with the name of the
 * first absent view. The object only holds references and keeps no other state.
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

public final class ItemStyleEightTabBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgTabIndicator;

  @NonNull
  public final TextView tvTabTitle;

  public ItemStyleEightTabBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemStyleEightTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStyleEightTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching is done here by hand, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_style_eight_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStyleEightTabBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error message.
    int id;
    // Lookups run in declaration order, so if both children are missing, only img_tab_indicator
    // appears in the message.
    missingId: {
      ImageView imgTabIndicator = ViewBindings.findChildViewById(rootView, R.id.img_tab_indicator);
      if (imgTabIndicator == null) {
        id = R.id.img_tab_indicator;
        break missingId;
      }

      TextView tvTabTitle = ViewBindings.findChildViewById(rootView, R.id.tv_tab_title);
      if (tvTabTitle == null) {
        id = R.id.tv_tab_title;
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a missing child is reported before a
      // wrong root type would be.
      return new ItemStyleEightTabBinding((ConstraintLayout) rootView, imgTabIndicator, tvTabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
