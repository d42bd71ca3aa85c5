/*
 * Wraps the six layer views of layout_render_layer_view (ad, animation, background, content, touch
 * and UI) in typed fields. inflate adds the layout's children straight into a container the caller
 * supplies and then binds that container, so the binding's root is the caller's own view rather
 * than a new one. bind can also be called on a container that already holds these children, and it
 * fails fast if any layer is missing.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.layer.ADLayer;
import com.brirevik.android.app.ui.page.book.view.layer.AnimLayer;
import com.brirevik.android.app.ui.page.book.view.layer.BackgroundLayer;
import com.brirevik.android.app.ui.page.book.view.layer.ContentLayer;
import com.brirevik.android.app.ui.page.book.view.layer.TouchLayer;
import com.brirevik.android.app.ui.page.book.view.layer.UiLayer;

public final class LayoutRenderLayerViewBinding implements ViewBinding {
  /**
   * The container passed to bind; after inflate this is the caller's parent, not a view created
   * from the layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ADLayer adLayer;

  @NonNull
  public final AnimLayer animLayer;

  @NonNull
  public final BackgroundLayer backgroundLayer;

  @NonNull
  public final ContentLayer contentLayer;

  @NonNull
  public final TouchLayer touchLayer;

  @NonNull
  public final UiLayer uiLayer;

  public LayoutRenderLayerViewBinding(@NonNull View rootView, @NonNull ADLayer adLayer,
      @NonNull AnimLayer animLayer, @NonNull BackgroundLayer backgroundLayer,
      @NonNull ContentLayer contentLayer, @NonNull TouchLayer touchLayer,
      @NonNull UiLayer uiLayer) {
    this.rootView = rootView;
    this.adLayer = adLayer;
    this.animLayer = animLayer;
    this.backgroundLayer = backgroundLayer;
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
  public static LayoutRenderLayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked at runtime as well as by annotation, because the inflated children are added to
    // parent and the result is bound from it; a null parent leaves them nowhere to go.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent; its return value is
    // dropped because bind searches parent directly.
    inflater.inflate(R.layout.layout_render_layer_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutRenderLayerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order; the first one that returns null leaves the block with id
      // naming that layer, and later layers are not checked.
      id = R.id.ad_layer;
      ADLayer adLayer = ViewBindings.findChildViewById(rootView, id);
      if (adLayer == null) {
        break missingId;
      }

      id = R.id.anim_layer;
      AnimLayer animLayer = ViewBindings.findChildViewById(rootView, id);
      if (animLayer == null) {
        break missingId;
      }

      id = R.id.background_layer;
      BackgroundLayer backgroundLayer = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayer == null) {
        break missingId;
      }

      id = R.id.content_layer;
      ContentLayer contentLayer = ViewBindings.findChildViewById(rootView, id);
      if (contentLayer == null) {
        break missingId;
      }

      id = R.id.touch_layer;
      TouchLayer touchLayer = ViewBindings.findChildViewById(rootView, id);
      if (touchLayer == null) {
        break missingId;
      }

      id = R.id.ui_layer;
      UiLayer uiLayer = ViewBindings.findChildViewById(rootView, id);
      if (uiLayer == null) {
        break missingId;
      }

      return new LayoutRenderLayerViewBinding(rootView, adLayer, animLayer, backgroundLayer,
          contentLayer, touchLayer, uiLayer);
    }
    // Reports only the first missing layer, by its full resource name after the fixed message,
    // thrown as a NullPointerException; for example, an absent ui_layer is named here only if the
    // five layers before it were all found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
