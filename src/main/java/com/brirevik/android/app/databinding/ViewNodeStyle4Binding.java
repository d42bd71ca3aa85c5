/*
 * Gives typed access to the view_node_style4 layout: a FrameLayout root containing a "more"
 * RTextView, an ExposureLayout, an ImageView, a RecyclerView and a name TextView. The inflate
 * overloads create the layout and forward its root to bind. bind resolves each child by id and
 * returns a holder only when none is missing. exposureRoot points at the root itself.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RTextView;

public final class ViewNodeStyle4Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RTextView moreButton;

  @NonNull
  public final ExposureLayout exposureLayout;

  /**
   * Not a child view: bind stores the cast root here, so it is identical to rootView.
   */
  @NonNull
  public final FrameLayout exposureRoot;

  @NonNull
  public final ImageView rankTop;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final TextView nameText;

  public ViewNodeStyle4Binding(@NonNull FrameLayout rootView, @NonNull RTextView btnStyle4More,
      @NonNull ExposureLayout layoutExposure, @NonNull FrameLayout layoutExposureRoot,
      @NonNull ImageView rankTop, @NonNull RecyclerView recycleView,
      @NonNull TextView tvStyle4Name) {
    this.rootView = rootView;
    this.moreButton = btnStyle4More;
    this.exposureLayout = layoutExposure;
    this.exposureRoot = layoutExposureRoot;
    this.rankTop = rankTop;
    this.recycleView = recycleView;
    this.nameText = tvStyle4Name;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNodeStyle4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNodeStyle4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root receive layout params matching it while staying unattached. The
    // following step adds it only when attachToParent is true, and then parent cannot be null.
    View root = inflater.inflate(R.layout.view_node_style4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNodeStyle4Binding bind(@NonNull View rootView) {
    // id holds the first missing view's id for the error message.
    int id;
    // The search order is btn_style4_more, layout_exposure, rank_top, recycle_view,
    // tv_style4_name, and it stops at the first gap. With rank_top and tv_style4_name both absent,
    // the exception names rank_top.
    missingId: {
      id = R.id.btn_style4_more;
      RTextView btnStyle4More = ViewBindings.findChildViewById(rootView, id);
      if (btnStyle4More == null) {
        break missingId;
      }

      id = R.id.layout_exposure;
      ExposureLayout layoutExposure = ViewBindings.findChildViewById(rootView, id);
      if (layoutExposure == null) {
        break missingId;
      }

      // The cast sits between the lookups. If btn_style4_more or layout_exposure is missing,
      // NullPointerException is thrown before any cast. A wrong root type with those two present
      // fails here with ClassCastException.
      FrameLayout layoutExposureRoot = (FrameLayout) rootView;

      id = R.id.rank_top;
      ImageView rankTop = ViewBindings.findChildViewById(rootView, id);
      if (rankTop == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.tv_style4_name;
      TextView tvStyle4Name = ViewBindings.findChildViewById(rootView, id);
      if (tvStyle4Name == null) {
        break missingId;
      }

      return new ViewNodeStyle4Binding((FrameLayout) rootView, btnStyle4More, layoutExposure,
          layoutExposureRoot, rankTop, recycleView, tvStyle4Name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
