/*
 * The chapter_end_recommend_tag_tv layout consists of one RTextView that is also its root, so
 * binding has no children to find and only casts the root. inflate creates the view detached and
 * adds it to the parent only when attachToParent is set.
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

public final class ChapterEndRecommendTagTvBinding implements ViewBinding {
  @NonNull
  public final RTextView rootView;

  public ChapterEndRecommendTagTvBinding(@NonNull RTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChapterEndRecommendTagTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChapterEndRecommendTagTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chapter_end_recommend_tag_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChapterEndRecommendTagTvBinding bind(@NonNull View rootView) {
    // No child lookup touches rootView here, and casting null succeeds. Without this check, a null
    // root would yield a binding whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws a ClassCastException if the root is some other view type.
    return new ChapterEndRecommendTagTvBinding((RTextView) rootView);
  }
}
