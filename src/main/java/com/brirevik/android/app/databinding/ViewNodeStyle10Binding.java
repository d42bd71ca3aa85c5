/*
 * Gives typed access to the views of the view_node_style10 layout: an RConstraintLayout root
 * holding a RecyclerView, a title TextView and an ImageView. Both inflate overloads create the
 * layout and pass its root to bind. bind looks up each child by id and builds the holder. bind can
 * also be called directly on a view already inflated from this layout. A holder is built only once
 * all three children are found, so none of its fields is null.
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

public final class ViewNodeStyle10Binding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final RecyclerView nodeRecycle;

  @NonNull
  public final TextView nodeTitle;

  @NonNull
  public final ImageView nodeTop;

  public ViewNodeStyle10Binding(@NonNull RConstraintLayout rootView,
      @NonNull RecyclerView nodeRecycle, @NonNull TextView nodeTitle,
      @NonNull ImageView nodeTop) {
    this.rootView = rootView;
    this.nodeRecycle = nodeRecycle;
    this.nodeTitle = nodeTitle;
    this.nodeTop = nodeTop;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNodeStyle10Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNodeStyle10Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflated root gets layout params that suit it. Attaching is
    // left to the next step, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_node_style10, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNodeStyle10Binding bind(@NonNull View rootView) {
    // id holds the first missing view's id for the error message.
    int id;
    // Lookups run in the order shown, so when several children are missing the message names the
    // first one. For example, if node_title and node_top are both absent, it reports node_title.
    missingId: {
      id = R.id.node_recycle;
      RecyclerView nodeRecycle = ViewBindings.findChildViewById(rootView, id);
      if (nodeRecycle == null) {
        break missingId;
      }

      id = R.id.node_title;
      TextView nodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (nodeTitle == null) {
        break missingId;
      }

      id = R.id.node_top;
      ImageView nodeTop = ViewBindings.findChildViewById(rootView, id);
      if (nodeTop == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not an RConstraintLayout, even
      // when every child was found.
      return new ViewNodeStyle10Binding((RConstraintLayout) rootView, nodeRecycle, nodeTitle,
          nodeTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
