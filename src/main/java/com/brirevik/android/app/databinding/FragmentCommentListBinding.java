/*
 * Holds typed references to the root and the eight required children of
 * R.layout.fragment_comment_list. Callers reach it through inflate, which inflates the layout and
 * passes the root to bind, or by calling bind directly on an existing tree. bind resolves the
 * children in declaration order and constructs the object only after all of them are found; the
 * include_global_error child is wrapped in its own LayoutGlobalErrorBinding. The fields are final,
 * so the references stay fixed for the binding's lifetime.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.CustomRefreshFooter;
import com.ruffian.library.widget.RTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentCommentListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCommentInput;

  @NonNull
  public final RTextView commentInput;

  /**
   * Typed as plain View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View commentLine;

  /**
   * Built from the include's root by LayoutGlobalErrorBinding.bind, which applies its own
   * required-view checks.
   */
  @NonNull
  public final LayoutGlobalErrorBinding includeGlobalError;

  @NonNull
  public final CustomRefreshFooter recycleFooter;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvCommentList;

  @NonNull
  public final TextView tvCommentEmpty;

  public FragmentCommentListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCommentInput, @NonNull RTextView commentInput,
      @NonNull View commentLine, @NonNull LayoutGlobalErrorBinding includeGlobalError,
      @NonNull CustomRefreshFooter recycleFooter, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvCommentList, @NonNull TextView tvCommentEmpty) {
    this.rootView = rootView;
    this.clCommentInput = clCommentInput;
    this.commentInput = commentInput;
    this.commentLine = commentLine;
    this.includeGlobalError = includeGlobalError;
    this.recycleFooter = recycleFooter;
    this.refreshLayout = refreshLayout;
    this.rvCommentList = rvCommentList;
    this.tvCommentEmpty = tvCommentEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is detached and its root's layout attributes get no
    // parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
    // needs for its cast; any attaching is then done by addView.
    View root = inflater.inflate(R.layout.fragment_comment_list, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentListBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // id is updated before each lookup so that, on break, it names the exact view that returned
    // null.
    missingId: {
      id = R.id.cl_comment_input;
      ConstraintLayout clCommentInput = ViewBindings.findChildViewById(rootView, id);
      if (clCommentInput == null) {
        break missingId;
      }

      id = R.id.comment_input;
      RTextView commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.comment_line;
      View commentLine = ViewBindings.findChildViewById(rootView, id);
      if (commentLine == null) {
        break missingId;
      }

      id = R.id.include_global_error;
      View includeGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (includeGlobalError == null) {
        break missingId;
      }
      LayoutGlobalErrorBinding binding_includeGlobalError = LayoutGlobalErrorBinding.bind(includeGlobalError);

      id = R.id.recycle_footer;
      CustomRefreshFooter recycleFooter = ViewBindings.findChildViewById(rootView, id);
      if (recycleFooter == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_comment_list;
      RecyclerView rvCommentList = ViewBindings.findChildViewById(rootView, id);
      if (rvCommentList == null) {
        break missingId;
      }

      id = R.id.tv_comment_empty;
      TextView tvCommentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentEmpty == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view. The cast to ConstraintLayout throws
      // ClassCastException if bind was given a root of another type.
      return new FragmentCommentListBinding((ConstraintLayout) rootView, clCommentInput,
          commentInput, commentLine, binding_includeGlobalError, recycleFooter, refreshLayout,
          rvCommentList, tvCommentEmpty);
    }
    // getResourceName turns the numeric id into a readable name such as
    // package:id/tv_comment_empty for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
