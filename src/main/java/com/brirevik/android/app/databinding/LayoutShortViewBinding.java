/*
 * Binds the carousel, the three page views and the touch area of layout_short_view to typed
 * fields. inflate adds the layout's children to the caller's container and binds that container,
 * making it the root. bind performs five lookups in order and throws at the first one that fails,
 * so a returned binding has every field set.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.shorts.view.ShortRenderLayerView;
import com.brirevik.android.app.ui.page.shorts.widget.ShortCarousel;

public final class LayoutShortViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ShortCarousel carousel;

  /**
   * page0, page1 and page2 are separate fields of one type, each resolved from its own id; this
   * class does not order or cycle them.
   */
  @NonNull
  public final ShortRenderLayerView page0;

  @NonNull
  public final ShortRenderLayerView page1;

  @NonNull
  public final ShortRenderLayerView page2;

  /**
   * Typed as a plain View, so a view of any type carrying the touch_area id satisfies the lookup.
   */
  @NonNull
  public final View touchArea;

  public LayoutShortViewBinding(@NonNull View rootView, @NonNull ShortCarousel carousel,
      @NonNull ShortRenderLayerView page0, @NonNull ShortRenderLayerView page1,
      @NonNull ShortRenderLayerView page2, @NonNull View touchArea) {
    this.rootView = rootView;
    this.carousel = carousel;
    this.page0 = page0;
    this.page1 = page1;
    this.page2 = page2;
    this.touchArea = touchArea;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShortViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The container receives the inflated children and is then bound, so it cannot be null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The return value is dropped; the children now live in parent, which bind searches.
    inflater.inflate(R.layout.layout_short_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutShortViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.carousel;
      ShortCarousel carousel = ViewBindings.findChildViewById(rootView, id);
      if (carousel == null) {
        break missingId;
      }

      id = R.id.page0;
      ShortRenderLayerView page0 = ViewBindings.findChildViewById(rootView, id);
      if (page0 == null) {
        break missingId;
      }

      id = R.id.page1;
      ShortRenderLayerView page1 = ViewBindings.findChildViewById(rootView, id);
      if (page1 == null) {
        break missingId;
      }

      id = R.id.page2;
      ShortRenderLayerView page2 = ViewBindings.findChildViewById(rootView, id);
      if (page2 == null) {
        break missingId;
      }

      id = R.id.touch_area;
      View touchArea = ViewBindings.findChildViewById(rootView, id);
      if (touchArea == null) {
        break missingId;
      }

      return new LayoutShortViewBinding(rootView, carousel, page0, page1, page2, touchArea);
    }
    // For example, if page1 is missing, id still holds R.id.page1 here and the message ends with
    // that id's resource name; page2 and touch_area are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
