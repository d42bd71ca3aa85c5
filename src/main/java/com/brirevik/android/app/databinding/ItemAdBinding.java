/*
 * Wraps the item_ad layout, whose top-level FrameLayout also serves as the ad container, and
 * exposes the AdElement placed inside it. inflate builds the view tree and hands it to bind, which
 * needs only the item_ad child to be present.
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
import com.brirevik.android.app.ui.page.book.view.element.AdElement;

/** Binding class for the item_ad layout. */
public final class ItemAdBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final AdElement adElement;

  @NonNull public final FrameLayout adContainer;

  public ItemAdBinding(
      @NonNull FrameLayout rootView,
      @NonNull AdElement itemAd,
      @NonNull FrameLayout adContainer) {
    this.rootView = rootView;
    this.adElement = itemAd;
    this.adContainer = adContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_ad;
      AdElement itemAd = ViewBindings.findChildViewById(rootView, id);
      if (itemAd == null) {
        break missingId;
      }

      // adContainer and rootView are the same FrameLayout. It is taken from the root by cast
      // because findChildViewById does not match the view it starts from.
      return new ItemAdBinding((FrameLayout) rootView, itemAd, (FrameLayout) rootView);
    }
    // Reached only when the item_ad lookup returns null, so the message always carries that id's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
