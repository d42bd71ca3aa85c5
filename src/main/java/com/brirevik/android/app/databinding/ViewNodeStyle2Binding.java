/*
 * Binds the view_node_style2 layout, whose FrameLayout root holds a RecyclerView. inflate creates
 * the layout and hands the root to bind, which requires recycle_view and returns the holder.
 * exposureRoot and rootView are the same root object.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class ViewNodeStyle2Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Same object as rootView, taken from the cast root rather than found by id.
   */
  @NonNull
  public final FrameLayout exposureRoot;

  @NonNull
  public final RecyclerView recycleView;

  public ViewNodeStyle2Binding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutExposureRoot, @NonNull RecyclerView recycleView) {
    this.rootView = rootView;
    this.exposureRoot = layoutExposureRoot;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNodeStyle2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNodeStyle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root fitting layout params without attaching it. Attaching happens
    // below, only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.view_node_style2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNodeStyle2Binding bind(@NonNull View rootView) {
    // The cast comes before the lookup, so a root that is not a FrameLayout throws
    // ClassCastException before recycle_view is searched for.
    FrameLayout layoutExposureRoot = (FrameLayout) rootView;
    int id = R.id.recycle_view;
    RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
    if (recycleView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ViewNodeStyle2Binding((FrameLayout) rootView, layoutExposureRoot, recycleView);
  }
}
