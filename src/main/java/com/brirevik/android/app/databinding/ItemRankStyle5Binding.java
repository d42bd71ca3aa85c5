/*
 * Binds the item_rank_style5 layout, a FrameLayout that holds three RankStoreView entries, a
 * gradient title, a right-hand label and a top view inside a ConstraintLayout. inflate builds the
 * tree detached, optionally attaches it to parent, and hands the root to bind. bind looks up each
 * child by id and constructs the binding only when all are found, otherwise throwing with the
 * first missing id's name. The root must be a FrameLayout, since it is cast both for rootView and
 * for rankRoot.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.rank.weight.GradientTextView;
import com.brirevik.android.app.ui.page.rank.weight.RankStoreView;

public final class ItemRankStyle5Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout rankLayout;

  @NonNull
  public final RankStoreView rankOne;

  @NonNull
  public final TextView rankRight;

  /**
   * Same object as rootView; the layout's top element fills this role, so bind takes it from the
   * root instead of searching the children.
   */
  @NonNull
  public final FrameLayout rankRoot;

  @NonNull
  public final RankStoreView rankThree;

  @NonNull
  public final GradientTextView rankTitle;

  /**
   * A plain View, so callers can use only generic View methods on it, such as visibility or
   * background.
   */
  @NonNull
  public final View rankTop;

  @NonNull
  public final RankStoreView rankTwo;

  public ItemRankStyle5Binding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout rankLayout,
      @NonNull RankStoreView rankOne, @NonNull TextView rankRight, @NonNull FrameLayout rankRoot,
      @NonNull RankStoreView rankThree, @NonNull GradientTextView rankTitle, @NonNull View rankTop,
      @NonNull RankStoreView rankTwo) {
    this.rootView = rootView;
    this.rankLayout = rankLayout;
    this.rankOne = rankOne;
    this.rankRight = rankRight;
    this.rankRoot = rankRoot;
    this.rankThree = rankThree;
    this.rankTitle = rankTitle;
    this.rankTop = rankTop;
    this.rankTwo = rankTwo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRankStyle5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws a NullPointerException at addView; a non-null
   * parent with false only supplies layout params.
   */
  @NonNull
  public static ItemRankStyle5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind receives the layout's root and not the parent.
    View root = inflater.inflate(R.layout.item_rank_style5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRankStyle5Binding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in field order, so the first absent id in this sequence is the one named in the
    // exception.
    missingId: {
      id = R.id.rank_layout;
      ConstraintLayout rankLayout = ViewBindings.findChildViewById(rootView, id);
      if (rankLayout == null) {
        break missingId;
      }

      id = R.id.rank_one;
      RankStoreView rankOne = ViewBindings.findChildViewById(rootView, id);
      if (rankOne == null) {
        break missingId;
      }

      id = R.id.rank_right;
      TextView rankRight = ViewBindings.findChildViewById(rootView, id);
      if (rankRight == null) {
        break missingId;
      }

      // This step leaves id untouched, so a root that is not a FrameLayout fails here with
      // ClassCastException rather than the missing-view message.
      FrameLayout rankRoot = (FrameLayout) rootView;

      id = R.id.rank_three;
      RankStoreView rankThree = ViewBindings.findChildViewById(rootView, id);
      if (rankThree == null) {
        break missingId;
      }

      id = R.id.rank_title;
      GradientTextView rankTitle = ViewBindings.findChildViewById(rootView, id);
      if (rankTitle == null) {
        break missingId;
      }

      id = R.id.rank_top;
      View rankTop = ViewBindings.findChildViewById(rootView, id);
      if (rankTop == null) {
        break missingId;
      }

      id = R.id.rank_two;
      RankStoreView rankTwo = ViewBindings.findChildViewById(rootView, id);
      if (rankTwo == null) {
        break missingId;
      }

      // rootView and rankRoot are passed as the same FrameLayout.
      return new ItemRankStyle5Binding((FrameLayout) rootView, rankLayout, rankOne, rankRight,
          rankRoot, rankThree, rankTitle, rankTop, rankTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
