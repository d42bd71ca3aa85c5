/*
 * Binds the element_preface layout, whose root is itself a PrefaceView and which has no children
 * bound by id. inflate creates a detached root, adds it to parent only when asked, and passes it
 * to bind. bind casts the root and stores it as the single field.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.shorts.view.widget.PrefaceView;

public final class ElementPrefaceBinding implements ViewBinding {
  @NonNull
  public final PrefaceView rootView;

  public ElementPrefaceBinding(@NonNull PrefaceView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public PrefaceView getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementPrefaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElementPrefaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params. Attaching is done separately below and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.element_preface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElementPrefaceBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a PrefaceView, for example when bind is given
    // some other view.
    return new ElementPrefaceBinding((PrefaceView) rootView);
  }
}
