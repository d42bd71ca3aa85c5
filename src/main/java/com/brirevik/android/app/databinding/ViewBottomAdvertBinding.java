/*
 * Binds a bottom advert strip whose root is a LinearLayout holding a close icon and a content
 * container. inflate creates R.layout.view_bottom_advert, optionally adds it to a parent, and
 * passes the new root to bind. bind looks up both children and returns them as final fields, or
 * throws naming the first id it could not find. Callers place advert views inside contentLayout
 * and react to closeIcon.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class ViewBottomAdvertBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * The parameter names differ from the fields: ivAdvertClose is stored as closeIcon and
   * llAdvertContent as contentLayout.
   */
  public ViewBottomAdvertBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAdvertClose,
      @NonNull LinearLayout llAdvertContent) {
    this.rootView = rootView;
    this.closeIcon = ivAdvertClose;
    this.contentLayout = llAdvertContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBottomAdvertBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's XML layout params are dropped, so a caller attaching it later
    // should supply its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBottomAdvertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. Attaching is done separately through addView
    // so that root stays the layout's own LinearLayout, which bind then casts.
    View root = inflater.inflate(R.layout.view_bottom_advert, parent, false);
    // A true flag with a null parent fails at addView, so parent is required whenever attaching is
    // requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBottomAdvertBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the first missing one.
    int id;
    missingId: {
      id = R.id.iv_advert_close;
      ImageView ivAdvertClose = ViewBindings.findChildViewById(rootView, id);
      if (ivAdvertClose == null) {
        break missingId;
      }

      id = R.id.ll_advert_content;
      LinearLayout llAdvertContent = ViewBindings.findChildViewById(rootView, id);
      if (llAdvertContent == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other type throws
      // ClassCastException here.
      return new ViewBottomAdvertBinding((LinearLayout) rootView, ivAdvertClose, llAdvertContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
