/*
 * Binds the style-9 node layout, whose root is an RConstraintLayout, to a header image, a name
 * label and a plain RecyclerView. inflate creates the root and passes it to bind. bind looks up
 * the three children by id and returns a binding only when all three exist. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RConstraintLayout;

public final class ViewNodeStyle9Binding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final ImageView rankTop;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final TextView tvStyle9Name;

  public ViewNodeStyle9Binding(@NonNull RConstraintLayout rootView, @NonNull ImageView rankTop,
      @NonNull RecyclerView recycleView, @NonNull TextView tvStyle9Name) {
    this.rootView = rootView;
    this.rankTop = rankTop;
    this.recycleView = recycleView;
    this.tvStyle9Name = tvStyle9Name;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in the order rank_top, recycle_view, tv_style9_name, and the first null one is
   * reported. Each found view is cast to its field type, so a wrong class gives
   * ClassCastException.
   */
  @NonNull
  public static ViewNodeStyle9Binding bind(@NonNull View rootView) {
    int missingId;
    missingId: {
      ImageView rankTop = ViewBindings.findChildViewById(rootView, R.id.rank_top);
      if (rankTop == null) {
        missingId = R.id.rank_top;
        break missingId;
      }

      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, R.id.recycle_view);
      if (recycleView == null) {
        missingId = R.id.recycle_view;
        break missingId;
      }

      TextView tvName = ViewBindings.findChildViewById(rootView, R.id.tv_style9_name);
      if (tvName == null) {
        missingId = R.id.tv_style9_name;
        break missingId;
      }

      // The root cast happens only after all children are found. A root that is not an
      // RConstraintLayout therefore fails last.
      return new ViewNodeStyle9Binding((RConstraintLayout) rootView, rankTop, recycleView, tvName);
    }
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ViewNodeStyle9Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNodeStyle9Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated against parent for layout params but not attached. The addView call below is the
    // only attachment, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.view_node_style9, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
