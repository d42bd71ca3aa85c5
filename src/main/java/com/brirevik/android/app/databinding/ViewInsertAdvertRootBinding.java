/*
 * Binds the view_insert_advert_root layout: a LinearLayout, three TextViews, a centre
 * ConstraintLayout and a close RLinearLayout found by id, plus the root ConstraintLayout exposed
 * again as insertRoot. Both inflate overloads end in bind, which stops at the first id it cannot
 * find and throws a NullPointerException naming it.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RLinearLayout;

public final class ViewInsertAdvertRootBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout advertLayout;

  @NonNull
  public final TextView advertNo;

  @NonNull
  public final TextView advertRemain;

  @NonNull
  public final TextView advertSwipe;

  @NonNull
  public final ConstraintLayout centerContent;

  @NonNull
  public final RLinearLayout closeAdvert;

  /**
   * Same object as rootView; bind sets it by casting the root.
   */
  @NonNull
  public final ConstraintLayout insertRoot;

  /**
   * Keeps the references as given; only bind guarantees that each one was found under rootView.
   */
  public ViewInsertAdvertRootBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout advertLayout, @NonNull TextView advertNo,
      @NonNull TextView advertRemain, @NonNull TextView advertSwipe,
      @NonNull ConstraintLayout centerContent, @NonNull RLinearLayout closeAdvert,
      @NonNull ConstraintLayout insertRoot) {
    this.rootView = rootView;
    this.advertLayout = advertLayout;
    this.advertNo = advertNo;
    this.advertRemain = advertRemain;
    this.advertSwipe = advertSwipe;
    this.centerContent = centerContent;
    this.closeAdvert = closeAdvert;
    this.insertRoot = insertRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInsertAdvertRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInsertAdvertRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params because attachToRoot is false. With attachToParent
    // true, addView below attaches the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_insert_advert_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInsertAdvertRootBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups run in field order, so if advert_no and close_advert are both missing the error
      // names advert_no.
      id = R.id.advert_layout;
      LinearLayout advertLayout = ViewBindings.findChildViewById(rootView, id);
      if (advertLayout == null) {
        break missingId;
      }

      id = R.id.advert_no;
      TextView advertNo = ViewBindings.findChildViewById(rootView, id);
      if (advertNo == null) {
        break missingId;
      }

      id = R.id.advert_remain;
      TextView advertRemain = ViewBindings.findChildViewById(rootView, id);
      if (advertRemain == null) {
        break missingId;
      }

      id = R.id.advert_swipe;
      TextView advertSwipe = ViewBindings.findChildViewById(rootView, id);
      if (advertSwipe == null) {
        break missingId;
      }

      id = R.id.center_content;
      ConstraintLayout centerContent = ViewBindings.findChildViewById(rootView, id);
      if (centerContent == null) {
        break missingId;
      }

      id = R.id.close_advert;
      RLinearLayout closeAdvert = ViewBindings.findChildViewById(rootView, id);
      if (closeAdvert == null) {
        break missingId;
      }

      // The cast comes after every lookup, so a missing child is reported as a
      // NullPointerException before a root of the wrong type can raise ClassCastException.
      ConstraintLayout insertRoot = (ConstraintLayout) rootView;

      // insertRoot and rootView end up as the same reference.
      return new ViewInsertAdvertRootBinding((ConstraintLayout) rootView, advertLayout, advertNo,
          advertRemain, advertSwipe, centerContent, closeAdvert, insertRoot);
    }
    // Maps the failed id, e.g. R.id.center_content, to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
