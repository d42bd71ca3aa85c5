/*
 * Binds the item_genre_right layout, a ConstraintLayout root with a FlowLayout (flow_layout) and a
 * TextView (tv_title). inflate creates the tree and attaches it if asked, then passes it to bind.
 * bind looks up both children in order and throws a NullPointerException naming the first id it
 * cannot find.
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
import com.brirevik.android.app.ui.page.widget.FlowLayout;

public final class ItemGenreRightBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final FlowLayout flowLayout;

  @NonNull
  public final TextView titleText;

  public ItemGenreRightBinding(@NonNull ConstraintLayout root, @NonNull FlowLayout flowLayout,
      @NonNull TextView titleText) {
    this.root = root;
    this.flowLayout = flowLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemGenreRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGenreRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false borrows its layout params without attaching. addView then
    // attaches the view, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_genre_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGenreRightBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup. If flow_layout is present but tv_title is missing, the
    // break leaves id at R.id.tv_title, and the message names that view.
    missingId: {
      id = R.id.flow_layout;
      FlowLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a root of the wrong type surfaces
      // as a ClassCastException rather than the missing-id error.
      return new ItemGenreRightBinding((ConstraintLayout) rootView, flowLayout, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
