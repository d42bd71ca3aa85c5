/*
 * Binds the item_genre_top_sencond_tag layout, whose root is a single RTextView, so genreTag and
 * root are the same view. inflate builds the view, attaches it to the parent if asked, and then
 * bind checks it for null and casts it.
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

public final class ItemGenreTopSencondTagBinding implements ViewBinding {
  @NonNull
  public final RTextView root;

  @NonNull
  public final RTextView genreTag;

  public ItemGenreTopSencondTagBinding(@NonNull RTextView root, @NonNull RTextView genreTag) {
    this.root = root;
    this.genreTag = genreTag;
  }

  @Override
  @NonNull
  public RTextView getRoot() {
    return root;
  }

  @NonNull
  public static ItemGenreTopSencondTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGenreTopSencondTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, with no attaching. The explicit addView afterwards
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_genre_top_sencond_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGenreTopSencondTagBinding bind(@NonNull View rootView) {
    // The @NonNull annotation does not stop a null at run time, so this check throws with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as the tag view, so any root that is not an RTextView fails with
    // ClassCastException on this cast.
    RTextView tvGenreTag = (RTextView) rootView;

    return new ItemGenreTopSencondTagBinding((RTextView) rootView, tvGenreTag);
  }
}
