/*
 * Binds the dialog_rating_layout layout, whose root is a LinearLayout. The inflate overloads
 * create the tree and hand the root to bind. bind requires eleven child views, looks them up in a
 * fixed order, and stops at the first missing one with an exception naming its id. Each field of a
 * returned binding is therefore a live, non-null view, and getRoot returns the LinearLayout
 * itself.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RTextView;

public final class DialogRatingLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * cancelButton comes from btn_cancel and submitButton from btn_submit. Both are RTextView views,
   * not Button widgets.
   */
  @NonNull
  public final RTextView cancelButton;

  @NonNull
  public final RTextView submitButton;

  /**
   * Found through et_feedback. It is the only editable view in this binding.
   */
  @NonNull
  public final EditText feedbackEditText;

  /**
   * Found through iv_app_icon.
   */
  @NonNull
  public final ImageView appIconImage;

  /**
   * The five star images are separate fields, star1Image to star5Image, from ids star1 to star5.
   * Callers that treat them as a row must list them in that order themselves.
   */
  @NonNull
  public final ImageView star1Image;

  @NonNull
  public final ImageView star2Image;

  @NonNull
  public final ImageView star3Image;

  @NonNull
  public final ImageView star4Image;

  @NonNull
  public final ImageView star5Image;

  /**
   * subtitleText comes from tv_subtitle and titleText from tv_title.
   */
  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Assigns every reference without checking it. Only bind confirms the views exist.
   */
  public DialogRatingLayoutBinding(@NonNull LinearLayout rootView, @NonNull RTextView cancelButton,
      @NonNull RTextView submitButton, @NonNull EditText feedbackEditText,
      @NonNull ImageView appIconImage, @NonNull ImageView star1Image,
      @NonNull ImageView star2Image, @NonNull ImageView star3Image, @NonNull ImageView star4Image,
      @NonNull ImageView star5Image, @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.submitButton = submitButton;
    this.feedbackEditText = feedbackEditText;
    this.appIconImage = appIconImage;
    this.star1Image = star1Image;
    this.star2Image = star2Image;
    this.star3Image = star3Image;
    this.star4Image = star4Image;
    this.star5Image = star5Image;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRatingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRatingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the result passed to bind is the layout root even when a
    // parent is given.
    View root = inflater.inflate(R.layout.dialog_rating_layout, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRatingLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block sends any failed lookup to the throw below, with id still set to the id
    // that failed.
    missingId: {
      id = R.id.btn_cancel;
      RTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      RTextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.et_feedback;
      EditText feedbackEditText = ViewBindings.findChildViewById(rootView, id);
      if (feedbackEditText == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      ImageView appIconImage = ViewBindings.findChildViewById(rootView, id);
      if (appIconImage == null) {
        break missingId;
      }

      // Stars are checked from one to five. If star3 and star4 are both absent, the error names
      // star3.
      id = R.id.star1;
      ImageView star1Image = ViewBindings.findChildViewById(rootView, id);
      if (star1Image == null) {
        break missingId;
      }

      id = R.id.star2;
      ImageView star2Image = ViewBindings.findChildViewById(rootView, id);
      if (star2Image == null) {
        break missingId;
      }

      id = R.id.star3;
      ImageView star3Image = ViewBindings.findChildViewById(rootView, id);
      if (star3Image == null) {
        break missingId;
      }

      id = R.id.star4;
      ImageView star4Image = ViewBindings.findChildViewById(rootView, id);
      if (star4Image == null) {
        break missingId;
      }

      id = R.id.star5;
      ImageView star5Image = ViewBindings.findChildViewById(rootView, id);
      if (star5Image == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the layout root has another type.
      return new DialogRatingLayoutBinding((LinearLayout) rootView, cancelButton, submitButton,
          feedbackEditText, appIconImage, star1Image, star2Image, star3Image, star4Image,
          star5Image, subtitleText, titleText);
    }
    // The exception message carries the full resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
