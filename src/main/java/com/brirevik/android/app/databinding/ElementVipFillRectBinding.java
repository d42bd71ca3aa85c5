/*
 * Wraps a caller's container after the element_vip_fill_rect layout is inflated into it. No child
 * is bound by id, so the binding holds only that container, which getRoot returns.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.R;

public final class ElementVipFillRectBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public ElementVipFillRectBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementVipFillRectBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Adds the layout's views directly to parent, which then serves as the binding's root.
    inflater.inflate(R.layout.element_vip_fill_rect, parent);
    return bind(parent);
  }

  @NonNull
  public static ElementVipFillRectBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any View is accepted unchanged as the root.
    return new ElementVipFillRectBinding(rootView);
  }
}
