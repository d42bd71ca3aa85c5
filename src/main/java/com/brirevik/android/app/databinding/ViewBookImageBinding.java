/*
 * Binds a cover image and its shadow that are inflated straight into a parent supplied by the
 * caller. inflate adds the layout's views to parent and then hands parent to bind, which looks up
 * both images beneath it, so the binding's root is the parent itself rather than a new view.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.RoundImageView;

public final class ViewBookImageBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final RoundImageView cover;

  @NonNull
  public final ImageView shadow;

  /**
   * The parameter names differ from the fields: imgCover is stored as cover and imgShadow as
   * shadow.
   */
  public ViewBookImageBinding(@NonNull View rootView, @NonNull RoundImageView imgCover,
      @NonNull ImageView imgShadow) {
    this.rootView = rootView;
    this.cover = imgCover;
    this.shadow = imgShadow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBookImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop a null at runtime, so this check fails early with the message
    // "parent" instead of failing inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, which is why bind searches parent
    // and not the inflater's return value.
    inflater.inflate(R.layout.view_book_image, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewBookImageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the first missing one.
    int id;
    missingId: {
      id = R.id.img_cover;
      RoundImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.img_shadow;
      ImageView shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View type can serve as the root.
      return new ViewBookImageBinding(rootView, cover, shadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
