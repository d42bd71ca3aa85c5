/*
 * Holds typed references to the views of the activity_about_us layout, so callers avoid repeated
 * lookups. Both inflate overloads produce a view tree and pass it to bind. bind looks up eleven
 * child views by ID in a fixed order and builds the binding only when every one is found;
 * otherwise it throws, naming the first missing ID. getRoot returns the view that bind was given.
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
import com.brirevik.android.app.ui.page.widget.ZSToolBar;

public final class ActivityAboutUsBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it receives to ConstraintLayout and stores that same
   * object here.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar bar;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final TextView tvLine;

  @NonNull
  public final TextView tvLine1;

  @NonNull
  public final TextView tvLine2;

  @NonNull
  public final TextView tvLine3;

  @NonNull
  public final TextView tvPp;

  @NonNull
  public final TextView tvPrivacySettings;

  @NonNull
  public final TextView tvRci;

  @NonNull
  public final TextView tvTs;

  @NonNull
  public final TextView tvVersion;

  public ActivityAboutUsBinding(@NonNull ConstraintLayout rootView, @NonNull ZSToolBar bar,
      @NonNull ImageView imgLogo, @NonNull TextView tvLine, @NonNull TextView tvLine1,
      @NonNull TextView tvLine2, @NonNull TextView tvLine3, @NonNull TextView tvPp,
      @NonNull TextView tvPrivacySettings, @NonNull TextView tvRci, @NonNull TextView tvTs,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.bar = bar;
    this.imgLogo = imgLogo;
    this.tvLine = tvLine;
    this.tvLine1 = tvLine1;
    this.tvLine2 = tvLine2;
    this.tvLine3 = tvLine3;
    this.tvPp = tvPp;
    this.tvPrivacySettings = tvPrivacySettings;
    this.tvRci = tvRci;
    this.tvTs = tvTs;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent and no attaching. With a null parent, the inflater has no
   * container from which to build layout params for the root.
   */
  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the returned view is the layout root rather than the
    // parent, which is what bind needs. Attaching, if requested, is done by hand below.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    // Set to each ID just before its lookup, so after a break it still identifies the view that
    // was not found.
    int id;
    // A null lookup breaks out of this labelled block, skipping the constructor and falling
    // through to the exception. The first missing view in this order is the one reported.
    missingId: {
      id = R.id.bar;
      ZSToolBar bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.tv_line;
      TextView tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      id = R.id.tv_line1;
      TextView tvLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine1 == null) {
        break missingId;
      }

      id = R.id.tv_line2;
      TextView tvLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine2 == null) {
        break missingId;
      }

      id = R.id.tv_line3;
      TextView tvLine3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine3 == null) {
        break missingId;
      }

      id = R.id.tv_pp;
      TextView tvPp = ViewBindings.findChildViewById(rootView, id);
      if (tvPp == null) {
        break missingId;
      }

      id = R.id.tv_privacy_settings;
      TextView tvPrivacySettings = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacySettings == null) {
        break missingId;
      }

      id = R.id.tv_rci;
      TextView tvRci = ViewBindings.findChildViewById(rootView, id);
      if (tvRci == null) {
        break missingId;
      }

      id = R.id.tv_ts;
      TextView tvTs = ViewBindings.findChildViewById(rootView, id);
      if (tvTs == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ActivityAboutUsBinding((ConstraintLayout) rootView, bar, imgLogo, tvLine, tvLine1,
          tvLine2, tvLine3, tvPp, tvPrivacySettings, tvRci, tvTs, tvVersion);
    }
    // Converts the numeric ID to its package:id/name form, so the message reads like "Missing
    // required view with ID: com.brirevik.android.app:id/tv_ts".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
