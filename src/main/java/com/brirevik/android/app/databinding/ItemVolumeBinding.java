/*
 * Binds item_volume, whose only bound view is the ConstraintLayout root. bind has no children to
 * find, so it rejects null, casts the root and stores it in both fields.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.R;

public final class ItemVolumeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same instance as rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  public ItemVolumeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVolumeBinding bind(@NonNull View rootView) {
    // Casting null would not fail, so without this check the binding would hold nulls; it throws
    // with the parameter name instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ConstraintLayout fails here with ClassCastException.
    ConstraintLayout rootLayout = (ConstraintLayout) rootView;
    return new ItemVolumeBinding((ConstraintLayout) rootView, rootLayout);
  }
}
