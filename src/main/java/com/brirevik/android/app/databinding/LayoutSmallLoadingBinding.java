/*
 * Binds the single Lottie loading animation of layout_small_loading. inflate adds the layout's
 * children to the caller's container and binds that container as the root, so getRoot returns the
 * caller's own view.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevik.android.app.R;

public final class LayoutSmallLoadingBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final LottieAnimationView loadingAnimView;

  public LayoutSmallLoadingBinding(@NonNull View rootView,
      @NonNull LottieAnimationView loadingAnimView) {
    this.rootView = rootView;
    this.loadingAnimView = loadingAnimView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSmallLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The container is required, because it receives the animation view and is what bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_small_loading, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutSmallLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required view; if it is absent, bind throws with its resource name instead of
      // returning.
      id = R.id.loading_anim_view;
      LottieAnimationView loadingAnimView = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimView == null) {
        break missingId;
      }

      return new LayoutSmallLoadingBinding(rootView, loadingAnimView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
