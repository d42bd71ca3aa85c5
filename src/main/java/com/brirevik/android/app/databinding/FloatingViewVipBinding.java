/*
 * Binds the floating_view_vip layout: inflate builds the tree and hands its root to bind. bind
 * finds the expireTime and vipFree TextViews, stores them with the root in final fields, or throws
 * a NullPointerException naming the first id it could not find.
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

public final class FloatingViewVipBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView expireTime;

  @NonNull
  public final TextView vipFree;

  public FloatingViewVipBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView expireTime, @NonNull TextView vipFree) {
    this.rootView = rootView;
    this.expireTime = expireTime;
    this.vipFree = vipFree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingViewVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingViewVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.floating_view_vip, parent, false);
    if (attachToParent) {
      // The view is added here because inflate was told not to attach it, so attachToParent true
      // needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingViewVipBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.expire_time;
      // findChildViewById is generic and takes its return type from this assignment, so a view
      // with this id that is not a TextView fails with ClassCastException, not through the
      // missing-id path.
      TextView expireTime = ViewBindings.findChildViewById(rootView, id);
      if (expireTime == null) {
        break missingId;
      }

      id = R.id.vip_free;
      TextView vipFree = ViewBindings.findChildViewById(rootView, id);
      if (vipFree == null) {
        break missingId;
      }

      // Lookup order decides which id is reported: if both ids are absent, expire_time is the one
      // named.
      return new FloatingViewVipBinding((ConstraintLayout) rootView, expireTime, vipFree);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
