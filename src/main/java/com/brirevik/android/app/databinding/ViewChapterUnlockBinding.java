/*
 * Binds the child views of the view_chapter_unlock layout to typed final fields, so callers can
 * reach the unlock panel's price, discount, balance, shield and advert views without repeated id
 * lookups. inflate adds the layout's views directly into a parent that the caller supplies, then
 * binds against that parent. bind alone works on any view tree that already contains those
 * children. bind resolves every required id before it builds the object, so a constructed instance
 * holds no null field, and one missing view ends the call with an exception that names the
 * resource.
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

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.CalculatingTextView;
import com.brirevik.android.app.ui.page.book.widget.ChapterPurchaseBalanceView;
import com.brirevik.android.app.ui.page.book.widget.FontFitTextView;
import com.brirevik.android.app.ui.page.book.widget.OvalView;
import com.brirevik.android.app.ui.page.book.widget.PurchaseTextView;

/**
 * Holds one reference per bound view and nothing else; all fields are final and are set only by
 * the constructor.
 */
public final class ViewChapterUnlockBinding implements ViewBinding {
  /**
   * After inflate this is the caller's parent group, not a view created from the layout, which is
   * why it is typed as plain View.
   */
  @NonNull
  public final View rootView;

  /**
   * Field names drop the chapter_ prefix of their resource ids, so autoUnlock is looked up as
   * R.id.chapter_auto_unlock. This holds from autoUnlock through unlockBalance, while imgAdvert
   * and the fields after it keep their id names unchanged.
   */
  @NonNull
  public final PurchaseTextView autoUnlock;

  @NonNull
  public final AppCompatTextView coinsRemain;

  @NonNull
  public final AppCompatTextView discount;

  @NonNull
  public final AppCompatTextView discountPrice;

  @NonNull
  public final ImageView lock;

  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final CalculatingTextView priceCalculating;

  @NonNull
  public final LinearLayout shield;

  @NonNull
  public final ImageView shieldIc;

  @NonNull
  public final TextView unlock;

  @NonNull
  public final ChapterPurchaseBalanceView unlockBalance;

  @NonNull
  public final ImageView imgAdvert;

  @NonNull
  public final ConstraintLayout layoutChapterAdvert;

  @NonNull
  public final LinearLayout layoutChapterBottom;

  @NonNull
  public final LinearLayout layoutChapterPrice;

  @NonNull
  public final ConstraintLayout layoutChapterUnlock;

  @NonNull
  public final OvalView ovChapterTop;

  @NonNull
  public final TextView tvAdvertArrow;

  @NonNull
  public final FontFitTextView tvAdvertCount;

  @NonNull
  public final AppCompatTextView unlockPriceError;

  /**
   * Stores the given views without checking them; bind is the path that guarantees each argument
   * is the matching non-null child. Parameters keep the chapter-prefixed names and map one-to-one
   * onto the shortened fields.
   */
  public ViewChapterUnlockBinding(@NonNull View rootView, @NonNull PurchaseTextView chapterAutoUnlock,
      @NonNull AppCompatTextView chapterCoinsRemain, @NonNull AppCompatTextView chapterDiscount,
      @NonNull AppCompatTextView chapterDiscountPrice, @NonNull ImageView chapterLock,
      @NonNull AppCompatTextView chapterPrice, @NonNull CalculatingTextView chapterPriceCalculating,
      @NonNull LinearLayout chapterShield, @NonNull ImageView chapterShieldIc, @NonNull TextView chapterUnlock,
      @NonNull ChapterPurchaseBalanceView chapterUnlockBalance, @NonNull ImageView imgAdvert,
      @NonNull ConstraintLayout layoutChapterAdvert, @NonNull LinearLayout layoutChapterBottom,
      @NonNull LinearLayout layoutChapterPrice, @NonNull ConstraintLayout layoutChapterUnlock,
      @NonNull OvalView ovChapterTop, @NonNull TextView tvAdvertArrow,
      @NonNull FontFitTextView tvAdvertCount, @NonNull AppCompatTextView unlockPriceError) {
    this.rootView = rootView;
    this.autoUnlock = chapterAutoUnlock;
    this.coinsRemain = chapterCoinsRemain;
    this.discount = chapterDiscount;
    this.discountPrice = chapterDiscountPrice;
    this.lock = chapterLock;
    this.price = chapterPrice;
    this.priceCalculating = chapterPriceCalculating;
    this.shield = chapterShield;
    this.shieldIc = chapterShieldIc;
    this.unlock = chapterUnlock;
    this.unlockBalance = chapterUnlockBalance;
    this.imgAdvert = imgAdvert;
    this.layoutChapterAdvert = layoutChapterAdvert;
    this.layoutChapterBottom = layoutChapterBottom;
    this.layoutChapterPrice = layoutChapterPrice;
    this.layoutChapterUnlock = layoutChapterUnlock;
    this.ovChapterTop = ovChapterTop;
    this.tvAdvertArrow = tvAdvertArrow;
    this.tvAdvertCount = tvAdvertCount;
    this.unlockPriceError = unlockPriceError;
  }

  /**
   * Returns the view the lookups ran against, which after inflate is the caller's parent rather
   * than a root owned by this layout.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated with parent as its root and attached to it, so its top-level views
   * become parent's own children, and bind(parent) then finds them there.
   */
  @NonNull
  public static ViewChapterUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message "parent" before the inflater runs, because a null parent would
    // leave nothing to attach to or search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_chapter_unlock, parent);
    return bind(parent);
  }

  /**
   * Looks up the twenty required children in field order and stops at the first miss, so only one
   * id is reported even when several are absent.
   */
  @NonNull
  public static ViewChapterUnlockBinding bind(@NonNull View rootView) {
    // Carries the last attempted resource id out of the labelled block, which is how the error
    // path knows which view was missing.
    int id;
    missingId: {
      // id is assigned before each lookup, so when the null check breaks out of the block, id
      // still names the view that was not found.
      id = R.id.chapter_auto_unlock;
      // findChildViewById searches below rootView, so rootView itself never counts as a match for
      // any of these ids.
      PurchaseTextView autoUnlock = ViewBindings.findChildViewById(rootView, id);
      if (autoUnlock == null) {
        break missingId;
      }

      id = R.id.chapter_coins_remain;
      AppCompatTextView coinsRemain = ViewBindings.findChildViewById(rootView, id);
      if (coinsRemain == null) {
        break missingId;
      }

      id = R.id.chapter_discount;
      AppCompatTextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.chapter_discount_price;
      AppCompatTextView discountPrice = ViewBindings.findChildViewById(rootView, id);
      if (discountPrice == null) {
        break missingId;
      }

      id = R.id.chapter_lock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.chapter_price;
      AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.chapter_price_calculating;
      CalculatingTextView priceCalculating = ViewBindings.findChildViewById(rootView, id);
      if (priceCalculating == null) {
        break missingId;
      }

      id = R.id.chapter_shield;
      LinearLayout shield = ViewBindings.findChildViewById(rootView, id);
      if (shield == null) {
        break missingId;
      }

      id = R.id.chapter_shield_ic;
      ImageView shieldIc = ViewBindings.findChildViewById(rootView, id);
      if (shieldIc == null) {
        break missingId;
      }

      id = R.id.chapter_unlock;
      TextView unlock = ViewBindings.findChildViewById(rootView, id);
      if (unlock == null) {
        break missingId;
      }

      id = R.id.chapter_unlock_balance;
      ChapterPurchaseBalanceView unlockBalance = ViewBindings.findChildViewById(rootView, id);
      if (unlockBalance == null) {
        break missingId;
      }

      id = R.id.img_advert;
      ImageView imgAdvert = ViewBindings.findChildViewById(rootView, id);
      if (imgAdvert == null) {
        break missingId;
      }

      id = R.id.layout_chapter_advert;
      ConstraintLayout layoutChapterAdvert = ViewBindings.findChildViewById(rootView, id);
      if (layoutChapterAdvert == null) {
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
      ConstraintLayout layoutChapterUnlock = ViewBindings.findChildViewById(rootView, id);
      if (layoutChapterUnlock == null) {
        break missingId;
      }

      id = R.id.ov_chapter_top;
      OvalView ovChapterTop = ViewBindings.findChildViewById(rootView, id);
      if (ovChapterTop == null) {
        break missingId;
      }

      id = R.id.tv_advert_arrow;
      TextView tvAdvertArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvertArrow == null) {
        break missingId;
      }

      id = R.id.tv_advert_count;
      FontFitTextView tvAdvertCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvertCount == null) {
        break missingId;
      }

      id = R.id.unlock_price_error;
      AppCompatTextView unlockPriceError = ViewBindings.findChildViewById(rootView, id);
      if (unlockPriceError == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded. The argument order must follow the
      // constructor exactly, since many parameters share a type such as AppCompatTextView and a
      // swapped pair would still compile.
      return new ViewChapterUnlockBinding(rootView, autoUnlock, coinsRemain, discount,
          discountPrice, lock, price, priceCalculating, shield, shieldIc, unlock, unlockBalance,
          imgAdvert, layoutChapterAdvert, layoutChapterBottom, layoutChapterPrice,
          layoutChapterUnlock, ovChapterTop, tvAdvertArrow, tvAdvertCount, unlockPriceError);
    }
    // getResourceName turns the numeric id into its package:type/entry form, for example
    // com.brirevik.android.app:id/chapter_price, so the message names the layout entry rather than
    // a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Leaving by exception means no partly filled binding is ever returned to the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
