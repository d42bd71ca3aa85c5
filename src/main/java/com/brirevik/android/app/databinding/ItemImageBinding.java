/*
 * Binds the item_image layout, a FrameLayout root holding one BookImageView child with id
 * item_image. inflate builds the tree and attaches it if asked, then calls bind. bind locates the
 * image and throws a NullPointerException naming the id if it is missing, then stores the root
 * both as root and as rootAlias.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.BookImageView;

public final class ItemImageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final BookImageView image;

  /**
   * Refers to the same object as root, because bind casts rootView again for this field.
   */
  @NonNull
  public final FrameLayout rootAlias;

  public ItemImageBinding(@NonNull FrameLayout root, @NonNull BookImageView image,
      @NonNull FrameLayout rootAlias) {
    this.root = root;
    this.image = image;
    this.rootAlias = rootAlias;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params without attaching. addView does the attaching and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageBinding bind(@NonNull View rootView) {
    int id;
    // If the lookup fails, the break keeps id at R.id.item_image so the error below can name it.
    missingId: {
      id = R.id.item_image;
      BookImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      FrameLayout rootAlias = (FrameLayout) rootView;

      return new ItemImageBinding((FrameLayout) rootView, image, rootAlias);
    }
    // The message carries the resource name looked up from the view's resources, not the numeric
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
