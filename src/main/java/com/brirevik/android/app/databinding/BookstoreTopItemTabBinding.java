/*
 * Binds the bookstore_top_item_tab layout: a ConstraintLayout root holding an indicator ImageView
 * and a title TextView. inflate creates the layout and forwards its root to bind. bind looks up
 * img_tab_indicator and then tv_tab_title, and throws a NullPointerException naming the first one
 * it cannot find.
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

public final class BookstoreTopItemTabBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgTabIndicator;

  @NonNull
  public final TextView tvTabTitle;

  public BookstoreTopItemTabBinding(@NonNull ConstraintLayout rootView,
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
  public static BookstoreTopItemTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, the caller is left to add getRoot() to a container later. With
   * true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static BookstoreTopItemTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bookstore_top_item_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookstoreTopItemTabBinding bind(@NonNull View rootView) {
    // If both views are missing, id still holds img_tab_indicator when the block is left, so only
    // that name appears in the message.
    int id;
    missingId: {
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

      return new BookstoreTopItemTabBinding((ConstraintLayout) rootView, imgTabIndicator, tvTabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
