/*
 * Wraps the dialog_reader_menu layout, whose root is a FrameLayout with no child views looked up.
 * Both fields point at that same root view.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.R;

public final class DialogReaderMenuBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  /**
   * Same object as rootLayout, set from the same cast in bind.
   */
  @NonNull
  public final FrameLayout layout;

  public DialogReaderMenuBinding(@NonNull FrameLayout rootLayout, @NonNull FrameLayout layout) {
    this.rootLayout = rootLayout;
    this.layout = layout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DialogReaderMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReaderMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_reader_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReaderMenuBinding bind(@NonNull View rootView) {
    // Throws with the message "rootView" when given null, before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a FrameLayout. Both constructor arguments come
    // from this same view.
    FrameLayout frameLayout = (FrameLayout) rootView;

    return new DialogReaderMenuBinding((FrameLayout) rootView, frameLayout);
  }
}
