/*
 * Binds the finished-book layout by locating four descendant views under a ConstraintLayout root
 * and storing them with the root in final fields. The inflate overloads inflate the layout and
 * hand the new root to bind. Lookups stop at the first absent ID and report it by resource name.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RConstraintLayout;

public final class LayoutBookFinishedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bookStatusRemain;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvAuthorArrow;

  @NonNull
  public final RConstraintLayout tvAuthorLayout;

  public LayoutBookFinishedBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bookStatusRemain, @NonNull TextView tvAuthor,
      @NonNull TextView tvAuthorArrow, @NonNull RConstraintLayout tvAuthorLayout) {
    this.rootView = rootView;
    this.bookStatusRemain = bookStatusRemain;
    this.tvAuthor = tvAuthor;
    this.tvAuthorArrow = tvAuthorArrow;
    this.tvAuthorLayout = tvAuthorLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookFinishedBinding bind(@NonNull View rootView) {
    // Set before each lookup so that a break leaves it holding the ID not found. With
    // book_status_remain and tv_author present but tv_author_arrow absent, the exception names
    // tv_author_arrow and tv_author_layout is never searched.
    int id;
    missingId: {
      id = R.id.book_status_remain;
      LinearLayout bookStatusRemain = ViewBindings.findChildViewById(rootView, id);
      if (bookStatusRemain == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_author_arrow;
      TextView tvAuthorArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorArrow == null) {
        break missingId;
      }

      id = R.id.tv_author_layout;
      RConstraintLayout tvAuthorLayout = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorLayout == null) {
        break missingId;
      }

      // The root cast happens only after every lookup has succeeded, so a missing child is
      // reported before a wrong root type would raise ClassCastException.
      return new LayoutBookFinishedBinding((ConstraintLayout) rootView, bookStatusRemain, tvAuthor,
          tvAuthorArrow, tvAuthorLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutBookFinishedBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false yields a detached root without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBookFinishedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // parent only supplies layout params here. addView does the attaching, which fails if
    // attachToRoot is true and parent is null.
    View view = inflater.inflate(R.layout.layout_book_finished, parent, false);
    if (attachToRoot) {
      parent.addView(view);
    }
    return bind(view);
  }
}
