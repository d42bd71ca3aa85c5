/*
 * Binds the dialog_preface_detail layout. inflate creates the view tree, and bind collects five
 * required child views plus the root into one holder whose fields never change. Lookups run in a
 * fixed order, and the first missing id aborts with an exception naming it, so a returned binding
 * never has a null field.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class DialogPrefaceDetailBinding implements ViewBinding {
  /**
   * The root is an RConstraintLayout, and bind casts the view it is given to this type.
   */
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final ImageView closeImage;

  /**
   * scrollView comes from scroll_view and is kept apart from prefaceContentText, which comes from
   * tv_preface_content.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * continueButton comes from tv_continue and is an RTextView, not a Button.
   */
  @NonNull
  public final RTextView continueButton;

  @NonNull
  public final TextView prefaceContentText;

  @NonNull
  public final TextView titleText;

  public DialogPrefaceDetailBinding(@NonNull RConstraintLayout rootView,
      @NonNull ImageView closeImage, @NonNull NestedScrollView scrollView,
      @NonNull RTextView continueButton, @NonNull TextView prefaceContentText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.scrollView = scrollView;
    this.continueButton = continueButton;
    this.prefaceContentText = prefaceContentText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrefaceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrefaceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind always gets the layout root and never the parent.
    View root = inflater.inflate(R.layout.dialog_preface_detail, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrefaceDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookup order is closeImage, scrollView, continueButton, prefaceContentText, then
    // titleText. On any null, id still holds the failing id for the message below.
    missingId: {
      id = R.id.img_close;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_continue;
      RTextView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.tv_preface_content;
      TextView prefaceContentText = ViewBindings.findChildViewById(rootView, id);
      if (prefaceContentText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Runs only after all five lookups succeed. It throws ClassCastException if the root is not
      // an RConstraintLayout.
      return new DialogPrefaceDetailBinding((RConstraintLayout) rootView, closeImage, scrollView,
          continueButton, prefaceContentText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
