/*
 * Binds the style-8 node layout, the largest of these bindings, to nine typed fields. The layout
 * adds a tab area: a FrameLayout layoutExposureTab and a plain RecyclerView tabRecycleView
 * alongside the main RecyclerViewAtViewPager2. inflate creates the root and passes it to bind.
 * bind searches seven children by id in declaration order and takes the root itself for
 * layoutExposureRoot. Any missing child stops the search and raises a NullPointerException naming
 * that id. The fields are final, so the binding never changes which views it refers to.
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
import com.brirevik.android.app.ui.page.widget.RecyclerViewAtViewPager2;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RTextView;

public final class ViewNodeStyle8Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RTextView btnStyle5More;

  @NonNull
  public final ExposureLayout layoutExposure;

  /**
   * Same reference as rootView, because the root fills both constructor slots.
   */
  @NonNull
  public final FrameLayout layoutExposureRoot;

  /**
   * A separate child FrameLayout found by id, unlike layoutExposureRoot, which is the root.
   */
  @NonNull
  public final FrameLayout layoutExposureTab;

  @NonNull
  public final ImageView rankTop;

  @NonNull
  public final RecyclerViewAtViewPager2 recycleView;

  @NonNull
  public final RecyclerView tabRecycleView;

  @NonNull
  public final TextView tvStyle5Name;

  public ViewNodeStyle8Binding(@NonNull FrameLayout rootView, @NonNull RTextView btnStyle5More,
      @NonNull ExposureLayout layoutExposure, @NonNull FrameLayout layoutExposureRoot,
      @NonNull FrameLayout layoutExposureTab, @NonNull ImageView rankTop,
      @NonNull RecyclerViewAtViewPager2 recycleView, @NonNull RecyclerView tabRecycleView,
      @NonNull TextView tvStyle5Name) {
    this.rootView = rootView;
    this.btnStyle5More = btnStyle5More;
    this.layoutExposure = layoutExposure;
    this.layoutExposureRoot = layoutExposureRoot;
    this.layoutExposureTab = layoutExposureTab;
    this.rankTop = rankTop;
    this.recycleView = recycleView;
    this.tabRecycleView = tabRecycleView;
    this.tvStyle5Name = tvStyle5Name;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Seven lookups run in order: btn_style5_more, layout_exposure, layout_exposure_tab, rank_top,
   * recycle_view, tab_recycle_view, tv_style5_name. The first null one is reported. For instance,
   * if only tab_recycle_view is missing, the first five lookups succeed and then the method
   * throws. A found view of the wrong class throws ClassCastException instead.
   */
  @NonNull
  public static ViewNodeStyle8Binding bind(@NonNull View rootView) {
    int missingId;
    missingId: {
      RTextView btnMore = ViewBindings.findChildViewById(rootView, R.id.btn_style5_more);
      if (btnMore == null) {
        missingId = R.id.btn_style5_more;
        break missingId;
      }

      ExposureLayout layoutExposure = ViewBindings.findChildViewById(rootView, R.id.layout_exposure);
      if (layoutExposure == null) {
        missingId = R.id.layout_exposure;
        break missingId;
      }

      // findChildViewById never matches rootView itself, so the root is cast here directly. It
      // must be a FrameLayout.
      FrameLayout layoutExposureRoot = (FrameLayout) rootView;

      FrameLayout layoutExposureTab = ViewBindings.findChildViewById(rootView, R.id.layout_exposure_tab);
      if (layoutExposureTab == null) {
        missingId = R.id.layout_exposure_tab;
        break missingId;
      }

      ImageView rankTop = ViewBindings.findChildViewById(rootView, R.id.rank_top);
      if (rankTop == null) {
        missingId = R.id.rank_top;
        break missingId;
      }

      RecyclerViewAtViewPager2 recycleView = ViewBindings.findChildViewById(rootView, R.id.recycle_view);
      if (recycleView == null) {
        missingId = R.id.recycle_view;
        break missingId;
      }

      RecyclerView tabRecycleView = ViewBindings.findChildViewById(rootView, R.id.tab_recycle_view);
      if (tabRecycleView == null) {
        missingId = R.id.tab_recycle_view;
        break missingId;
      }

      TextView tvName = ViewBindings.findChildViewById(rootView, R.id.tv_style5_name);
      if (tvName == null) {
        missingId = R.id.tv_style5_name;
        break missingId;
      }

      return new ViewNodeStyle8Binding((FrameLayout) rootView, btnMore, layoutExposure,
          layoutExposureRoot, layoutExposureTab, rankTop, recycleView, tabRecycleView, tvName);
    }
    // Only reachable by a break from the block above. The id is resolved to its full resource
    // entry for the message.
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ViewNodeStyle8Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNodeStyle8Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated against parent but left unattached. That way addView below decides
    // attachment, and parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_node_style8, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
