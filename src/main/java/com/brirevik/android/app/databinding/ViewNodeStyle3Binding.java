/*
 * Gives typed access to the view_node_style3 layout: a FrameLayout root with a "more" RTextView,
 * an ExposureLayout, an ImageView, a RecyclerView and a name TextView. Either inflate overload
 * creates the layout and passes its root to bind. bind finds each child by id and builds the
 * holder only when all five are present. exposureRoot is the root itself, not a separate child.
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

public final class ViewNodeStyle3Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RTextView moreButton;

  @NonNull
  public final ExposureLayout exposureLayout;

  /**
   * Holds the root view itself, so exposureRoot and rootView are the same object.
   */
  @NonNull
  public final FrameLayout exposureRoot;

  @NonNull
  public final ImageView rankTop;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final TextView nameText;

  public ViewNodeStyle3Binding(@NonNull FrameLayout rootView, @NonNull RTextView btnStyle3More,
      @NonNull ExposureLayout layoutExposure, @NonNull FrameLayout layoutExposureRoot,
      @NonNull ImageView rankTop, @NonNull RecyclerView recycleView,
      @NonNull TextView tvStyle3Name) {
    this.rootView = rootView;
    this.moreButton = btnStyle3More;
    this.exposureLayout = layoutExposure;
    this.exposureRoot = layoutExposureRoot;
    this.rankTop = rankTop;
    this.recycleView = recycleView;
    this.nameText = tvStyle3Name;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNodeStyle3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNodeStyle3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attaching waits for the next step and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_node_style3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNodeStyle3Binding bind(@NonNull View rootView) {
    // id holds the first missing view's id for the error message.
    int id;
    // Children are sought in this order: btn_style3_more, layout_exposure, rank_top, recycle_view,
    // tv_style3_name. The first absent one is reported; if recycle_view and tv_style3_name are
    // both missing, the message names recycle_view.
    missingId: {
      id = R.id.btn_style3_more;
      RTextView btnStyle3More = ViewBindings.findChildViewById(rootView, id);
      if (btnStyle3More == null) {
        break missingId;
      }

      id = R.id.layout_exposure;
      ExposureLayout layoutExposure = ViewBindings.findChildViewById(rootView, id);
      if (layoutExposure == null) {
        break missingId;
      }

      // This cast runs only after the first two lookups succeed. A non-FrameLayout root that also
      // lacks btn_style3_more or layout_exposure therefore gets NullPointerException rather than
      // ClassCastException.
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

      id = R.id.tv_style3_name;
      TextView tvStyle3Name = ViewBindings.findChildViewById(rootView, id);
      if (tvStyle3Name == null) {
        break missingId;
      }

      return new ViewNodeStyle3Binding((FrameLayout) rootView, btnStyle3More, layoutExposure,
          layoutExposureRoot, rankTop, recycleView, tvStyle3Name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
