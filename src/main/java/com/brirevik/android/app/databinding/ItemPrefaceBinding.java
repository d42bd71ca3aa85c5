/*
 * Binds the item_preface layout, whose root is a FrameLayout, to its single PrefaceView child.
 * inflate builds the view tree and passes its root to bind. bind returns an instance when
 * preface_view is found among the root's children, and otherwise throws a NullPointerException
 * naming that id.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.shorts.view.widget.PrefaceView;

public final class ItemPrefaceBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PrefaceView prefaceView;

  public ItemPrefaceBinding(@NonNull FrameLayout rootView, @NonNull PrefaceView prefaceView) {
    this.rootView = rootView;
    this.prefaceView = prefaceView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrefaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrefaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root because attach is false. The manual addView below attaches it when
    // asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_preface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrefaceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.preface_view;
      // Searches only the root's children. If the root itself had this id, the lookup would still
      // return null and trigger the error.
      PrefaceView prefaceView = ViewBindings.findChildViewById(rootView, id);
      if (prefaceView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here.
      return new ItemPrefaceBinding((FrameLayout) rootView, prefaceView);
    }
    // With a single lookup, id here is always the preface_view id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
