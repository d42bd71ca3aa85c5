/*
 * Collects the views of the book reading layout, a carousel, three page layers and a touch area,
 * once that layout has been inflated into a parent. inflate adds the layout's views straight to
 * the parent and binds against the parent, so the parent is the binding's root. bind finds each
 * view by ID in a fixed order and either returns them together or throws.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.RenderLayerView;
import com.brirevik.android.app.ui.page.book.widget.ReaderCarousel;

public final class LayoutBookViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ReaderCarousel carousel;

  @NonNull
  public final RenderLayerView page0;

  @NonNull
  public final RenderLayerView page1;

  @NonNull
  public final RenderLayerView page2;

  @NonNull
  public final View touchArea;

  public LayoutBookViewBinding(@NonNull View rootView, @NonNull ReaderCarousel carousel,
      @NonNull RenderLayerView page0, @NonNull RenderLayerView page1,
      @NonNull RenderLayerView page2, @NonNull View touchArea) {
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

  /**
   * The parent is required because the two-argument LayoutInflater.inflate attaches the new views
   * to it, and bind then searches it for them.
   */
  @NonNull
  public static LayoutBookViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_book_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutBookViewBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block with id still set to the ID that failed. For
    // example, if page1 is absent, id is R.id.page1 and page2 and touch_area are never searched.
    missingId: {
      id = R.id.carousel;
      ReaderCarousel carousel = ViewBindings.findChildViewById(rootView, id);
      if (carousel == null) {
        break missingId;
      }

      id = R.id.page0;
      RenderLayerView page0 = ViewBindings.findChildViewById(rootView, id);
      if (page0 == null) {
        break missingId;
      }

      id = R.id.page1;
      RenderLayerView page1 = ViewBindings.findChildViewById(rootView, id);
      if (page1 == null) {
        break missingId;
      }

      id = R.id.page2;
      RenderLayerView page2 = ViewBindings.findChildViewById(rootView, id);
      if (page2 == null) {
        break missingId;
      }

      id = R.id.touch_area;
      View touchArea = ViewBindings.findChildViewById(rootView, id);
      if (touchArea == null) {
        break missingId;
      }

      return new LayoutBookViewBinding(rootView, carousel, page0, page1, page2, touchArea);
    }
    // Turns the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
