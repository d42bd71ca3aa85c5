/*
 * Wraps the fragment_rank_chennel layout: a LinearLayout root holding two RFrameLayout children,
 * leftContainer and rightContainer. The inflate overloads inflate the layout and delegate to bind,
 * which looks up left_container before right_container. bind throws a NullPointerException naming
 * the first id that is not found.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RFrameLayout;

public final class FragmentRankChennelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RFrameLayout leftContainer;

  @NonNull
  public final RFrameLayout rightContainer;

  public FragmentRankChennelBinding(@NonNull LinearLayout rootView,
      @NonNull RFrameLayout leftContainer, @NonNull RFrameLayout rightContainer) {
    this.root = rootView;
    this.leftContainer = leftContainer;
    this.rightContainer = rightContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentRankChennelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankChennelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call so it returns the new root for bind. parent, when
    // given, supplies layout params only.
    View root = inflater.inflate(R.layout.fragment_rank_chennel, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankChennelBinding bind(@NonNull View rootView) {
    // On the first missing child, leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.left_container;
      // The search covers views beneath rootView, not rootView itself.
      RFrameLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.right_container;
      RFrameLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root, unlike the ConstraintLayout roots of the other layouts
      // here.
      return new FragmentRankChennelBinding((LinearLayout) rootView, leftContainer,
          rightContainer);
    }
    // Example: if left_container exists but right_container does not, id holds
    // R.id.right_container when the block is left, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
