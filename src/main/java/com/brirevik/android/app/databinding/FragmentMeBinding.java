/*
 * Turns the fragment_me layout tree, rooted in a NestedScrollView, into one object with a typed
 * field for each view that has an id. These are five ConstraintLayout blocks, image and text
 * views, seven PersonalItemView rows and three RTextView labels, thirty views in all. Both inflate
 * overloads create the tree and pass its root to bind, which resolves every id in a fixed order
 * and constructs the binding only when all thirty are found. A single missing or wrongly typed
 * view stops binding with an exception, so callers never receive a partly filled object.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.PersonalItemView;
import com.ruffian.library.widget.RTextView;

public final class FragmentMeBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout clBonus;

  @NonNull
  public final ConstraintLayout clCoins;

  @NonNull
  public final ConstraintLayout clInbox;

  @NonNull
  public final ConstraintLayout clVip;

  @NonNull
  public final ConstraintLayout clWallet;

  @NonNull
  public final ImageView icMeInboxLeftTop;

  /**
   * Declared as a TextView despite its ic_ prefix, so the layout entry with this id must be a
   * TextView or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final TextView icMeVipLogo;

  @NonNull
  public final ImageView icVipLeft;

  @NonNull
  public final ImageView imgAvatar;

  /**
   * imgAvatarLayout is a RelativeLayout, while imgAvatar and ivAvatar are separate ImageViews with
   * ids of their own. Each is looked up on its own, so all three must exist in the layout.
   */
  @NonNull
  public final RelativeLayout imgAvatarLayout;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivVipRight;

  @NonNull
  public final TextView meBonus;

  @NonNull
  public final TextView meCoins;

  /**
   * The seven PersonalItemView rows are resolved one after another in bind, between me_coins and
   * tv_bonus, and that order decides which missing row is reported first.
   */
  @NonNull
  public final PersonalItemView pivDownloads;

  @NonNull
  public final PersonalItemView pivExchange;

  @NonNull
  public final PersonalItemView pivHelpCenter;

  @NonNull
  public final PersonalItemView pivInbox;

  @NonNull
  public final PersonalItemView pivLanguage;

  @NonNull
  public final PersonalItemView pivRewards;

  @NonNull
  public final PersonalItemView pivSetting;

  @NonNull
  public final TextView tvBonus;

  @NonNull
  public final TextView tvCoins;

  @NonNull
  public final TextView tvId;

  /**
   * tv_inbox_comment, tv_login and tv_top_up are typed as RTextView, while the other tv_ fields
   * are plain TextView. Changing that split in the layout means changing the types here as well.
   */
  @NonNull
  public final RTextView tvInboxComment;

  @NonNull
  public final RTextView tvLogin;

  @NonNull
  public final RTextView tvTopUp;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvVipDesc;

  @NonNull
  public final TextView tvVipTitle;

  public FragmentMeBinding(@NonNull NestedScrollView rootView, @NonNull ConstraintLayout clBonus,
      @NonNull ConstraintLayout clCoins, @NonNull ConstraintLayout clInbox,
      @NonNull ConstraintLayout clVip, @NonNull ConstraintLayout clWallet,
      @NonNull ImageView icMeInboxLeftTop, @NonNull TextView icMeVipLogo,
      @NonNull ImageView icVipLeft, @NonNull ImageView imgAvatar,
      @NonNull RelativeLayout imgAvatarLayout, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivVipRight, @NonNull TextView meBonus, @NonNull TextView meCoins,
      @NonNull PersonalItemView pivDownloads, @NonNull PersonalItemView pivExchange,
      @NonNull PersonalItemView pivHelpCenter, @NonNull PersonalItemView pivInbox,
      @NonNull PersonalItemView pivLanguage, @NonNull PersonalItemView pivRewards,
      @NonNull PersonalItemView pivSetting, @NonNull TextView tvBonus, @NonNull TextView tvCoins,
      @NonNull TextView tvId, @NonNull RTextView tvInboxComment, @NonNull RTextView tvLogin,
      @NonNull RTextView tvTopUp, @NonNull TextView tvUserName, @NonNull TextView tvVipDesc,
      @NonNull TextView tvVipTitle) {
    this.rootView = rootView;
    this.clBonus = clBonus;
    this.clCoins = clCoins;
    this.clInbox = clInbox;
    this.clVip = clVip;
    this.clWallet = clWallet;
    this.icMeInboxLeftTop = icMeInboxLeftTop;
    this.icMeVipLogo = icMeVipLogo;
    this.icVipLeft = icVipLeft;
    this.imgAvatar = imgAvatar;
    this.imgAvatarLayout = imgAvatarLayout;
    this.ivAvatar = ivAvatar;
    this.ivVipRight = ivVipRight;
    this.meBonus = meBonus;
    this.meCoins = meCoins;
    this.pivDownloads = pivDownloads;
    this.pivExchange = pivExchange;
    this.pivHelpCenter = pivHelpCenter;
    this.pivInbox = pivInbox;
    this.pivLanguage = pivLanguage;
    this.pivRewards = pivRewards;
    this.pivSetting = pivSetting;
    this.tvBonus = tvBonus;
    this.tvCoins = tvCoins;
    this.tvId = tvId;
    this.tvInboxComment = tvInboxComment;
    this.tvLogin = tvLogin;
    this.tvTopUp = tvTopUp;
    this.tvUserName = tvUserName;
    this.tvVipDesc = tvVipDesc;
    this.tvVipTitle = tvVipTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container. Use the three-argument form when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it, and the view is
    // added by hand below. Passing attachToParent true with a null parent therefore fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block to the throw below and skips the constructor.
    // Because id is reassigned before each lookup, it names the view that failed. For example, if
    // piv_language were absent, the eighteen earlier lookups pass, id becomes R.id.piv_language,
    // and the message reports that id.
    missingId: {
      id = R.id.cl_bonus;
      // findChildViewById searches the views under rootView, not rootView itself. Its generic
      // result is cast to the variable's type on assignment, so a view of the wrong class throws
      // here.
      ConstraintLayout clBonus = ViewBindings.findChildViewById(rootView, id);
      if (clBonus == null) {
        break missingId;
      }

      id = R.id.cl_coins;
      ConstraintLayout clCoins = ViewBindings.findChildViewById(rootView, id);
      if (clCoins == null) {
        break missingId;
      }

      id = R.id.cl_inbox;
      ConstraintLayout clInbox = ViewBindings.findChildViewById(rootView, id);
      if (clInbox == null) {
        break missingId;
      }

      id = R.id.cl_vip;
      ConstraintLayout clVip = ViewBindings.findChildViewById(rootView, id);
      if (clVip == null) {
        break missingId;
      }

      id = R.id.cl_wallet;
      ConstraintLayout clWallet = ViewBindings.findChildViewById(rootView, id);
      if (clWallet == null) {
        break missingId;
      }

      id = R.id.ic_me_inbox_left_top;
      ImageView icMeInboxLeftTop = ViewBindings.findChildViewById(rootView, id);
      if (icMeInboxLeftTop == null) {
        break missingId;
      }

      id = R.id.ic_me_vip_logo;
      TextView icMeVipLogo = ViewBindings.findChildViewById(rootView, id);
      if (icMeVipLogo == null) {
        break missingId;
      }

      id = R.id.ic_vip_left;
      ImageView icVipLeft = ViewBindings.findChildViewById(rootView, id);
      if (icVipLeft == null) {
        break missingId;
      }

      id = R.id.img_avatar;
      ImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.img_avatar_layout;
      RelativeLayout imgAvatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatarLayout == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_vip_right;
      ImageView ivVipRight = ViewBindings.findChildViewById(rootView, id);
      if (ivVipRight == null) {
        break missingId;
      }

      id = R.id.me_bonus;
      // meBonus and meCoins are separate views from tvBonus and tvCoins. Both pairs are required
      // ids, so removing either one from the layout breaks bind.
      TextView meBonus = ViewBindings.findChildViewById(rootView, id);
      if (meBonus == null) {
        break missingId;
      }

      id = R.id.me_coins;
      TextView meCoins = ViewBindings.findChildViewById(rootView, id);
      if (meCoins == null) {
        break missingId;
      }

      id = R.id.piv_downloads;
      PersonalItemView pivDownloads = ViewBindings.findChildViewById(rootView, id);
      if (pivDownloads == null) {
        break missingId;
      }

      id = R.id.piv_exchange;
      PersonalItemView pivExchange = ViewBindings.findChildViewById(rootView, id);
      if (pivExchange == null) {
        break missingId;
      }

      id = R.id.piv_help_center;
      PersonalItemView pivHelpCenter = ViewBindings.findChildViewById(rootView, id);
      if (pivHelpCenter == null) {
        break missingId;
      }

      id = R.id.piv_inbox;
      PersonalItemView pivInbox = ViewBindings.findChildViewById(rootView, id);
      if (pivInbox == null) {
        break missingId;
      }

      id = R.id.piv_language;
      PersonalItemView pivLanguage = ViewBindings.findChildViewById(rootView, id);
      if (pivLanguage == null) {
        break missingId;
      }

      id = R.id.piv_rewards;
      PersonalItemView pivRewards = ViewBindings.findChildViewById(rootView, id);
      if (pivRewards == null) {
        break missingId;
      }

      id = R.id.piv_setting;
      PersonalItemView pivSetting = ViewBindings.findChildViewById(rootView, id);
      if (pivSetting == null) {
        break missingId;
      }

      id = R.id.tv_bonus;
      TextView tvBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvBonus == null) {
        break missingId;
      }

      id = R.id.tv_coins;
      TextView tvCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvCoins == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_inbox_comment;
      RTextView tvInboxComment = ViewBindings.findChildViewById(rootView, id);
      if (tvInboxComment == null) {
        break missingId;
      }

      id = R.id.tv_login;
      RTextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_top_up;
      RTextView tvTopUp = ViewBindings.findChildViewById(rootView, id);
      if (tvTopUp == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_vip_desc;
      TextView tvVipDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDesc == null) {
        break missingId;
      }

      id = R.id.tv_vip_title;
      TextView tvVipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVipTitle == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a NestedScrollView. A different root
      // type throws ClassCastException even when every child was found.
      return new FragmentMeBinding((NestedScrollView) rootView, clBonus, clCoins, clInbox, clVip,
          clWallet, icMeInboxLeftTop, icMeVipLogo, icVipLeft, imgAvatar, imgAvatarLayout, ivAvatar,
          ivVipRight, meBonus, meCoins, pivDownloads, pivExchange, pivHelpCenter, pivInbox,
          pivLanguage, pivRewards, pivSetting, tvBonus, tvCoins, tvId, tvInboxComment, tvLogin,
          tvTopUp, tvUserName, tvVipDesc, tvVipTitle);
    }
    // getResourceName gives the id's full package:type/entry name, and the NullPointerException
    // carries it so the failing layout entry can be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
