/*
 * Binds the check_in_app_widget layout, whose root is a RelativeLayout. It holds an ImageView, a
 * nested RelativeLayout with the ID rl, and five TextViews. inflate creates the tree detached and
 * may add it to a parent, then calls bind. bind resolves all seven children in a fixed order and
 * passes them to the constructor, which only assigns the final fields. Every field is therefore
 * set once at construction and is never null when bind returns normally.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class CheckInAppWidgetBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final RelativeLayout rl;

  @NonNull
  public final TextView tvBonus;

  @NonNull
  public final TextView tvBonusUnit;

  @NonNull
  public final TextView tvBtn;

  @NonNull
  public final TextView tvReceived;

  @NonNull
  public final TextView tvTitle;

  public CheckInAppWidgetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgLogo,
      @NonNull RelativeLayout rl, @NonNull TextView tvBonus, @NonNull TextView tvBonusUnit,
      @NonNull TextView tvBtn, @NonNull TextView tvReceived, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgLogo = imgLogo;
    this.rl = rl;
    this.tvBonus = tvBonus;
    this.tvBonusUnit = tvBonusUnit;
    this.tvBtn = tvBtn;
    this.tvReceived = tvReceived;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckInAppWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckInAppWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if one is given, is used only to build layout params. Attaching is done
    // separately below, so bind always receives the layout's own RelativeLayout root.
    View root = inflater.inflate(R.layout.check_in_app_widget, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckInAppWidgetBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in the order written and the first missing view ends the block. For example,
    // if both tv_bonus and tv_title are absent, the exception names tv_bonus, because the lookups
    // for tv_btn, tv_received and tv_title never run.
    missingId: {
      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.rl;
      RelativeLayout rl = ViewBindings.findChildViewById(rootView, id);
      if (rl == null) {
        break missingId;
      }

      id = R.id.tv_bonus;
      TextView tvBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvBonus == null) {
        break missingId;
      }

      id = R.id.tv_bonus_unit;
      TextView tvBonusUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusUnit == null) {
        break missingId;
      }

      id = R.id.tv_btn;
      TextView tvBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvBtn == null) {
        break missingId;
      }

      id = R.id.tv_received;
      TextView tvReceived = ViewBindings.findChildViewById(rootView, id);
      if (tvReceived == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding a view tree whose root is another type
      // throws a ClassCastException, even when all seven children are found.
      return new CheckInAppWidgetBinding((RelativeLayout) rootView, imgLogo, rl, tvBonus,
          tvBonusUnit, tvBtn, tvReceived, tvTitle);
    }
    // id still holds the ID of the failed lookup, which is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
