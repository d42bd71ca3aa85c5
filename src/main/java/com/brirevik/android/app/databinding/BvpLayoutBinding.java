/*
 * Holds direct references to the indicator RelativeLayout and the ViewPager2 of the bvp_layout
 * resource, so callers do not have to look them up again. Unlike the bindings that own their own
 * root, inflate adds the layout's content into a parent the caller supplies and then binds that
 * parent, so rootView is the parent itself. bind looks up each required child in a fixed order and
 * throws on the first one it cannot find.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brirevik.android.app.R;

public final class BvpLayoutBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final RelativeLayout bvpLayoutIndicator;

  @NonNull
  public final ViewPager2 vpMain;

  public BvpLayoutBinding(@NonNull View rootView,
      @NonNull RelativeLayout bvpLayoutIndicator, @NonNull ViewPager2 vpMain) {
    this.rootView = rootView;
    this.bvpLayoutIndicator = bvpLayoutIndicator;
    this.vpMain = vpMain;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BvpLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new content to parent. That is why the parent, and not
    // the value returned by inflate, is handed to bind.
    inflater.inflate(R.layout.bvp_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static BvpLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set again before each lookup, so after a break it still holds the ID of the view that
    // was not found, and the message below can name it.
    missingId: {
      id = R.id.bvp_layout_indicator;
      RelativeLayout bvpLayoutIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bvpLayoutIndicator == null) {
        break missingId;
      }

      id = R.id.vp_main;
      ViewPager2 vpMain = ViewBindings.findChildViewById(rootView, id);
      if (vpMain == null) {
        break missingId;
      }

      return new BvpLayoutBinding(rootView, bvpLayoutIndicator, vpMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
