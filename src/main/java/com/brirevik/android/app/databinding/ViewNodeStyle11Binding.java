/*
 * Gives typed access to the views of the view_node_style11 layout: an RConstraintLayout root with
 * a "more" RTextView, a RecyclerViewAtViewPager2, a title TextView, a RelativeLayout and an
 * ImageView. Either inflate overload creates the layout and hands its root to bind, which finds
 * each child by id and returns the holder. bind works as well on a view already inflated from this
 * layout. The holder exists only when all five children are present.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.RecyclerViewAtViewPager2;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class ViewNodeStyle11Binding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  /**
   * Filled from the child with id btn_style5_more, the same id that ViewNodeStyle5Binding looks up
   * for its more button.
   */
  @NonNull
  public final RTextView moreButton;

  @NonNull
  public final RecyclerViewAtViewPager2 rankRecycle;

  @NonNull
  public final TextView rankTitle;

  @NonNull
  public final RelativeLayout rankTitleLayout;

  @NonNull
  public final ImageView rankTop;

  public ViewNodeStyle11Binding(@NonNull RConstraintLayout rootView,
      @NonNull RTextView btnStyle5More, @NonNull RecyclerViewAtViewPager2 rankRecycle,
      @NonNull TextView rankTitle, @NonNull RelativeLayout rankTitleLayout,
      @NonNull ImageView rankTop) {
    this.rootView = rootView;
    this.moreButton = btnStyle5More;
    this.rankRecycle = rankRecycle;
    this.rankTitle = rankTitle;
    this.rankTitleLayout = rankTitleLayout;
    this.rankTop = rankTop;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNodeStyle11Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNodeStyle11Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is added to it on the next step, and
    // only when attachToParent is true. In that case parent must not be null.
    View root = inflater.inflate(R.layout.view_node_style11, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNodeStyle11Binding bind(@NonNull View rootView) {
    // id holds the first missing view's id for the error message.
    int id;
    // The five lookups run in the order written, and the first absent child ends the search. If
    // rank_recycle and rank_top are both missing, the exception names rank_recycle.
    missingId: {
      id = R.id.btn_style5_more;
      RTextView btnStyle5More = ViewBindings.findChildViewById(rootView, id);
      if (btnStyle5More == null) {
        break missingId;
      }

      id = R.id.rank_recycle;
      RecyclerViewAtViewPager2 rankRecycle = ViewBindings.findChildViewById(rootView, id);
      if (rankRecycle == null) {
        break missingId;
      }

      id = R.id.rank_title;
      TextView rankTitle = ViewBindings.findChildViewById(rootView, id);
      if (rankTitle == null) {
        break missingId;
      }

      id = R.id.rank_title_layout;
      RelativeLayout rankTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (rankTitleLayout == null) {
        break missingId;
      }

      id = R.id.rank_top;
      ImageView rankTop = ViewBindings.findChildViewById(rootView, id);
      if (rankTop == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root that is not an
      // RConstraintLayout fails here with ClassCastException.
      return new ViewNodeStyle11Binding((RConstraintLayout) rootView, btnStyle5More, rankRecycle,
          rankTitle, rankTitleLayout, rankTop);
    }
    // getResourceName turns the int id into its "package:id/name" form, so the message names the
    // view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
