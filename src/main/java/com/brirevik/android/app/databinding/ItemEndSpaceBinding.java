/*
 * Wraps the root of the item_end_space layout, a FrameLayout with no bound child views, as a typed
 * binding. Both inflate overloads finish in bind, which checks the view for null and casts it.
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

public final class ItemEndSpaceBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  public ItemEndSpaceBinding(@NonNull FrameLayout rootView) {
    this.root = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemEndSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEndSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it. Attaching happens
    // in the addView call below, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_end_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEndSpaceBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root type other than FrameLayout fails here with a ClassCastException.
    return new ItemEndSpaceBinding((FrameLayout) rootView);
  }
}
