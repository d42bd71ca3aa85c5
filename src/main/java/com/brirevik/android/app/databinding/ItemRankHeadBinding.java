/*
 * Binds the item_rank_head layout, whose root is a ConstraintLayout, to typed fields for a line
 * view and a title label. inflate builds the view tree and passes its root to bind. bind looks up
 * rank_line and then rank_title and throws a NullPointerException that names the first one
 * missing.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class ItemRankHeadBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as plain View, so whatever widget carries rank_line is accepted without a narrower cast.
   */
  @NonNull
  public final View rankLine;

  @NonNull
  public final TextView rankTitle;

  public ItemRankHeadBinding(@NonNull ConstraintLayout rootView, @NonNull View rankLine,
      @NonNull TextView rankTitle) {
    this.rootView = rootView;
    this.rankLine = rankLine;
    this.rankTitle = rankTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRankHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRankHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflated root is returned for bind. The root is added by hand
    // afterwards when attachToParent is true, and that step throws if parent is null.
    View root = inflater.inflate(R.layout.item_rank_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRankHeadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Checked first, so if both children are absent the message names rank_line.
      id = R.id.rank_line;
      View rankLine = ViewBindings.findChildViewById(rootView, id);
      if (rankLine == null) {
        break missingId;
      }

      id = R.id.rank_title;
      TextView rankTitle = ViewBindings.findChildViewById(rootView, id);
      if (rankTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout, after both
      // lookups succeed.
      return new ItemRankHeadBinding((ConstraintLayout) rootView, rankLine, rankTitle);
    }
    // id is the value assigned just before the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
