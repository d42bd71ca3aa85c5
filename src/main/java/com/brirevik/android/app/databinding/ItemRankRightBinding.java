/*
 * Wraps one inflated item_rank_right layout and exposes its ten required child views as final
 * fields, so callers reach them without repeated lookups. Both inflate overloads build the view
 * tree from the layout and pass its root to bind. bind finds each child by id and constructs the
 * binding only when every one is present; otherwise it throws and names the first missing id. The
 * root must be a ConstraintLayout because bind casts it, and getRoot returns that same root for
 * adding to a list or parent.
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
import com.brirevik.android.app.ui.page.book.view.BookImageView;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RTextView;

public final class ItemRankRightBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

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

  /**
   * Only stores views that have already been resolved and does no checks of its own, so anyone
   * building a binding by hand must pass the matching views.
   */
  public ItemRankRightBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgAudioEarphone, @NonNull ExposureLayout layoutExposure,
      @NonNull TextView rankCount, @NonNull BookImageView rankCover, @NonNull ImageView rankHead,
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
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRankRightBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root receives no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * With a non-null parent the inflater uses it only to produce layout params for the root.
   * attachToParent true with a null parent fails at addView with a NullPointerException.
   */
  @NonNull
  public static ItemRankRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and attaches by hand below, so bind receives the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.item_rank_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRankRightBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each step sets id before the lookup and breaks out on null, so the first absent view in this
    // order (earphone icon first, shorts tag last) is the one reported. For example, if both
    // rank_cover and rank_title are missing, the exception names rank_cover.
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

      // Casting the root throws ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      return new ItemRankRightBinding((ConstraintLayout) rootView, imgAudioEarphone,
          layoutExposure, rankCount, rankCover, rankHead, rankHeadBottom, rankRecommend,
          rankSell, rankTitle, tvShortsTag);
    }
    // Reached only through a break, when id still holds the missing view's id; getResourceName
    // turns that number into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps the @NonNull promise on the return value.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
