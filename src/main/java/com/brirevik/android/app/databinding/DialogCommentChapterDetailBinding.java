/*
 * Binds the dialog_comment_chapter_detail layout: a ZSToolBar, a divider, a LoadingView, a
 * TextView named tvCommentEmpty and one included layout wrapped as a FragmentCommentListBinding.
 * The inflate overloads create the view tree and pass its root to bind. bind checks the five
 * children in order, builds the nested binding as soon as the include's view is found, and
 * constructs this object only after the last check passes.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.LoadingView;
import com.brirevik.android.app.ui.page.widget.ZSToolBar;

public final class DialogCommentChapterDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar bar;

  @NonNull
  public final View divider;

  /**
   * Nested binding whose root is the view bind found under R.id.fragment_comment_list.
   */
  @NonNull
  public final FragmentCommentListBinding fragmentCommentList;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView tvCommentEmpty;

  /**
   * Takes the views as given without checking them; bind is the method that ensures none is null.
   */
  public DialogCommentChapterDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZSToolBar bar, @NonNull View divider,
      @NonNull FragmentCommentListBinding fragmentCommentList, @NonNull LoadingView loadingView,
      @NonNull TextView tvCommentEmpty) {
    this.rootView = rootView;
    this.bar = bar;
    this.divider = divider;
    this.fragmentCommentList = fragmentCommentList;
    this.loadingView = loadingView;
    this.tvCommentEmpty = tvCommentEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommentChapterDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentChapterDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false in every case, so the returned root is always the inflated
    // layout and attaching happens manually below.
    View root = inflater.inflate(R.layout.dialog_comment_chapter_detail, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentChapterDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one is reported by its resource name.
    int id;
    // A break leaves id at the first missing child in this order; for example, if only
    // tv_comment_empty is absent, every earlier lookup and the nested bind run first and the
    // message names tv_comment_empty.
    missingId: {
      id = R.id.bar;
      ZSToolBar bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fragment_comment_list;
      View fragmentCommentList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCommentList == null) {
        break missingId;
      }
      // Any exception from the nested bind leaves this method at once, before loading_view and
      // tv_comment_empty are checked.
      FragmentCommentListBinding binding_fragmentCommentList = FragmentCommentListBinding.bind(fragmentCommentList);

      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.tv_comment_empty;
      TextView tvCommentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentEmpty == null) {
        break missingId;
      }

      // Reached only if all five lookups passed; the cast throws ClassCastException if rootView is
      // not a ConstraintLayout.
      return new DialogCommentChapterDetailBinding((ConstraintLayout) rootView, bar, divider,
          binding_fragmentCommentList, loadingView, tvCommentEmpty);
    }
    // Turns the failed id into its full resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
