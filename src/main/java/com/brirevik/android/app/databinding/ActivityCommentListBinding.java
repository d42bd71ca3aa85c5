/*
 * Binds the comment list screen, which has the same shape as the comment detail screen: a toolbar
 * and a FrameLayout container under a ConstraintLayout root, from its own layout resource. inflate
 * produces the root view and bind resolves both children by id. A missing child ends in an
 * exception that names its id, so a broken layout fails at binding rather than at first use.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.ZSToolBar;

public final class ActivityCommentListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar toolbar;

  @NonNull
  public final FrameLayout fragmentRoot;

  public ActivityCommentListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZSToolBar toolbar, @NonNull FrameLayout fragmentRoot) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.fragmentRoot = fragmentRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent only on request. This keeps the value
    // passed to bind equal to the layout root in both cases.
    View root = inflater.inflate(R.layout.activity_comment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommentListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is named in the exception.
    int id;
    missingId: {
      id = R.id.bar;
      ZSToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This lookup runs only if bar was found; the first absent id cuts the remaining lookups
      // short.
      id = R.id.fragment_root;
      FrameLayout fragmentRoot = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRoot == null) {
        break missingId;
      }

      return new ActivityCommentListBinding((ConstraintLayout) rootView, toolbar, fragmentRoot);
    }
    // The message names whichever id was assigned last before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
