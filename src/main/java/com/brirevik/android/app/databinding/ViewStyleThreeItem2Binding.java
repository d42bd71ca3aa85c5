/*
 * Gives typed, non-null access to the views of the view_style_three_item2 layout. Both inflate
 * overloads inflate the layout and hand its root to bind. bind looks up five child views by id in
 * a fixed order and wraps them, with the root, in a new instance. The first id that cannot be
 * found ends the lookup with a NullPointerException naming that id.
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

public final class ViewStyleThreeItem2Binding implements ViewBinding {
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
  public final RTextView tvShortsTag;

  /**
   * Stores the given views as they are; going through bind is what ties each of them to one
   * inflated root.
   */
  public ViewStyleThreeItem2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgAudioEarphone, @NonNull BookImageView imgCover,
      @NonNull ExposureLayout layoutExposure, @NonNull TextView tvBookName,
      @NonNull RTextView tvShortsTag) {
    this.rootView = rootView;
    this.imgAudioEarphone = imgAudioEarphone;
    this.imgCover = imgCover;
    this.layoutExposure = layoutExposure;
    this.tvBookName = tvBookName;
    this.tvShortsTag = tvShortsTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStyleThreeItem2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout_ attributes have no parent to build layout params
    // from, so the caller supplies params when it adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStyleThreeItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; attaching happens through addView below, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_style_three_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStyleThreeItem2Binding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching, so when a break leaves this block, id holds
    // exactly the id that was not found.
    missingId: {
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

      id = R.id.tv_shorts_tag;
      RTextView tvShortsTag = ViewBindings.findChildViewById(rootView, id);
      if (tvShortsTag == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a ConstraintLayout fails
      // here with a ClassCastException.
      return new ViewStyleThreeItem2Binding((ConstraintLayout) rootView, imgAudioEarphone,
          imgCover, layoutExposure, tvBookName, tvShortsTag);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing cover
    // reads as "Missing required view with ID: <package>:id/img_cover".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
