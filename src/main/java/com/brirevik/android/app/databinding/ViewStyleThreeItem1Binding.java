/*
 * Gives typed access to the view_style_three_item1 layout: a ConstraintLayout root and ten child
 * views kept in final fields so callers need no id lookups. Both inflate overloads build the tree
 * unattached, add it to parent when asked, and pass the root to bind. bind resolves the children
 * in a fixed order and constructs the binding only when all ten are found. It can also be used on
 * a tree inflated elsewhere whose top-level element is a ConstraintLayout.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class ViewStyleThreeItem1Binding implements ViewBinding {
  /**
   * Same object getRoot returns, already typed as ConstraintLayout.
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
  public final LinearLayout llLabel;

  @NonNull
  public final TextView tvBookDes;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final RTextView tvLabel1;

  @NonNull
  public final RTextView tvLabel2;

  @NonNull
  public final RTextView tvShortsTag;

  @NonNull
  public final TextView tvVp;

  /**
   * Stores arguments unchecked; bind is what ensures each is a non-null view under rootView.
   */
  public ViewStyleThreeItem1Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgAudioEarphone, @NonNull BookImageView imgCover,
      @NonNull ExposureLayout layoutExposure, @NonNull LinearLayout llLabel,
      @NonNull TextView tvBookDes, @NonNull TextView tvBookName, @NonNull RTextView tvLabel1,
      @NonNull RTextView tvLabel2, @NonNull RTextView tvShortsTag, @NonNull TextView tvVp) {
    this.rootView = rootView;
    this.imgAudioEarphone = imgAudioEarphone;
    this.imgCover = imgCover;
    this.layoutExposure = layoutExposure;
    this.llLabel = llLabel;
    this.tvBookDes = tvBookDes;
    this.tvBookName = tvBookName;
    this.tvLabel1 = tvLabel1;
    this.tvLabel2 = tvLabel2;
    this.tvShortsTag = tvShortsTag;
    this.tvVp = tvVp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStyleThreeItem1Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root's layout_ attributes give no LayoutParams until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStyleThreeItem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation, so the returned view is the layout's own root; a given
    // parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.view_style_three_item1, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a child is missing, bind throws after root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ViewStyleThreeItem1Binding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The first null lookup ends the scan and fixes the reported id: with ll_label and tv_vp
      // both absent, ll_label is named.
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

      id = R.id.ll_label;
      LinearLayout llLabel = ViewBindings.findChildViewById(rootView, id);
      if (llLabel == null) {
        break missingId;
      }

      id = R.id.tv_book_des;
      TextView tvBookDes = ViewBindings.findChildViewById(rootView, id);
      if (tvBookDes == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_label1;
      // A tv_label1 view that is not an RTextView fails this implicit cast with ClassCastException
      // rather than the missing-view error.
      RTextView tvLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel1 == null) {
        break missingId;
      }

      id = R.id.tv_label2;
      RTextView tvLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel2 == null) {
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

      // Casting the root throws ClassCastException if bind got something other than a
      // ConstraintLayout.
      return new ViewStyleThreeItem1Binding((ConstraintLayout) rootView, imgAudioEarphone, imgCover,
          layoutExposure, llLabel, tvBookDes, tvBookName, tvLabel1, tvLabel2, tvShortsTag, tvVp);
    }
    // Reached only via a break, so id is the failed lookup's id; getResourceName renders it as
    // package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
