/*
 * Binds the activity_login layout: two login button containers with a logo and title each, back
 * and icon images, a last-login label, and privacy and welcome texts. inflate creates the tree and
 * passes its root to bind, which looks up the eleven children in a fixed order and throws a
 * NullPointerException naming the first absent one. An instance from bind therefore holds no null
 * field, and getRoot returns the ConstraintLayout cast from the given root.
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
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The first and second login entries follow one pattern, a container, a logo image and a title
   * text, paired by their First and Second suffixes.
   */
  @NonNull
  public final RRelativeLayout btLoginFirst;

  @NonNull
  public final RRelativeLayout btLoginSecond;

  @NonNull
  public final ImageView imgLoginFirstLogo;

  @NonNull
  public final ImageView imgLoginSecondLogo;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Declared as RTextView, so the view under tv_last_login must be that type or a subclass, or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final RTextView tvLastLogin;

  @NonNull
  public final TextView tvLoginFirstTitle;

  @NonNull
  public final TextView tvLoginSecondTitle;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvWelcome;

  public ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull RRelativeLayout btLoginFirst, @NonNull RRelativeLayout btLoginSecond,
      @NonNull ImageView imgLoginFirstLogo, @NonNull ImageView imgLoginSecondLogo,
      @NonNull ImageView ivBack, @NonNull ImageView ivIcon, @NonNull RTextView tvLastLogin,
      @NonNull TextView tvLoginFirstTitle, @NonNull TextView tvLoginSecondTitle,
      @NonNull TextView tvPrivacy, @NonNull TextView tvWelcome) {
    this.rootView = rootView;
    this.btLoginFirst = btLoginFirst;
    this.btLoginSecond = btLoginSecond;
    this.imgLoginFirstLogo = imgLoginFirstLogo;
    this.imgLoginSecondLogo = imgLoginSecondLogo;
    this.ivBack = ivBack;
    this.ivIcon = ivIcon;
    this.tvLastLogin = tvLastLogin;
    this.tvLoginFirstTitle = tvLoginFirstTitle;
    this.tvLoginSecondTitle = tvLoginSecondTitle;
    this.tvPrivacy = tvPrivacy;
    this.tvWelcome = tvWelcome;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the layout's top view and bind can cast it;
    // attaching afterwards by hand requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported by name.
    int id;
    // The lookup order decides which id is reported: if iv_back and tv_welcome are both missing,
    // only iv_back is named.
    missingId: {
      id = R.id.bt_login_first;
      RRelativeLayout btLoginFirst = ViewBindings.findChildViewById(rootView, id);
      if (btLoginFirst == null) {
        break missingId;
      }

      id = R.id.bt_login_second;
      RRelativeLayout btLoginSecond = ViewBindings.findChildViewById(rootView, id);
      if (btLoginSecond == null) {
        break missingId;
      }

      id = R.id.img_login_first_logo;
      ImageView imgLoginFirstLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLoginFirstLogo == null) {
        break missingId;
      }

      id = R.id.img_login_second_logo;
      ImageView imgLoginSecondLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLoginSecondLogo == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_last_login;
      RTextView tvLastLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLastLogin == null) {
        break missingId;
      }

      id = R.id.tv_login_first_title;
      TextView tvLoginFirstTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginFirstTitle == null) {
        break missingId;
      }

      id = R.id.tv_login_second_title;
      TextView tvLoginSecondTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginSecondTitle == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_welcome;
      TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a ConstraintLayout throws
      // ClassCastException here even after all eleven lookups succeed.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btLoginFirst, btLoginSecond,
          imgLoginFirstLogo, imgLoginSecondLogo, ivBack, ivIcon, tvLastLogin, tvLoginFirstTitle,
          tvLoginSecondTitle, tvPrivacy, tvWelcome);
    }
    // Reached only through a break; getResourceName gives the package:type/entry form, for example
    // ending in ":id/tv_privacy" when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
