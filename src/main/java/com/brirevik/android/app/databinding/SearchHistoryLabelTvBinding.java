/*
 * Wraps the search_history_label_tv layout, whose root is itself the only bound view, an
 * RTextView. inflate creates it, and bind wraps it without looking up any children.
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

public final class SearchHistoryLabelTvBinding implements ViewBinding {
  @NonNull
  public final RTextView rootView;

  public SearchHistoryLabelTvBinding(@NonNull RTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHistoryLabelTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchHistoryLabelTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attaching in one place below. A non-null parent is required when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.search_history_label_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchHistoryLabelTvBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A null root fails above with the message rootView. A root of another type fails here with
    // ClassCastException.
    return new SearchHistoryLabelTvBinding((RTextView) rootView);
  }
}
