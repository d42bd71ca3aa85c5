/*
 * Wraps the fragment_short_dir layout, exposing a refreshable RecyclerView together with a
 * no-content group made of a ConstraintLayout, an ImageView and a TextView. Either inflate
 * overload builds the tree and calls bind, which searches the five child ids in a fixed order and
 * then calls the constructor. bind throws a NullPointerException naming the first id it cannot
 * find, so all five views must exist in the layout even when the empty-state group is not meant to
 * be visible. Showing or hiding those views is left to the caller.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentShortDirBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * The empty-state container; imgNoContent and tvNoContent are exposed separately, so the caller
   * can change the image or text without searching inside this group.
   */
  @NonNull
  public final ConstraintLayout clNoContent;

  @NonNull
  public final ImageView imgNoContent;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvNoContent;

  /**
   * Stores the references without checks; bind is the path that guarantees they are non-null.
   */
  public FragmentShortDirBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clNoContent, @NonNull ImageView imgNoContent,
      @NonNull RecyclerView recycleView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView tvNoContent) {
    this.root = rootView;
    this.clNoContent = clNoContent;
    this.imgNoContent = imgNoContent;
    this.recycleView = recycleView;
    this.refreshLayout = refreshLayout;
    this.tvNoContent = tvNoContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentShortDirBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShortDirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's own attach is left off so that the new root, not parent, is returned for
    // bind.
    View root = inflater.inflate(R.layout.fragment_short_dir, parent, false);
    // A true flag with a null parent throws at addView, so true requires a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShortDirBinding bind(@NonNull View rootView) {
    // On the first missing child, leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.cl_no_content;
      // The search looks beneath rootView only, so an id set on the root itself would not be
      // found.
      ConstraintLayout clNoContent = ViewBindings.findChildViewById(rootView, id);
      if (clNoContent == null) {
        break missingId;
      }

      id = R.id.img_no_content;
      ImageView imgNoContent = ViewBindings.findChildViewById(rootView, id);
      if (imgNoContent == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_no_content;
      TextView tvNoContent = ViewBindings.findChildViewById(rootView, id);
      if (tvNoContent == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout.
      return new FragmentShortDirBinding((ConstraintLayout) rootView, clNoContent, imgNoContent,
          recycleView, refreshLayout, tvNoContent);
    }
    // Example: if cl_no_content, img_no_content and recycle_view are found but refresh_layout is
    // not, the block exits with id equal to R.id.refresh_layout and that name appears in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
