/*
 * Binds the item_genre_left layout, whose root is a single TextView, so leftText and root refer to
 * the same view. inflate builds the view, attaches it if requested, and hands it to bind, which
 * rejects null and casts the root.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.R;

public final class ItemGenreLeftBinding implements ViewBinding {
  @NonNull
  public final TextView root;

  @NonNull
  public final TextView leftText;

  public ItemGenreLeftBinding(@NonNull TextView root, @NonNull TextView leftText) {
    this.root = root;
    this.leftText = leftText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static ItemGenreLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGenreLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached with the parent's layout params. The explicit addView
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.item_genre_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGenreLeftBinding bind(@NonNull View rootView) {
    // The null check happens at run time, since the annotation alone does not prevent a null
    // argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root type other than TextView throws ClassCastException on this cast.
    TextView tvGenreLeft = (TextView) rootView;

    return new ItemGenreLeftBinding((TextView) rootView, tvGenreLeft);
  }
}
