/*
 * Binds the item_genre_filter layout, whose root is the only RTextView, so filterTag is the same
 * object as root. inflate builds the view, attaches it to the parent if asked, and passes it to
 * bind for the null check and the cast.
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

public final class ItemGenreFilterBinding implements ViewBinding {
  @NonNull
  public final RTextView root;

  @NonNull
  public final RTextView filterTag;

  public ItemGenreFilterBinding(@NonNull RTextView root, @NonNull RTextView filterTag) {
    this.root = root;
    this.filterTag = filterTag;
  }

  @Override
  @NonNull
  public RTextView getRoot() {
    return root;
  }

  @NonNull
  public static ItemGenreFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGenreFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. Attaching happens through addView, so attachToParent
    // set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_genre_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGenreFilterBinding bind(@NonNull View rootView) {
    // This guards at run time against a null rootView despite the @NonNull annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This reuses the root as the tag view, so a root that is not an RTextView throws
    // ClassCastException here.
    RTextView tvGenreFilter = (RTextView) rootView;

    return new ItemGenreFilterBinding((RTextView) rootView, tvGenreFilter);
  }
}
