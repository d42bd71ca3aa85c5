/*
 * Binds the background layer and the recycler view of layout_short_vertical_view to two typed
 * fields. inflate places the layout's children inside the caller's container and binds that
 * container as the root, while bind alone works on a container that already holds them. Both
 * fields must be found, or bind throws.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.shorts.view.layer.ShortBackgroundLayer;
import com.brirevik.android.app.ui.page.shorts.view.vertical.ShortRecyclerView;

public final class LayoutShortVerticalViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ShortBackgroundLayer backgroundLayer;

  @NonNull
  public final ShortRecyclerView readerScrollView;

  public LayoutShortVerticalViewBinding(@NonNull View rootView,
      @NonNull ShortBackgroundLayer backgroundLayer, @NonNull ShortRecyclerView readerScrollView) {
    this.rootView = rootView;
    this.backgroundLayer = backgroundLayer;
    this.readerScrollView = readerScrollView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShortVerticalViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Needed because the layout is inflated into parent, and parent is then what bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_short_vertical_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutShortVerticalViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The background is looked up first, so if both views are missing the error names
      // background_layer.
      id = R.id.background_layer;
      ShortBackgroundLayer backgroundLayer = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayer == null) {
        break missingId;
      }

      id = R.id.reader_scroll_view;
      ShortRecyclerView readerScrollView = ViewBindings.findChildViewById(rootView, id);
      if (readerScrollView == null) {
        break missingId;
      }

      return new LayoutShortVerticalViewBinding(rootView, backgroundLayer, readerScrollView);
    }
    // Maps the id of the failed lookup to its resource name for the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
