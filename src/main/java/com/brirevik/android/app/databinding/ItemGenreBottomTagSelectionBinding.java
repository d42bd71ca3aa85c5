/*
 * Binds the item_genre_bottom_tag_selection layout, whose root is itself the single RTextView, so
 * genreTag and root are one view. inflate builds the view and attaches it if asked, then bind
 * checks it for null and casts it.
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

public final class ItemGenreBottomTagSelectionBinding implements ViewBinding {
  @NonNull
  public final RTextView root;

  @NonNull
  public final RTextView genreTag;

  public ItemGenreBottomTagSelectionBinding(@NonNull RTextView root, @NonNull RTextView genreTag) {
    this.root = root;
    this.genreTag = genreTag;
  }

  @Override
  @NonNull
  public RTextView getRoot() {
    return root;
  }

  @NonNull
  public static ItemGenreBottomTagSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGenreBottomTagSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_genre_bottom_tag_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGenreBottomTagSelectionBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, so a null rootView is caught here and
    // reported with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup, because the tag is the root itself. If the layout root is another
    // type, this cast alone fails.
    RTextView tvGenreTag = (RTextView) rootView;

    return new ItemGenreBottomTagSelectionBinding((RTextView) rootView, tvGenreTag);
  }
}
