/*
 * Binds the views of the item_style7_labe layout: the root, which is itself an ExposureLayout, and
 * one RTextView child. Callers either inflate the layout, which then calls bind, or call bind on a
 * view that is already inflated. bind looks up the child and fails fast with its resource name if
 * it is absent; otherwise it returns an object that only holds the references.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RTextView;

public final class ItemStyle7LabeBinding implements ViewBinding {
  @NonNull
  public final ExposureLayout rootView;

  /**
   * Same object as rootView, since bind fills both fields from the one root view.
   */
  @NonNull
  public final ExposureLayout layoutExposure;

  @NonNull
  public final RTextView tvLabel;

  public ItemStyle7LabeBinding(@NonNull ExposureLayout rootView,
      @NonNull ExposureLayout layoutExposure, @NonNull RTextView tvLabel) {
    this.rootView = rootView;
    this.layoutExposure = layoutExposure;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public ExposureLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStyle7LabeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStyle7LabeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater build layout params from the parent,
    // and attaching is done afterwards by hand. A null parent with attachToParent true therefore
    // fails at addView.
    View root = inflater.inflate(R.layout.item_style7_labe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStyle7LabeBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not an ExposureLayout throws
    // ClassCastException instead of the missing-view error.
    ExposureLayout layoutExposure = (ExposureLayout) rootView;

    // A missing required view breaks out with its ID for the error message.
    int id;
    missingId: {
      RTextView tvLabel = ViewBindings.findChildViewById(rootView, R.id.tv_label);
      if (tvLabel == null) {
        id = R.id.tv_label;
        break missingId;
      }

      return new ItemStyle7LabeBinding((ExposureLayout) rootView, layoutExposure, tvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
