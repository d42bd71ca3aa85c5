/*
 * Binds the item_genre_right_tag layout, a ConstraintLayout root holding an ImageView (img_badge)
 * and an RTextView (tv_tag). inflate builds and optionally attaches the tree, then calls bind.
 * bind resolves the two children in a fixed order and throws with the resource name of the first
 * one that is absent.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RTextView;

public final class ItemGenreRightTagBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final RTextView tag;

  public ItemGenreRightTagBinding(@NonNull ConstraintLayout root, @NonNull ImageView badgeImage,
      @NonNull RTextView tag) {
    this.root = root;
    this.badgeImage = badgeImage;
    this.tag = tag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemGenreRightTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGenreRightTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. Attaching is done by the addView call, which
    // needs the parent to be non-null.
    View root = inflater.inflate(R.layout.item_genre_right_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGenreRightTagBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before every lookup, the break reports exactly the view that failed.
    // For example, a missing img_badge is reported even if tv_tag is also missing, since tv_tag is
    // never searched for.
    missingId: {
      id = R.id.img_badge;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      RTextView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs last, after both children were found.
      return new ItemGenreRightTagBinding((ConstraintLayout) rootView, badgeImage, tag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
