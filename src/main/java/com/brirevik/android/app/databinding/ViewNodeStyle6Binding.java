/*
 * Binds the style-6 node layout to typed fields so callers skip id lookups. Both inflate overloads
 * inflate the layout and pass the root to bind. bind finds five children by id and uses the
 * FrameLayout root itself as both rootView and layoutExposureRoot. It builds the binding only when
 * every lookup succeeds. Otherwise it throws a NullPointerException naming the first missing id,
 * and all fields stay fixed once constructed.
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

public final class ViewNodeStyle6Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RTextView btnStyle6More;

  @NonNull
  public final ExposureLayout layoutExposure;

  /**
   * Always the same object as rootView, because bind passes the root for both arguments.
   */
  @NonNull
  public final FrameLayout layoutExposureRoot;

  @NonNull
  public final ImageView rankTop;

  @NonNull
  public final RecyclerViewAtViewPager2 recycleView;

  @NonNull
  public final TextView tvStyle6Name;

  public ViewNodeStyle6Binding(@NonNull FrameLayout rootView, @NonNull RTextView btnStyle6More,
      @NonNull ExposureLayout layoutExposure, @NonNull FrameLayout layoutExposureRoot,
      @NonNull ImageView rankTop, @NonNull RecyclerViewAtViewPager2 recycleView,
      @NonNull TextView tvStyle6Name) {
    this.rootView = rootView;
    this.btnStyle6More = btnStyle6More;
    this.layoutExposure = layoutExposure;
    this.layoutExposureRoot = layoutExposureRoot;
    this.rankTop = rankTop;
    this.recycleView = recycleView;
    this.tvStyle6Name = tvStyle6Name;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The checks run top to bottom, and the first absent id is the one reported. For example, if
   * btn_style6_more and rank_top are both missing, only btn_style6_more appears in the message. A
   * view found under an id but of another class fails with ClassCastException instead.
   */
  @NonNull
  public static ViewNodeStyle6Binding bind(@NonNull View rootView) {
    int missingId;
    missingId: {
      RTextView btnMore = ViewBindings.findChildViewById(rootView, R.id.btn_style6_more);
      if (btnMore == null) {
        missingId = R.id.btn_style6_more;
        break missingId;
      }

      ExposureLayout layoutExposure = ViewBindings.findChildViewById(rootView, R.id.layout_exposure);
      if (layoutExposure == null) {
        missingId = R.id.layout_exposure;
        break missingId;
      }

      // The root is used directly rather than searched for, since findChildViewById looks only
      // inside rootView's children. A root that is not a FrameLayout throws ClassCastException
      // here.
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

      TextView tvName = ViewBindings.findChildViewById(rootView, R.id.tv_style6_name);
      if (tvName == null) {
        missingId = R.id.tv_style6_name;
        break missingId;
      }

      return new ViewNodeStyle6Binding((FrameLayout) rootView, btnMore, layoutExposure,
          layoutExposureRoot, rankTop, recycleView, tvName);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // entry for the message.
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ViewNodeStyle6Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNodeStyle6Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from parent
    // without attaching. The addView below is then the only attachment step.
    View root = inflater.inflate(R.layout.view_node_style6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
