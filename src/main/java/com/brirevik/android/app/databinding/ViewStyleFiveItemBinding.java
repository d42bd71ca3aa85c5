/*
 * Binds the view_style_five_item layout's nine children to typed fields under a ConstraintLayout
 * root. The inflate overloads create the layout, add it to a parent only on request, and pass the
 * new root to bind. bind finds each child by ID in a fixed order and either returns a complete
 * binding or throws naming the first missing ID. The fields are public and final, set once by the
 * constructor.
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

public final class ViewStyleFiveItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgAudioEarphone;

  @NonNull
  public final BookImageView imgCover;

  @NonNull
  public final ImageView imgRank;

  @NonNull
  public final ExposureLayout layoutExposure;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvIndex;

  @NonNull
  public final RTextView tvLabel;

  @NonNull
  public final RTextView tvShortsTag;

  @NonNull
  public final TextView tvVp;

  public ViewStyleFiveItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgAudioEarphone, @NonNull BookImageView imgCover,
      @NonNull ImageView imgRank, @NonNull ExposureLayout layoutExposure,
      @NonNull TextView tvBookName, @NonNull TextView tvIndex, @NonNull RTextView tvLabel,
      @NonNull RTextView tvShortsTag, @NonNull TextView tvVp) {
    this.rootView = rootView;
    this.imgAudioEarphone = imgAudioEarphone;
    this.imgCover = imgCover;
    this.imgRank = imgRank;
    this.layoutExposure = layoutExposure;
    this.tvBookName = tvBookName;
    this.tvIndex = tvIndex;
    this.tvLabel = tvLabel;
    this.tvShortsTag = tvShortsTag;
    this.tvVp = tvVp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStyleFiveItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the root gets no parent-derived layout parameters and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStyleFiveItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned view is the layout root, which bind needs;
    // attachToParent only controls the later addView, and true with a null parent fails inside
    // addView.
    View root = inflater.inflate(R.layout.view_style_five_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStyleFiveItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.img_audio_earphone;
      ImageView imgAudioEarphone = ViewBindings.findChildViewById(rootView, id);
      if (imgAudioEarphone == null) {
        break missingId;
      }

      id = R.id.img_cover;
      // The generic lookup is cast to BookImageView on assignment, so a view with this ID but of
      // another type throws ClassCastException instead of taking the missing-ID path.
      BookImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.img_rank;
      ImageView imgRank = ViewBindings.findChildViewById(rootView, id);
      if (imgRank == null) {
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

      id = R.id.tv_index;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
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

      id = R.id.tv_vp;
      TextView tvVp = ViewBindings.findChildViewById(rootView, id);
      if (tvVp == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all lookups succeed, so a root of another
      // type fails here with ClassCastException rather than with the missing-view message.
      return new ViewStyleFiveItemBinding((ConstraintLayout) rootView, imgAudioEarphone, imgCover,
          imgRank, layoutExposure, tvBookName, tvIndex, tvLabel, tvShortsTag, tvVp);
    }
    // For example, when only tv_vp is absent, all eight earlier lookups pass, id holds R.id.tv_vp,
    // and the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
