/*
 * Binds the view_node_style1 layout, whose FrameLayout root holds a BannerViewPager. inflate
 * creates the layout and passes the root to bind, which requires the banner child and returns the
 * holder; exposureRoot is the root itself.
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
import com.brirevik.android.app.ui.page.widget.banner.BannerViewPager;

public final class ViewNodeStyle1Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BannerViewPager banner;

  /**
   * Refers to the same object as rootView; bind does not look up a separate view for it.
   */
  @NonNull
  public final FrameLayout exposureRoot;

  public ViewNodeStyle1Binding(@NonNull FrameLayout rootView, @NonNull BannerViewPager banner,
      @NonNull FrameLayout layoutExposureRoot) {
    this.rootView = rootView;
    this.banner = banner;
    this.exposureRoot = layoutExposureRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNodeStyle1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNodeStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_node_style1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNodeStyle1Binding bind(@NonNull View rootView) {
    // The banner is checked before the root is cast. A root missing it therefore throws
    // NullPointerException naming banner, even when the root is not a FrameLayout. Otherwise, a
    // non-FrameLayout root fails at the cast with ClassCastException.
    int id = R.id.banner;
    BannerViewPager banner = ViewBindings.findChildViewById(rootView, id);
    if (banner == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    FrameLayout layoutExposureRoot = (FrameLayout) rootView;

    return new ViewNodeStyle1Binding((FrameLayout) rootView, banner, layoutExposureRoot);
  }
}
