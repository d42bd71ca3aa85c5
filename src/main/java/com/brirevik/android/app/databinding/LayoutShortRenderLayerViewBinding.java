/*
 * Gives typed access to the five short-page layers (animation, background, content, touch, UI) and
 * the book-end mask view of layout_short_render_layer_view. inflate puts the layout's children
 * directly inside the container the caller passes and binds that container, so the container
 * becomes the root. bind walks the six ids in a fixed order and throws at the first missing one,
 * so a returned binding has all fields resolved.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.shorts.view.layer.ShortAnimLayer;
import com.brirevik.android.app.ui.page.shorts.view.layer.ShortBackgroundLayer;
import com.brirevik.android.app.ui.page.shorts.view.layer.ShortContentLayer;
import com.brirevik.android.app.ui.page.shorts.view.layer.ShortTouchLayer;
import com.brirevik.android.app.ui.page.shorts.view.layer.ShortUiLayer;
import com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView;

public final class LayoutShortRenderLayerViewBinding implements ViewBinding {
  /**
   * The caller's container after inflate; no new root view is created.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ShortAnimLayer animLayer;

  @NonNull
  public final ShortBackgroundLayer backgroundLayer;

  @NonNull
  public final BookEndMaskView bookEndMask;

  @NonNull
  public final ShortContentLayer contentLayer;

  @NonNull
  public final ShortTouchLayer touchLayer;

  @NonNull
  public final ShortUiLayer uiLayer;

  public LayoutShortRenderLayerViewBinding(@NonNull View rootView,
      @NonNull ShortAnimLayer animLayer, @NonNull ShortBackgroundLayer backgroundLayer,
      @NonNull BookEndMaskView bookEndMask, @NonNull ShortContentLayer contentLayer,
      @NonNull ShortTouchLayer touchLayer, @NonNull ShortUiLayer uiLayer) {
    this.rootView = rootView;
    this.animLayer = animLayer;
    this.backgroundLayer = backgroundLayer;
    this.bookEndMask = bookEndMask;
    this.contentLayer = contentLayer;
    this.touchLayer = touchLayer;
    this.uiLayer = uiLayer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShortRenderLayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A container is required because the children are attached to it and it is what bind
    // searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The return value is not kept; bind(parent) finds the new children inside parent.
    inflater.inflate(R.layout.layout_short_render_layer_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutShortRenderLayerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This layout reuses ids such as anim_layer; the found view is cast to the Short type on
      // assignment, so a container holding a different view type under that id fails with
      // ClassCastException rather than the missing-view error.
      id = R.id.anim_layer;
      ShortAnimLayer animLayer = ViewBindings.findChildViewById(rootView, id);
      if (animLayer == null) {
        break missingId;
      }

      id = R.id.background_layer;
      ShortBackgroundLayer backgroundLayer = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayer == null) {
        break missingId;
      }

      // The mask is checked between background and content, so if it is absent it is reported
      // before any of the later layers.
      id = R.id.book_end_mask;
      BookEndMaskView bookEndMask = ViewBindings.findChildViewById(rootView, id);
      if (bookEndMask == null) {
        break missingId;
      }

      id = R.id.content_layer;
      ShortContentLayer contentLayer = ViewBindings.findChildViewById(rootView, id);
      if (contentLayer == null) {
        break missingId;
      }

      id = R.id.touch_layer;
      ShortTouchLayer touchLayer = ViewBindings.findChildViewById(rootView, id);
      if (touchLayer == null) {
        break missingId;
      }

      id = R.id.ui_layer;
      ShortUiLayer uiLayer = ViewBindings.findChildViewById(rootView, id);
      if (uiLayer == null) {
        break missingId;
      }

      return new LayoutShortRenderLayerViewBinding(rootView, animLayer, backgroundLayer, bookEndMask,
          contentLayer, touchLayer, uiLayer);
    }
    // Builds the error from the id left by the failed lookup; only that first missing view is
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
