/*
 * Binds the view_insert_advert layout: a ConstraintLayout root holding an ad label, title, body,
 * call-to-action Button, RImageView icon and three FrameLayout slots for media, options and star
 * rating. The root itself is exposed twice, as rootView and advertRoot. Callers inflate through
 * either overload or call bind on an existing view. bind looks up each child in a fixed order and
 * throws a NullPointerException naming the first id it cannot find, so a returned binding never
 * holds a null field.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RImageView;

public final class ViewInsertAdvertBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView adText;

  /**
   * The same object as rootView, set by casting the root in bind rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout advertRoot;

  @NonNull
  public final TextView nativeAdBody;

  @NonNull
  public final Button nativeAdCallToAction;

  @NonNull
  public final RImageView nativeAdIcon;

  @NonNull
  public final FrameLayout nativeAdMedia;

  @NonNull
  public final FrameLayout nativeAdOptions;

  @NonNull
  public final FrameLayout nativeAdStarRating;

  @NonNull
  public final TextView nativeAdTitle;

  /**
   * Assigns the views unchecked; only bind ensures that each was found and that advertRoot and
   * rootView are the same view.
   */
  public ViewInsertAdvertBinding(@NonNull ConstraintLayout rootView, @NonNull TextView adText,
      @NonNull ConstraintLayout advertRoot, @NonNull TextView nativeAdBody,
      @NonNull Button nativeAdCallToAction, @NonNull RImageView nativeAdIcon,
      @NonNull FrameLayout nativeAdMedia, @NonNull FrameLayout nativeAdOptions,
      @NonNull FrameLayout nativeAdStarRating, @NonNull TextView nativeAdTitle) {
    this.rootView = rootView;
    this.adText = adText;
    this.advertRoot = advertRoot;
    this.nativeAdBody = nativeAdBody;
    this.nativeAdCallToAction = nativeAdCallToAction;
    this.nativeAdIcon = nativeAdIcon;
    this.nativeAdMedia = nativeAdMedia;
    this.nativeAdOptions = nativeAdOptions;
    this.nativeAdStarRating = nativeAdStarRating;
    this.nativeAdTitle = nativeAdTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInsertAdvertBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInsertAdvertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the addView below attaches
    // the root, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.view_insert_advert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInsertAdvertBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.ad_text;
      TextView adText = ViewBindings.findChildViewById(rootView, id);
      if (adText == null) {
        break missingId;
      }

      // This cast runs right after the first lookup, so a root that is not a ConstraintLayout
      // throws ClassCastException once ad_text is found, before any native_ad id is checked.
      ConstraintLayout advertRoot = (ConstraintLayout) rootView;

      id = R.id.native_ad_body;
      TextView nativeAdBody = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdBody == null) {
        break missingId;
      }

      id = R.id.native_ad_call_to_action;
      Button nativeAdCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdCallToAction == null) {
        break missingId;
      }

      id = R.id.native_ad_icon;
      RImageView nativeAdIcon = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdIcon == null) {
        break missingId;
      }

      id = R.id.native_ad_media;
      FrameLayout nativeAdMedia = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdMedia == null) {
        break missingId;
      }

      id = R.id.native_ad_options;
      FrameLayout nativeAdOptions = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdOptions == null) {
        break missingId;
      }

      id = R.id.native_ad_star_rating;
      FrameLayout nativeAdStarRating = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdStarRating == null) {
        break missingId;
      }

      id = R.id.native_ad_title;
      TextView nativeAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdTitle == null) {
        break missingId;
      }

      // The root is cast again here. This cannot fail, since the cast above already succeeded for
      // the same view.
      return new ViewInsertAdvertBinding((ConstraintLayout) rootView, adText, advertRoot,
          nativeAdBody, nativeAdCallToAction, nativeAdIcon, nativeAdMedia, nativeAdOptions,
          nativeAdStarRating, nativeAdTitle);
    }
    // Converts the last assigned id to a name like com.brirevik.android.app:id/native_ad_title for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
