/*
 * Wraps the comment detail screen: a ConstraintLayout root with a toolbar and a FrameLayout
 * container. The inflate overloads inflate the layout without attaching it and then call bind.
 * bind finds both children by id, returns a binding that keeps final references to them, and
 * throws as soon as one is absent.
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

public final class ActivityCommentDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar toolbar;

  @NonNull
  public final FrameLayout fragmentRoot;

  public ActivityCommentDetailBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityCommentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated root, which bind expects, rather than
    // the parent. With attachToParent true, a null parent would fail at addView.
    View root = inflater.inflate(R.layout.activity_comment_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommentDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is named in the exception.
    int id;
    missingId: {
      id = R.id.bar;
      ZSToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.fragment_root;
      FrameLayout fragmentRoot = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRoot == null) {
        break missingId;
      }

      return new ActivityCommentDetailBinding((ConstraintLayout) rootView, toolbar, fragmentRoot);
    }
    // getResourceName turns the numeric id into its full "package:type/entry" name, so the message
    // ends in "id/fragment_root" when the frame is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
