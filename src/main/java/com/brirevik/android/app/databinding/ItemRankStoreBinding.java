/*
 * Binds the item_rank_store layout and exposes the same ten required child views as the rank-right
 * item. Unlike that item, this layout is inflated straight into a caller-given parent and has no
 * root of its own. inflate adds the layout's contents to parent and then runs bind on parent
 * itself, so the parent becomes rootView and getRoot returns it. bind searches below whatever view
 * it receives, stops at the first absent id and throws with that id's resource name.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.BookImageView;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RTextView;

public final class ItemRankStoreBinding implements ViewBinding {
  /**
   * Holds whatever view bind was given; after inflate this is the caller's parent, not a view
   * created from the layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView imgAudioEarphone;

  @NonNull
  public final ExposureLayout layoutExposure;

  @NonNull
  public final TextView rankCount;

  @NonNull
  public final BookImageView rankCover;

  @NonNull
  public final ImageView rankHead;

  @NonNull
  public final TextView rankHeadBottom;

  @NonNull
  public final TextView rankRecommend;

  @NonNull
  public final TextView rankSell;

  @NonNull
  public final TextView rankTitle;

  @NonNull
  public final RTextView tvShortsTag;

  public ItemRankStoreBinding(@NonNull View rootView, @NonNull ImageView imgAudioEarphone,
      @NonNull ExposureLayout layoutExposure, @NonNull TextView rankCount,
      @NonNull BookImageView rankCover, @NonNull ImageView rankHead,
      @NonNull TextView rankHeadBottom, @NonNull TextView rankRecommend, @NonNull TextView rankSell,
      @NonNull TextView rankTitle, @NonNull RTextView tvShortsTag) {
    this.rootView = rootView;
    this.imgAudioEarphone = imgAudioEarphone;
    this.layoutExposure = layoutExposure;
    this.rankCount = rankCount;
    this.rankCover = rankCover;
    this.rankHead = rankHead;
    this.rankHeadBottom = rankHeadBottom;
    this.rankRecommend = rankRecommend;
    this.rankSell = rankSell;
    this.rankTitle = rankTitle;
    this.tvShortsTag = tvShortsTag;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent, because the layout's contents need an existing
   * container to be added to.
   */
  @NonNull
  public static ItemRankStoreBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check stops a null parent before it reaches the inflater, despite the
    // annotation, and fails with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the contents to parent. Its return value is ignored
    // because bind is called on parent directly.
    inflater.inflate(R.layout.item_rank_store, parent);
    // Lookups cover every child of parent, not only the ones this call just added.
    return bind(parent);
  }

  @NonNull
  public static ItemRankStoreBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in the same order as in the rank-right item, earphone icon first and shorts tag
    // last, so the earliest missing one decides the message.
    missingId: {
      id = R.id.img_audio_earphone;
      ImageView imgAudioEarphone = ViewBindings.findChildViewById(rootView, id);
      if (imgAudioEarphone == null) {
        break missingId;
      }

      id = R.id.layout_exposure;
      ExposureLayout layoutExposure = ViewBindings.findChildViewById(rootView, id);
      if (layoutExposure == null) {
        break missingId;
      }

      id = R.id.rank_count;
      TextView rankCount = ViewBindings.findChildViewById(rootView, id);
      if (rankCount == null) {
        break missingId;
      }

      id = R.id.rank_cover;
      BookImageView rankCover = ViewBindings.findChildViewById(rootView, id);
      if (rankCover == null) {
        break missingId;
      }

      id = R.id.rank_head;
      ImageView rankHead = ViewBindings.findChildViewById(rootView, id);
      if (rankHead == null) {
        break missingId;
      }

      id = R.id.rank_head_bottom;
      TextView rankHeadBottom = ViewBindings.findChildViewById(rootView, id);
      if (rankHeadBottom == null) {
        break missingId;
      }

      id = R.id.rank_recommend;
      TextView rankRecommend = ViewBindings.findChildViewById(rootView, id);
      if (rankRecommend == null) {
        break missingId;
      }

      id = R.id.rank_sell;
      TextView rankSell = ViewBindings.findChildViewById(rootView, id);
      if (rankSell == null) {
        break missingId;
      }

      id = R.id.rank_title;
      TextView rankTitle = ViewBindings.findChildViewById(rootView, id);
      if (rankTitle == null) {
        break missingId;
      }

      id = R.id.tv_shorts_tag;
      RTextView tvShortsTag = ViewBindings.findChildViewById(rootView, id);
      if (tvShortsTag == null) {
        break missingId;
      }

      // There is no cast here: rootView may be any View, since it is the caller's parent.
      return new ItemRankStoreBinding(rootView, imgAudioEarphone, layoutExposure, rankCount,
          rankCover, rankHead, rankHeadBottom, rankRecommend, rankSell, rankTitle, tvShortsTag);
    }
    // id still holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
