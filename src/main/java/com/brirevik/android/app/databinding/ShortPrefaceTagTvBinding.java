/*
 * Wraps the short_preface_tag_tv layout, whose root RTextView is the only bound view. inflate
 * builds it, and bind wraps it with no child lookups.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RTextView;

public final class ShortPrefaceTagTvBinding implements ViewBinding {
  @NonNull
  public final RTextView rootView;

  public ShortPrefaceTagTvBinding(@NonNull RTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortPrefaceTagTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortPrefaceTagTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done below rather than by the inflater. A true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.short_preface_tag_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortPrefaceTagTvBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A null root is rejected above by name, and a root of any other type fails on this cast.
    return new ShortPrefaceTagTvBinding((RTextView) rootView);
  }
}
