/*
 * Wraps the tree inflated from fragment_left_rank so callers get its root frame layout and the
 * RecyclerView with id rank_left as typed fields. Both inflate overloads pass the new root to
 * bind, which looks up that child and then either builds the binding or throws an exception naming
 * the missing id.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RFrameLayout;

public final class FragmentLeftRankBinding implements ViewBinding {
  @NonNull
  public final RFrameLayout rootView;

  @NonNull
  public final RecyclerView rankLeft;

  public FragmentLeftRankBinding(@NonNull RFrameLayout rootView, @NonNull RecyclerView rankLeft) {
    this.rootView = rootView;
    this.rankLeft = rankLeft;
  }

  @Override
  @NonNull
  public RFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeftRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeftRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it, and the view is
    // added by hand below. Passing attachToParent true with a null parent therefore fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_left_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeftRankBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rank_left;
      RecyclerView rankLeft = ViewBindings.findChildViewById(rootView, id);
      if (rankLeft == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be an RFrameLayout, or it throws
      // ClassCastException.
      return new FragmentLeftRankBinding((RFrameLayout) rootView, rankLeft);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
