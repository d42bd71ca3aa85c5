/*
 * Binds the view_style_four_item layout to typed fields: a ConstraintLayout root and six children
 * found by ID. It follows the same inflate-then-bind path as the five-item binding but has no
 * imgRank, tvIndex or tvVp fields, so bind requires only these six IDs. A missing child stops bind
 * at the first gap in its fixed order and raises an exception naming that ID.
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

public final class ViewStyleFourItemBinding implements ViewBinding {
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

  public ViewStyleFourItemBinding(@NonNull ConstraintLayout rootView,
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
  public static ViewStyleFourItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the caller to add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStyleFourItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new layout root rather than parent, which
    // bind requires; addView attaches it only when attachToParent is true, so parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.view_style_four_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStyleFourItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.img_audio_earphone;
      ImageView imgAudioEarphone = ViewBindings.findChildViewById(rootView, id);
      if (imgAudioEarphone == null) {
        break missingId;
      }

      id = R.id.img_cover;
      // Assignment casts the found view to BookImageView; a view of another type with this ID
      // throws ClassCastException rather than the missing-view exception.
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

      // The ConstraintLayout cast is the last check, so a root of another type throws
      // ClassCastException only after all children were found.
      return new ViewStyleFourItemBinding((ConstraintLayout) rootView, imgAudioEarphone, imgCover,
          layoutExposure, tvBookName, tvLabel, tvShortsTag);
    }
    // If tv_label is missing, id is R.id.tv_label here and tv_shorts_tag is never looked up, so
    // each call reports at most one missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
