/*
 * Binds the element_error_fill_rect layout onto a caller's container. inflate adds its views to
 * parent and binds against parent. bind finds the include_global_error child and wraps it in a
 * LayoutCommonErrorBinding, so the included layout's views are reached through the returned
 * object.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class ElementErrorFillRectBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  /**
   * A binding over the included error layout rather than a plain view.
   */
  @NonNull
  public final LayoutCommonErrorBinding includeGlobalError;

  public ElementErrorFillRectBinding(@NonNull View rootView,
      @NonNull LayoutCommonErrorBinding includeGlobalError) {
    this.rootView = rootView;
    this.includeGlobalError = includeGlobalError;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementErrorFillRectBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Adds the layout's views to parent right away; parent then becomes the binding's root.
    inflater.inflate(R.layout.element_error_fill_rect, parent);
    return bind(parent);
  }

  @NonNull
  public static ElementErrorFillRectBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      id = R.id.include_global_error;
      // Fetched as a View because it is the root of an included layout, which gets its own binding
      // next.
      View includeGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (includeGlobalError == null) {
        break missingId;
      }
      LayoutCommonErrorBinding binding_includeGlobalError = LayoutCommonErrorBinding.bind(includeGlobalError);

      return new ElementErrorFillRectBinding(rootView, binding_includeGlobalError);
    }
    // Only a missing include_global_error leads here, since this method checks no other id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
