/*
 * Gives typed access to the view_style_six_item layout: a ConstraintLayout root and six child
 * views in final fields. Each inflate overload builds the tree without attaching it, adds it to
 * parent if asked, and delegates to bind. bind looks the children up in a fixed order and
 * constructs the binding only once all six are found.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.BookImageView;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RTextView;

public final class ViewStyleSixItemBinding implements ViewBinding {
  /**
   * The same object getRoot returns, typed as ConstraintLayout; bind casts the root to this type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgAudioEarphone;

  @NonNull
  public final BookImageView imgCover;

  @NonNull
  public final ExposureLayout layoutExposure;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final RTextView tvLabel;

  @NonNull
  public final RTextView tvShortsTag;

  /**
   * Does no validation; callers going through bind get views that were each found under rootView.
   */
  public ViewStyleSixItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgAudioEarphone, @NonNull BookImageView imgCover,
      @NonNull ExposureLayout layoutExposure, @NonNull TextView tvBookName,
      @NonNull RTextView tvLabel, @NonNull RTextView tvShortsTag) {
    this.rootView = rootView;
    this.imgAudioEarphone = imgAudioEarphone;
    this.imgCover = imgCover;
    this.layoutExposure = layoutExposure;
    this.tvBookName = tvBookName;
    this.tvLabel = tvLabel;
    this.tvShortsTag = tvShortsTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStyleSixItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStyleSixItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so the result is the layout's root; a given parent only
    // contributes LayoutParams.
    View root = inflater.inflate(R.layout.view_style_six_item, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly, and bind then
    // runs on an already attached root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStyleSixItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The first lookup returning null stops the scan and fixes the reported id; with img_cover
      // and tv_label both absent, img_cover is named.
      id = R.id.img_audio_earphone;
      ImageView imgAudioEarphone = ViewBindings.findChildViewById(rootView, id);
      if (imgAudioEarphone == null) {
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

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_label;
      RTextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_shorts_tag;
      RTextView tvShortsTag = ViewBindings.findChildViewById(rootView, id);
      if (tvShortsTag == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, only after every
      // child lookup succeeded.
      return new ViewStyleSixItemBinding((ConstraintLayout) rootView, imgAudioEarphone, imgCover,
          layoutExposure, tvBookName, tvLabel, tvShortsTag);
    }
    // id still holds the failed lookup's id after the break; getResourceName formats it as
    // package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
