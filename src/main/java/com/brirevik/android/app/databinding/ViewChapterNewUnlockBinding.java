/*
 * Gives typed, final references to the 28 child views that the chapter unlock layout must contain,
 * so callers can use them without repeated id lookups. An instance comes from bind, given a view
 * that already holds the layout, or from inflate, which adds the layout to a parent and then binds
 * that parent. bind resolves each id in a fixed order and calls the constructor only when all of
 * them are found; otherwise it throws with the name of the first id it could not find. getRoot
 * returns the view the lookups ran under.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.CalculatingTextView;
import com.brirevik.android.app.ui.page.book.widget.ChapterPurchaseBalanceNewView;
import com.brirevik.android.app.ui.page.book.widget.FlexibleCountDownLayout;
import com.brirevik.android.app.ui.page.book.widget.FontFitTextView;
import com.brirevik.android.app.ui.page.book.widget.PurchaseTextView;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

/**
 * Implements ViewBinding so shared code can reach the root through getRoot; every field is final
 * and set once in the constructor, so the references never change after binding.
 */
public final class ViewChapterNewUnlockBinding implements ViewBinding {
  /**
   * The view the ids were searched under; after inflate this is the caller's parent rather than a
   * view made by inflation, so it can also hold children that are not part of this layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final PurchaseTextView chapterAutoUnlock;

  /**
   * Declared as plain View, so any view class with this id satisfies the lookup; the more specific
   * fields instead fail in bind with ClassCastException when their id belongs to a view of another
   * class.
   */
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
  public final CalculatingTextView chapterPriceCalculating;

  @NonNull
  public final LinearLayout chapterShield;

  @NonNull
  public final View chapterTopView;

  @NonNull
  public final TextView chapterUnlock;

  @NonNull
  public final ChapterPurchaseBalanceNewView chapterUnlockBalance;

  @NonNull
  public final FlexibleCountDownLayout flexibleCountDownLayout;

  @NonNull
  public final ImageView imgAdvert;

  @NonNull
  public final ImageView ivAdvertBuyArrow;

  @NonNull
  public final LottieAnimationView lavClickNow;

  @NonNull
  public final ConstraintLayout layoutAdvertBuy;

  @NonNull
  public final ConstraintLayout layoutChapterAdvert;

  @NonNull
  public final ConstraintLayout layoutChapterAdvertFinish;

  @NonNull
  public final LinearLayout layoutChapterBottom;

  @NonNull
  public final LinearLayout layoutChapterPrice;

  @NonNull
  public final RConstraintLayout layoutChapterUnlock;

  @NonNull
  public final TextView tvAdvertArrow;

  @NonNull
  public final TextView tvAdvertBuy;

  @NonNull
  public final FontFitTextView tvAdvertCount;

  @NonNull
  public final TextView tvAdvertDesc;

  @NonNull
  public final TextView tvAdvertFinishDesc;

  @NonNull
  public final TextView tvAdvertFinishTitle;

  @NonNull
  public final AppCompatTextView unlockPriceError;

  /**
   * Stores the references as given without checking them; bind is the path that guarantees each
   * one was found under rootView, so a direct caller must supply non-null views itself.
   */
  public ViewChapterNewUnlockBinding(@NonNull View rootView,
      @NonNull PurchaseTextView chapterAutoUnlock, @NonNull View chapterBottomView,
      @NonNull RTextView chapterDiscount, @NonNull LinearLayout chapterDiscountLayout,
      @NonNull AppCompatTextView chapterDiscountPrice, @NonNull AppCompatTextView chapterPrice,
      @NonNull CalculatingTextView chapterPriceCalculating, @NonNull LinearLayout chapterShield,
      @NonNull View chapterTopView, @NonNull TextView chapterUnlock,
      @NonNull ChapterPurchaseBalanceNewView chapterUnlockBalance,
      @NonNull FlexibleCountDownLayout flexibleCountDownLayout, @NonNull ImageView imgAdvert,
      @NonNull ImageView ivAdvertBuyArrow, @NonNull LottieAnimationView lavClickNow,
      @NonNull ConstraintLayout layoutAdvertBuy, @NonNull ConstraintLayout layoutChapterAdvert,
      @NonNull ConstraintLayout layoutChapterAdvertFinish, @NonNull LinearLayout layoutChapterBottom,
      @NonNull LinearLayout layoutChapterPrice, @NonNull RConstraintLayout layoutChapterUnlock,
      @NonNull TextView tvAdvertArrow, @NonNull TextView tvAdvertBuy,
      @NonNull FontFitTextView tvAdvertCount, @NonNull TextView tvAdvertDesc,
      @NonNull TextView tvAdvertFinishDesc, @NonNull TextView tvAdvertFinishTitle,
      @NonNull AppCompatTextView unlockPriceError) {
    this.rootView = rootView;
    this.chapterAutoUnlock = chapterAutoUnlock;
    this.chapterBottomView = chapterBottomView;
    this.chapterDiscount = chapterDiscount;
    this.chapterDiscountLayout = chapterDiscountLayout;
    this.chapterDiscountPrice = chapterDiscountPrice;
    this.chapterPrice = chapterPrice;
    this.chapterPriceCalculating = chapterPriceCalculating;
    this.chapterShield = chapterShield;
    this.chapterTopView = chapterTopView;
    this.chapterUnlock = chapterUnlock;
    this.chapterUnlockBalance = chapterUnlockBalance;
    this.flexibleCountDownLayout = flexibleCountDownLayout;
    this.imgAdvert = imgAdvert;
    this.ivAdvertBuyArrow = ivAdvertBuyArrow;
    this.lavClickNow = lavClickNow;
    this.layoutAdvertBuy = layoutAdvertBuy;
    this.layoutChapterAdvert = layoutChapterAdvert;
    this.layoutChapterAdvertFinish = layoutChapterAdvertFinish;
    this.layoutChapterBottom = layoutChapterBottom;
    this.layoutChapterPrice = layoutChapterPrice;
    this.layoutChapterUnlock = layoutChapterUnlock;
    this.tvAdvertArrow = tvAdvertArrow;
    this.tvAdvertBuy = tvAdvertBuy;
    this.tvAdvertCount = tvAdvertCount;
    this.tvAdvertDesc = tvAdvertDesc;
    this.tvAdvertFinishDesc = tvAdvertFinishDesc;
    this.tvAdvertFinishTitle = tvAdvertFinishTitle;
    this.unlockPriceError = unlockPriceError;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * All lookups sit in one labeled block; any miss breaks out with id still holding the failed id,
   * so the code after the block knows which one to report, and the constructor is reached only
   * when nothing broke out.
   */
  @NonNull
  public static ViewChapterNewUnlockBinding bind(@NonNull View rootView) {
    // Declared outside the block so its last value survives the break and is available on the
    // error path.
    int id;
    missingId: {
      // Ids are tried in this fixed order and the first miss ends the scan, so exactly one id is
      // reported: if chapter_discount and tv_advert_desc were both absent, the message would name
      // chapter_discount only.
      id = R.id.chapter_auto_unlock;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // at once when rootView is not a ViewGroup, which would make this first lookup fail. The
      // result is cast to the declared type at this assignment, so a view with this id but another
      // class raises ClassCastException instead of the missing-id error.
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

      id = R.id.chapter_price_calculating;
      CalculatingTextView chapterPriceCalculating = ViewBindings.findChildViewById(rootView, id);
      if (chapterPriceCalculating == null) {
        break missingId;
      }

      id = R.id.chapter_shield;
      LinearLayout chapterShield = ViewBindings.findChildViewById(rootView, id);
      if (chapterShield == null) {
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

      id = R.id.flexible_count_down_layout;
      FlexibleCountDownLayout flexibleCountDownLayout = ViewBindings.findChildViewById(rootView, id);
      if (flexibleCountDownLayout == null) {
        break missingId;
      }

      id = R.id.img_advert;
      ImageView imgAdvert = ViewBindings.findChildViewById(rootView, id);
      if (imgAdvert == null) {
        break missingId;
      }

      id = R.id.iv_advert_buy_arrow;
      ImageView ivAdvertBuyArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivAdvertBuyArrow == null) {
        break missingId;
      }

      id = R.id.lav_click_now;
      LottieAnimationView lavClickNow = ViewBindings.findChildViewById(rootView, id);
      if (lavClickNow == null) {
        break missingId;
      }

      id = R.id.layout_advert_buy;
      ConstraintLayout layoutAdvertBuy = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdvertBuy == null) {
        break missingId;
      }

      id = R.id.layout_chapter_advert;
      ConstraintLayout layoutChapterAdvert = ViewBindings.findChildViewById(rootView, id);
      if (layoutChapterAdvert == null) {
        break missingId;
      }

      id = R.id.layout_chapter_advert_finish;
      ConstraintLayout layoutChapterAdvertFinish = ViewBindings.findChildViewById(rootView, id);
      if (layoutChapterAdvertFinish == null) {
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

      id = R.id.tv_advert_arrow;
      TextView tvAdvertArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvertArrow == null) {
        break missingId;
      }

      id = R.id.tv_advert_buy;
      TextView tvAdvertBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvertBuy == null) {
        break missingId;
      }

      id = R.id.tv_advert_count;
      FontFitTextView tvAdvertCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvertCount == null) {
        break missingId;
      }

      id = R.id.tv_advert_desc;
      TextView tvAdvertDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvertDesc == null) {
        break missingId;
      }

      id = R.id.tv_advert_finish_desc;
      TextView tvAdvertFinishDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvertFinishDesc == null) {
        break missingId;
      }

      id = R.id.tv_advert_finish_title;
      TextView tvAdvertFinishTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvertFinishTitle == null) {
        break missingId;
      }

      id = R.id.unlock_price_error;
      AppCompatTextView unlockPriceError = ViewBindings.findChildViewById(rootView, id);
      if (unlockPriceError == null) {
        break missingId;
      }

      // Every local here is non-null, since each null check above would have broken out first.
      return new ViewChapterNewUnlockBinding(rootView, chapterAutoUnlock, chapterBottomView,
          chapterDiscount, chapterDiscountLayout, chapterDiscountPrice, chapterPrice,
          chapterPriceCalculating, chapterShield, chapterTopView, chapterUnlock,
          chapterUnlockBalance, flexibleCountDownLayout, imgAdvert, ivAdvertBuyArrow,
          lavClickNow, layoutAdvertBuy, layoutChapterAdvert, layoutChapterAdvertFinish,
          layoutChapterBottom, layoutChapterPrice, layoutChapterUnlock, tvAdvertArrow,
          tvAdvertBuy, tvAdvertCount, tvAdvertDesc, tvAdvertFinishDesc, tvAdvertFinishTitle,
          unlockPriceError);
    }
    // getResourceName turns the numeric id into its package:type/entry text, such as a name ending
    // in id/chapter_price, so the message is readable; an id that the resources do not know makes
    // this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a missing view surfaces when binding, not later as a null dereference on
    // one of the fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The layout always goes into parent, so there is no way to inflate it here without attaching
   * it; bind is the path for a view obtained some other way.
   */
  @NonNull
  public static ViewChapterNewUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so this check stops a null parent early with a message
    // naming the argument rather than failing inside inflation or bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this two-argument inflate attaches the new views to parent and returns
    // parent, so the return value can be ignored and the lookups run on parent.
    inflater.inflate(R.layout.view_chapter_new_unlock, parent);
    // If parent already held views using any of these ids, findChildViewById returns the first
    // match in child order, which may be one of the older views rather than a newly inflated one.
    return ViewChapterNewUnlockBinding.bind(parent);
  }
}
