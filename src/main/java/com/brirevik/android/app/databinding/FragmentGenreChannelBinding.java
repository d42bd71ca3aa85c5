/*
 * Binds R.layout.fragment_genre_channel to an object holding its ConstraintLayout root and two
 * required RecyclerView children. Both inflate overloads hand the inflated root to bind. bind
 * finds recycle_view_left before recycle_view_right and builds the binding only when both exist.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class FragmentGenreChannelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recycleViewLeft;

  @NonNull
  public final RecyclerView recycleViewRight;

  public FragmentGenreChannelBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recycleViewLeft, @NonNull RecyclerView recycleViewRight) {
    this.rootView = rootView;
    this.recycleViewLeft = recycleViewLeft;
    this.recycleViewRight = recycleViewRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGenreChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGenreChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, the parent only supplies LayoutParams here; attachToRoot is false so bind
    // receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_genre_channel, parent, false);
    // Attaching after inflation requires parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGenreChannelBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // A break from this block skips the return and leaves id at the lookup that failed.
    missingId: {
      id = R.id.recycle_view_left;
      RecyclerView recycleViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewLeft == null) {
        break missingId;
      }

      id = R.id.recycle_view_right;
      RecyclerView recycleViewRight = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewRight == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException when bind is called on a root of a
      // different type.
      return new FragmentGenreChannelBinding((ConstraintLayout) rootView, recycleViewLeft,
          recycleViewRight);
    }
    // Example: if recycle_view_left exists but recycle_view_right does not, id is
    // R.id.recycle_view_right and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
