/*
 * Holds typed references to the views of the bottom_continue_reading layout and implements the
 * androidx ViewBinding interface. Callers either inflate the layout with one of the inflate
 * overloads or pass an already inflated tree to bind. Both paths end in bind, which finds each
 * required child by ID and calls the constructor only after every lookup succeeds. The layout's
 * top view is stored twice, as rootView and as llBottomContinueReading, and the public final
 * fields never change after construction.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.BookImageView;
import com.brirevik.android.app.ui.page.widget.ExpandLinearLayout;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;

public final class BottomContinueReadingBinding implements ViewBinding {
  @NonNull
  public final ExpandLinearLayout rootView;

  @NonNull
  public final TextView continueRead;

  @NonNull
  public final ImageView imgBg;

  @NonNull
  public final BookImageView imgCover;

  @NonNull
  public final ExposureLayout layoutExposure;

  /**
   * This holds the same object as rootView. bind takes it by casting the root itself, because the
   * child lookups below search only the views under the root and would not find it.
   */
  @NonNull
  public final ExpandLinearLayout llBottomContinueReading;

  @NonNull
  public final TextView tvTitle;

  public BottomContinueReadingBinding(@NonNull ExpandLinearLayout rootView,
      @NonNull TextView continueRead, @NonNull ImageView imgBg, @NonNull BookImageView imgCover,
      @NonNull ExposureLayout layoutExposure,
      @NonNull ExpandLinearLayout llBottomContinueReading, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.continueRead = continueRead;
    this.imgBg = imgBg;
    this.imgCover = imgCover;
    this.layoutExposure = layoutExposure;
    this.llBottomContinueReading = llBottomContinueReading;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ExpandLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomContinueReadingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup from which to build LayoutParams for the root.
    // The root's own layout_ attributes are therefore not applied until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomContinueReadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given parent but told not to attach, so it can still build the root's
    // LayoutParams from that parent. The view is then added by hand when asked. Passing
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.bottom_continue_reading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomContinueReadingBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.continue_read;
      TextView continueRead = ViewBindings.findChildViewById(rootView, id);
      if (continueRead == null) {
        break missingId;
      }

      id = R.id.img_bg;
      ImageView imgBg = ViewBindings.findChildViewById(rootView, id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.img_cover;
      BookImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.layout_exposure;
      ExposureLayout layoutExposure = ViewBindings.findChildViewById(rootView, id);
      if (layoutExposure == null) {
        break missingId;
      }

      // If the layout's top view is not an ExpandLinearLayout, this cast throws ClassCastException
      // before any further lookup runs.
      ExpandLinearLayout llBottomContinueReading = (ExpandLinearLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new BottomContinueReadingBinding((ExpandLinearLayout) rootView, continueRead, imgBg,
          imgCover, layoutExposure, llBottomContinueReading, tvTitle);
    }
    // id still holds the ID of the lookup that returned null, so getResourceName gives the full
    // name of the first missing view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
