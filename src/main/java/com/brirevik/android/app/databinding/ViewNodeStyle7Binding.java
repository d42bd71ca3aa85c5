/*
 * Binds the style-7 node layout to typed fields. inflate produces the root and hands it to bind.
 * bind looks up five children by id in a fixed order and reuses the FrameLayout root as
 * layoutExposureRoot. It returns a binding only when every child is present. The first absent id
 * aborts the lookup and is reported by resource name in a NullPointerException.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.RecyclerViewAtViewPager2;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RTextView;

public final class ViewNodeStyle7Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RTextView btnStyle7More;

  @NonNull
  public final ExposureLayout layoutExposure;

  /**
   * Holds the root view itself, so it and rootView are always the same reference.
   */
  @NonNull
  public final FrameLayout layoutExposureRoot;

  @NonNull
  public final ImageView rankTop;

  @NonNull
  public final RecyclerViewAtViewPager2 recycleView;

  @NonNull
  public final TextView tvStyle7Name;

  public ViewNodeStyle7Binding(@NonNull FrameLayout rootView, @NonNull RTextView btnStyle7More,
      @NonNull ExposureLayout layoutExposure, @NonNull FrameLayout layoutExposureRoot,
      @NonNull ImageView rankTop, @NonNull RecyclerViewAtViewPager2 recycleView,
      @NonNull TextView tvStyle7Name) {
    this.rootView = rootView;
    this.btnStyle7More = btnStyle7More;
    this.layoutExposure = layoutExposure;
    this.layoutExposureRoot = layoutExposureRoot;
    this.rankTop = rankTop;
    this.recycleView = recycleView;
    this.tvStyle7Name = tvStyle7Name;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The labeled block works like a goto on failure. Every null check records the id and breaks out
   * to the throw below, while full success returns from inside the block. If a later id such as
   * tv_style7_name is the only one missing, all earlier lookups still run first.
   */
  @NonNull
  public static ViewNodeStyle7Binding bind(@NonNull View rootView) {
    int missingId;
    missingId: {
      RTextView btnMore = ViewBindings.findChildViewById(rootView, R.id.btn_style7_more);
      if (btnMore == null) {
        missingId = R.id.btn_style7_more;
        break missingId;
      }

      ExposureLayout layoutExposure = ViewBindings.findChildViewById(rootView, R.id.layout_exposure);
      if (layoutExposure == null) {
        missingId = R.id.layout_exposure;
        break missingId;
      }

      // Taken from the root instead of a lookup, because findChildViewById searches descendants
      // only. A non-FrameLayout root fails here with ClassCastException.
      FrameLayout layoutExposureRoot = (FrameLayout) rootView;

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

      TextView tvName = ViewBindings.findChildViewById(rootView, R.id.tv_style7_name);
      if (tvName == null) {
        missingId = R.id.tv_style7_name;
        break missingId;
      }

      return new ViewNodeStyle7Binding((FrameLayout) rootView, btnMore, layoutExposure,
          layoutExposureRoot, rankTop, recycleView, tvName);
    }
    // getResourceName throws Resources.NotFoundException if the id has no entry. Otherwise it
    // yields the full name used in the message.
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ViewNodeStyle7Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNodeStyle7Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is given parent only for layout params and never attaches the view. Attachment
    // happens solely in the addView call when attachToParent is true.
    View root = inflater.inflate(R.layout.view_node_style7, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
