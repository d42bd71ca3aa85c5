/*
 * Binds the reader ad layout, which exposes only its ConstraintLayout root and no named children.
 * Both inflate overloads create the view unattached, add it to the parent only on request, and end
 * in bind, which checks the root for null and casts it.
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

public final class ReaderAdLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public ReaderAdLayoutBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while passing false lets the inflater use the parent's layout params
    // without attaching; attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.reader_ad_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderAdLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ConstraintLayout fails here with ClassCastException.
    return new ReaderAdLayoutBinding((ConstraintLayout) rootView);
  }
}
