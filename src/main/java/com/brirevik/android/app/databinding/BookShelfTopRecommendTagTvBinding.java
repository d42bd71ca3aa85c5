/*
 * Wraps a layout made of a single RTextView root with no child views, so the binding's only field
 * is that root and bind needs no ID lookups.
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

public final class BookShelfTopRecommendTagTvBinding implements ViewBinding {
  @NonNull
  public final RTextView rootView;

  public BookShelfTopRecommendTagTvBinding(@NonNull RTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BookShelfTopRecommendTagTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookShelfTopRecommendTagTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.book_shelf_top_recommend_tag_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookShelfTopRecommendTagTvBinding bind(@NonNull View rootView) {
    // A null root is rejected with the message "rootView"; without this check, the cast below
    // would pass null through and the binding would hold a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the view is not an RTextView.
    return new BookShelfTopRecommendTagTvBinding((RTextView) rootView);
  }
}
