/*
 * Binds the item_rank_left layout, whose root must be an RFrameLayout, to typed fields for an
 * indicator view, an inner RConstraintLayout and a tab label. inflate builds the view tree and
 * hands its root to bind. bind first casts the root to fill rankLeft, then looks up
 * rank_left_indicator, rank_left_root and rank_left_tab in that order. A missing child causes a
 * NullPointerException naming its id, and rootView and rankLeft end up as the same object.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RFrameLayout;

public final class ItemRankLeftBinding implements ViewBinding {
  @NonNull
  public final RFrameLayout rootView;

  /**
   * Same view as rootView, taken from the root by a cast rather than by id.
   */
  @NonNull
  public final RFrameLayout rankLeft;

  /**
   * Plain View type, so any widget with this id is accepted.
   */
  @NonNull
  public final View rankLeftIndicator;

  @NonNull
  public final RConstraintLayout rankLeftRoot;

  @NonNull
  public final TextView rankLeftTab;

  public ItemRankLeftBinding(@NonNull RFrameLayout rootView, @NonNull RFrameLayout rankLeft,
      @NonNull View rankLeftIndicator, @NonNull RConstraintLayout rankLeftRoot,
      @NonNull TextView rankLeftTab) {
    this.rootView = rootView;
    this.rankLeft = rankLeft;
    this.rankLeftIndicator = rankLeftIndicator;
    this.rankLeftRoot = rankLeftRoot;
    this.rankLeftTab = rankLeftTab;
  }

  @Override
  @NonNull
  public RFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRankLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRankLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached during inflation so the inflated root, not the parent, is returned. The
    // addView below attaches it on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_rank_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRankLeftBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // before any missing child could be reported.
      RFrameLayout rankLeft = (RFrameLayout) rootView;

      // Lookup order sets the message: with the indicator present but both rank_left_root and
      // rank_left_tab missing, rank_left_root is named.
      id = R.id.rank_left_indicator;
      View rankLeftIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rankLeftIndicator == null) {
        break missingId;
      }

      id = R.id.rank_left_root;
      RConstraintLayout rankLeftRoot = ViewBindings.findChildViewById(rootView, id);
      if (rankLeftRoot == null) {
        break missingId;
      }

      id = R.id.rank_left_tab;
      TextView rankLeftTab = ViewBindings.findChildViewById(rootView, id);
      if (rankLeftTab == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as rankLeft.
      return new ItemRankLeftBinding((RFrameLayout) rootView, rankLeft, rankLeftIndicator,
          rankLeftRoot, rankLeftTab);
    }
    // id holds the id assigned just before the failing lookup. The root-cast step never assigns
    // id, so it cannot be the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
