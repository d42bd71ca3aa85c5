/*
 * Binds the cell_user_avatar_layout content, which is added straight into a caller-supplied
 * parent. The binding keeps two ImageFilterViews and an AppCompatImageView, and the parent serves
 * as the root. inflate requires a non-null parent and throws a NullPointerException naming it
 * otherwise. bind then resolves inner_avatar, user_avatar_border and vip_icon in that order, and
 * the constructor only stores what bind found.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class CellUserAvatarLayoutBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageFilterView innerAvatar;

  @NonNull
  public final ImageFilterView userAvatarBorder;

  @NonNull
  public final AppCompatImageView vipIcon;

  public CellUserAvatarLayoutBinding(@NonNull View rootView,
      @NonNull ImageFilterView innerAvatar, @NonNull ImageFilterView userAvatarBorder,
      @NonNull AppCompatImageView vipIcon) {
    this.rootView = rootView;
    this.innerAvatar = innerAvatar;
    this.userAvatarBorder = userAvatarBorder;
    this.vipIcon = vipIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CellUserAvatarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout is attached to parent here. bind therefore searches the parent for the three IDs,
    // and getRoot later returns that same parent.
    inflater.inflate(R.layout.cell_user_avatar_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static CellUserAvatarLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first gap. For example, if inner_avatar is found but user_avatar_border
    // is not, the block exits with id equal to R.id.user_avatar_border and the vip_icon lookup
    // never runs.
    missingId: {
      id = R.id.inner_avatar;
      ImageFilterView innerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (innerAvatar == null) {
        break missingId;
      }

      id = R.id.user_avatar_border;
      ImageFilterView userAvatarBorder = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarBorder == null) {
        break missingId;
      }

      id = R.id.vip_icon;
      AppCompatImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      return new CellUserAvatarLayoutBinding(rootView, innerAvatar, userAvatarBorder, vipIcon);
    }
    // getResourceName turns the numeric ID left in id into its resource name, so the exception
    // text identifies the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
