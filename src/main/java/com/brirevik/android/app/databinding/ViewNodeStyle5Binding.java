/*
 * Gives typed access to the view_node_style5 layout: a FrameLayout root with a "more" RTextView,
 * an ExposureLayout, a second FrameLayout, a RecyclerViewAtViewPager2, a plain RecyclerView and a
 * name TextView. Both inflate overloads create the layout and send its root to bind. bind finds
 * the six children by id and constructs the holder only when all are present. exposureRoot is the
 * root itself, while exposureTab is a separate child.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.RecyclerViewAtViewPager2;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RTextView;

public final class ViewNodeStyle5Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RTextView moreButton;

  @NonNull
  public final ExposureLayout exposureLayout;

  /**
   * The cast root itself, so it equals rootView. Unlike exposureTab, which bind finds by the id
   * layout_exposure_tab.
   */
  @NonNull
  public final FrameLayout exposureRoot;

  @NonNull
  public final FrameLayout exposureTab;

  @NonNull
  public final RecyclerViewAtViewPager2 recycleView;

  @NonNull
  public final RecyclerView tabRecycleView;

  @NonNull
  public final TextView nameText;

  public ViewNodeStyle5Binding(@NonNull FrameLayout rootView, @NonNull RTextView btnStyle5More,
      @NonNull ExposureLayout layoutExposure, @NonNull FrameLayout layoutExposureRoot,
      @NonNull FrameLayout layoutExposureTab,
      @NonNull RecyclerViewAtViewPager2 recycleView, @NonNull RecyclerView tabRecycleView,
      @NonNull TextView tvStyle5Name) {
    this.rootView = rootView;
    this.moreButton = btnStyle5More;
    this.exposureLayout = layoutExposure;
    this.exposureRoot = layoutExposureRoot;
    this.exposureTab = layoutExposureTab;
    this.recycleView = recycleView;
    this.tabRecycleView = tabRecycleView;
    this.nameText = tvStyle5Name;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNodeStyle5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNodeStyle5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params. The root is added to it afterwards,
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.view_node_style5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNodeStyle5Binding bind(@NonNull View rootView) {
    // id holds the first missing view's id for the error message.
    int id;
    // Six lookups run in order: btn_style5_more, layout_exposure, layout_exposure_tab,
    // recycle_view, tab_recycle_view, tv_style5_name. The first missing one ends the block; if
    // tab_recycle_view and tv_style5_name are both absent, the message names tab_recycle_view.
    missingId: {
      id = R.id.btn_style5_more;
      RTextView btnStyle5More = ViewBindings.findChildViewById(rootView, id);
      if (btnStyle5More == null) {
        break missingId;
      }

      id = R.id.layout_exposure;
      ExposureLayout layoutExposure = ViewBindings.findChildViewById(rootView, id);
      if (layoutExposure == null) {
        break missingId;
      }

      // Cast only after the first two lookups pass. A wrong root type lacking one of those
      // children throws NullPointerException; with both present, it throws ClassCastException
      // here.
      FrameLayout layoutExposureRoot = (FrameLayout) rootView;

      id = R.id.layout_exposure_tab;
      FrameLayout layoutExposureTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutExposureTab == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerViewAtViewPager2 recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.tab_recycle_view;
      RecyclerView tabRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (tabRecycleView == null) {
        break missingId;
      }

      id = R.id.tv_style5_name;
      TextView tvStyle5Name = ViewBindings.findChildViewById(rootView, id);
      if (tvStyle5Name == null) {
        break missingId;
      }

      return new ViewNodeStyle5Binding((FrameLayout) rootView, btnStyle5More, layoutExposure,
          layoutExposureRoot, layoutExposureTab, recycleView, tabRecycleView, tvStyle5Name);
    }
    // getResourceName maps the int id to its "package:id/name" form for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
