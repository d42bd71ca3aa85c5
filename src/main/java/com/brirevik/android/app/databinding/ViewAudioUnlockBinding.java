/*
 * Binds the audio chapter unlock panel so callers can reach its views as typed fields. inflate
 * builds R.layout.view_audio_unlock and passes its root to bind. bind looks up every required
 * child by id and either returns a binding holding all of them or throws naming the first id it
 * could not find. The fields are set once in the constructor and never reassigned, so callers read
 * them directly to fill in price, discount, balance and auto-unlock views.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.ChapterPurchaseBalanceNewView;
import com.brirevik.android.app.ui.page.book.widget.PurchaseTextView;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

/**
 * Every field is non-null when the binding comes from bind, because bind returns only after each
 * lookup has succeeded.
 */
public final class ViewAudioUnlockBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PurchaseTextView chapterAutoUnlock;

  @NonNull
  public final View chapterBottomView;

  @NonNull
  public final RTextView chapterDiscount;

  @NonNull
  public final LinearLayout chapterDiscountLayout;

  @NonNull
  public final AppCompatTextView chapterDiscountPrice;

  @NonNull
  public final AppCompatTextView chapterPrice;

  @NonNull
  public final View chapterTopView;

  @NonNull
  public final TextView chapterUnlock;

  @NonNull
  public final ChapterPurchaseBalanceNewView chapterUnlockBalance;

  @NonNull
  public final LinearLayout layoutChapterBottom;

  @NonNull
  public final LinearLayout layoutChapterPrice;

  @NonNull
  public final RConstraintLayout layoutChapterUnlock;

  @NonNull
  public final TextView tvAudioClose;

  /**
   * Parameters arrive in the order bind finds them. Calling this constructor directly skips bind's
   * null checks, so every argument must already be the matching child of rootView.
   */
  public ViewAudioUnlockBinding(@NonNull ConstraintLayout rootView,
      @NonNull PurchaseTextView chapterAutoUnlock, @NonNull View chapterBottomView,
      @NonNull RTextView chapterDiscount, @NonNull LinearLayout chapterDiscountLayout,
      @NonNull AppCompatTextView chapterDiscountPrice, @NonNull AppCompatTextView chapterPrice,
      @NonNull View chapterTopView, @NonNull TextView chapterUnlock,
      @NonNull ChapterPurchaseBalanceNewView chapterUnlockBalance,
      @NonNull LinearLayout layoutChapterBottom, @NonNull LinearLayout layoutChapterPrice,
      @NonNull RConstraintLayout layoutChapterUnlock, @NonNull TextView tvAudioClose) {
    this.rootView = rootView;
    this.chapterAutoUnlock = chapterAutoUnlock;
    this.chapterBottomView = chapterBottomView;
    this.chapterDiscount = chapterDiscount;
    this.chapterDiscountLayout = chapterDiscountLayout;
    this.chapterDiscountPrice = chapterDiscountPrice;
    this.chapterPrice = chapterPrice;
    this.chapterTopView = chapterTopView;
    this.chapterUnlock = chapterUnlock;
    this.chapterUnlockBalance = chapterUnlockBalance;
    this.layoutChapterBottom = layoutChapterBottom;
    this.layoutChapterPrice = layoutChapterPrice;
    this.layoutChapterUnlock = layoutChapterUnlock;
    this.tvAudioClose = tvAudioClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout itself, typed so that callers need no cast.
    return rootView;
  }

  @NonNull
  public static ViewAudioUnlockBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's XML layout params are not resolved
    // against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAudioUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params. Attaching
    // happens below through addView, which keeps the returned root the layout's own root rather
    // than parent.
    View root = inflater.inflate(R.layout.view_audio_unlock, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAudioUnlockBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the first missing one.
    int id;
    // Each lookup either keeps its view or breaks out of this labeled block, so reaching the
    // return means every view was found. The order of the checks decides which id is reported: if
    // both chapter_price and tv_audio_close are absent, id is still chapter_price at the break,
    // and only that name appears in the message.
    missingId: {
      id = R.id.chapter_auto_unlock;
      PurchaseTextView chapterAutoUnlock = ViewBindings.findChildViewById(rootView, id);
      if (chapterAutoUnlock == null) {
        break missingId;
      }

      id = R.id.chapter_bottom_view;
      View chapterBottomView = ViewBindings.findChildViewById(rootView, id);
      if (chapterBottomView == null) {
        break missingId;
      }

      id = R.id.chapter_discount;
      RTextView chapterDiscount = ViewBindings.findChildViewById(rootView, id);
      if (chapterDiscount == null) {
        break missingId;
      }

      id = R.id.chapter_discount_layout;
      LinearLayout chapterDiscountLayout = ViewBindings.findChildViewById(rootView, id);
      if (chapterDiscountLayout == null) {
        break missingId;
      }

      id = R.id.chapter_discount_price;
      AppCompatTextView chapterDiscountPrice = ViewBindings.findChildViewById(rootView, id);
      if (chapterDiscountPrice == null) {
        break missingId;
      }

      id = R.id.chapter_price;
      AppCompatTextView chapterPrice = ViewBindings.findChildViewById(rootView, id);
      if (chapterPrice == null) {
        break missingId;
      }

      id = R.id.chapter_top_view;
      View chapterTopView = ViewBindings.findChildViewById(rootView, id);
      if (chapterTopView == null) {
        break missingId;
      }

      id = R.id.chapter_unlock;
      TextView chapterUnlock = ViewBindings.findChildViewById(rootView, id);
      if (chapterUnlock == null) {
        break missingId;
      }

      id = R.id.chapter_unlock_balance;
      ChapterPurchaseBalanceNewView chapterUnlockBalance = ViewBindings.findChildViewById(rootView, id);
      if (chapterUnlockBalance == null) {
        break missingId;
      }

      id = R.id.layout_chapter_bottom;
      LinearLayout layoutChapterBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutChapterBottom == null) {
        break missingId;
      }

      id = R.id.layout_chapter_price;
      LinearLayout layoutChapterPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutChapterPrice == null) {
        break missingId;
      }

      id = R.id.layout_chapter_unlock;
      RConstraintLayout layoutChapterUnlock = ViewBindings.findChildViewById(rootView, id);
      if (layoutChapterUnlock == null) {
        break missingId;
      }

      id = R.id.tv_audio_close;
      TextView tvAudioClose = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioClose == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, after all the lookups have succeeded.
      return new ViewAudioUnlockBinding((ConstraintLayout) rootView, chapterAutoUnlock,
          chapterBottomView, chapterDiscount, chapterDiscountLayout, chapterDiscountPrice,
          chapterPrice, chapterTopView, chapterUnlock, chapterUnlockBalance, layoutChapterBottom,
          layoutChapterPrice, layoutChapterUnlock, tvAudioClose);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
