/*
 * Binds the dialog_comment_chapter layout: a ZSToolBar, two RadioButtons, a RadioGroup, a title
 * TextView, a divider, a LoadingView and two included layouts that are exposed as their own
 * bindings rather than as views. bind resolves the children in a fixed order. For each included
 * layout it first finds the view under the include's id and then builds a nested binding from it,
 * so callers reach those children through fragmentCommentList and includeGlobalError. Both inflate
 * overloads end in bind, and no binding is returned unless every lookup succeeds, including those
 * done inside the nested bindings.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.LoadingView;
import com.brirevik.android.app.ui.page.widget.ZSToolBar;

public final class DialogCommentChapterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar bar;

  @NonNull
  public final RadioButton commentHot;

  @NonNull
  public final RadioButton commentNew;

  @NonNull
  public final TextView commentTitle;

  @NonNull
  public final RadioGroup commentTypeGroup;

  @NonNull
  public final View divider;

  /**
   * Nested binding, not a View; its getRoot gives the view that bind found under
   * R.id.fragment_comment_list.
   */
  @NonNull
  public final FragmentCommentListBinding fragmentCommentList;

  /**
   * Nested binding for the view found under R.id.include_global_error, built the same way as
   * fragmentCommentList.
   */
  @NonNull
  public final LayoutGlobalErrorBinding includeGlobalError;

  @NonNull
  public final LoadingView loadingView;

  public DialogCommentChapterBinding(@NonNull ConstraintLayout rootView, @NonNull ZSToolBar bar,
      @NonNull RadioButton commentHot, @NonNull RadioButton commentNew,
      @NonNull TextView commentTitle, @NonNull RadioGroup commentTypeGroup, @NonNull View divider,
      @NonNull FragmentCommentListBinding fragmentCommentList,
      @NonNull LayoutGlobalErrorBinding includeGlobalError, @NonNull LoadingView loadingView) {
    this.rootView = rootView;
    this.bar = bar;
    this.commentHot = commentHot;
    this.commentNew = commentNew;
    this.commentTitle = commentTitle;
    this.commentTypeGroup = commentTypeGroup;
    this.divider = divider;
    this.fragmentCommentList = fragmentCommentList;
    this.includeGlobalError = includeGlobalError;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommentChapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentChapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for that parent
    // while the inflated layout itself is returned; attaching is done manually below.
    View root = inflater.inflate(R.layout.dialog_comment_chapter, parent, false);
    // A true attachToParent with a null parent fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentChapterBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one is reported by its resource name.
    int id;
    // Because id is set before each search, the error names the first missing child in this order.
    // For example, with bar, comment_hot and comment_new present but comment_title absent, the
    // message names comment_title.
    missingId: {
      id = R.id.bar;
      ZSToolBar bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.comment_hot;
      RadioButton commentHot = ViewBindings.findChildViewById(rootView, id);
      if (commentHot == null) {
        break missingId;
      }

      id = R.id.comment_new;
      RadioButton commentNew = ViewBindings.findChildViewById(rootView, id);
      if (commentNew == null) {
        break missingId;
      }

      id = R.id.comment_title;
      TextView commentTitle = ViewBindings.findChildViewById(rootView, id);
      if (commentTitle == null) {
        break missingId;
      }

      id = R.id.comment_type_group;
      RadioGroup commentTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (commentTypeGroup == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Only the presence of this view is checked here; its own children are resolved by the
      // nested bind on the following line.
      id = R.id.fragment_comment_list;
      View fragmentCommentList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCommentList == null) {
        break missingId;
      }
      // An exception thrown inside FragmentCommentListBinding.bind propagates out of this method
      // before include_global_error and loading_view are checked, so it can hide a later missing
      // id.
      FragmentCommentListBinding binding_fragmentCommentList = FragmentCommentListBinding.bind(fragmentCommentList);

      id = R.id.include_global_error;
      View includeGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (includeGlobalError == null) {
        break missingId;
      }
      // Uses the same two-step pattern; if this nested bind throws, the fragmentCommentList
      // binding already built is simply discarded with the exception.
      LayoutGlobalErrorBinding binding_includeGlobalError = LayoutGlobalErrorBinding.bind(includeGlobalError);

      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Passes the nested bindings, not the raw include views, to the constructor; the cast throws
      // ClassCastException if rootView is not a ConstraintLayout.
      return new DialogCommentChapterBinding((ConstraintLayout) rootView, bar, commentHot,
          commentNew, commentTitle, commentTypeGroup, divider, binding_fragmentCommentList,
          binding_includeGlobalError, loadingView);
    }
    // Builds the message from the id left by the failed step; getResourceName throws
    // Resources.NotFoundException for an id these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
