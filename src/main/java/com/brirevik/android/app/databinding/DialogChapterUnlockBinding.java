/*
 * Binds the dialog_chapter_unlock layout to thirty typed view fields so callers reach each child
 * without their own findViewById calls. inflate inflates the layout and hands the root to bind.
 * bind looks up every child by id, in a fixed order, and builds the instance only when all lookups
 * succeed. If a lookup fails it throws a NullPointerException naming that id. The fields are final
 * and set once in the constructor, so a binding always refers to the same view tree it was built
 * from.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.CalculatingNewTextView;
import com.brirevik.android.app.ui.page.book.widget.ChapterPurchaseBalanceNewView;
import com.brirevik.android.app.ui.page.book.widget.PurchaseTextView;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

/**
 * The root is kept in its own field and returned by getRoot, since the dialog content is attached
 * through it while the other fields only point at its descendants.
 */
public final class DialogChapterUnlockBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under R.id.chapter_auto_unlock and typed as PurchaseTextView; a layout change that gives
   * this id a different view class fails at the lookup in bind instead of later at use.
   */
  @NonNull
  public final PurchaseTextView chapterAutoUnlock;

  @NonNull
  public final RTextView chapterDiscount;

  @NonNull
  public final LinearLayout chapterDiscountLayout;

  @NonNull
  public final AppCompatTextView chapterDiscountPrice;

  @NonNull
  public final AppCompatTextView chapterPrice;

  @NonNull
  public final LinearLayout chapterShield;

  @NonNull
  public final RTextView chapterUnlock;

  /**
   * Typed as ChapterPurchaseBalanceNewView, so any balance-specific methods of that widget are
   * available without a cast at the call site.
   */
  @NonNull
  public final ChapterPurchaseBalanceNewView chapterUnlockBalance;

  @NonNull
  public final TextView chapterUnlockClose;

  /**
   * Typed as CalculatingNewTextView; like every field here it is non-null once bind returns, so
   * callers toggle it without null checks.
   */
  @NonNull
  public final CalculatingNewTextView chapterUnlockLoading;

  @NonNull
  public final TextView chapterUnlockTitle;

  /**
   * Several containers are kept, not only their leaf views, so callers can show or hide a whole
   * group, such as the advert, member product or unlimited sections, through one reference.
   */
  @NonNull
  public final ConstraintLayout clAdvertLayout;

  @NonNull
  public final RConstraintLayout clChapterUnlock;

  @NonNull
  public final ConstraintLayout clMemberProduct;

  @NonNull
  public final ImageView imgRefresh;

  @NonNull
  public final LinearLayout layoutChapterBottom;

  @NonNull
  public final LinearLayout layoutChapterPrice;

  @NonNull
  public final TextView tvAdvertDesc;

  @NonNull
  public final TextView tvAdvertTitle;

  @NonNull
  public final AppCompatTextView tvBookShield;

  @NonNull
  public final RTextView tvJoinNow;

  @NonNull
  public final TextView tvUnlimitedExpire;

  @NonNull
  public final TextView tvUnlimitedHint;

  /**
   * Despite its prefix this field is a ConstraintLayout, matching the type looked up for
   * R.id.tv_unlimited_layout, so it holds child views rather than text.
   */
  @NonNull
  public final ConstraintLayout tvUnlimitedLayout;

  @NonNull
  public final TextView tvUnlimitedOriginPrice;

  @NonNull
  public final TextView tvUnlimitedPrice;

  @NonNull
  public final TextView tvUnlimitedSubTitle;

  @NonNull
  public final TextView tvUnlimitedTitle;

  @NonNull
  public final AppCompatTextView unlockPriceError;

  /**
   * Arguments are positional and many share the type TextView or AppCompatTextView. Swapping two
   * of them still compiles but binds the wrong view, so any edit here must keep the same order
   * that bind passes them in.
   */
  public DialogChapterUnlockBinding(@NonNull ConstraintLayout rootView,
      @NonNull PurchaseTextView chapterAutoUnlock, @NonNull RTextView chapterDiscount,
      @NonNull LinearLayout chapterDiscountLayout,
      @NonNull AppCompatTextView chapterDiscountPrice, @NonNull AppCompatTextView chapterPrice,
      @NonNull LinearLayout chapterShield, @NonNull RTextView chapterUnlock,
      @NonNull ChapterPurchaseBalanceNewView chapterUnlockBalance,
      @NonNull TextView chapterUnlockClose, @NonNull CalculatingNewTextView chapterUnlockLoading,
      @NonNull TextView chapterUnlockTitle, @NonNull ConstraintLayout clAdvertLayout,
      @NonNull RConstraintLayout clChapterUnlock, @NonNull ConstraintLayout clMemberProduct,
      @NonNull ImageView imgRefresh, @NonNull LinearLayout layoutChapterBottom,
      @NonNull LinearLayout layoutChapterPrice, @NonNull TextView tvAdvertDesc,
      @NonNull TextView tvAdvertTitle, @NonNull AppCompatTextView tvBookShield,
      @NonNull RTextView tvJoinNow, @NonNull TextView tvUnlimitedExpire,
      @NonNull TextView tvUnlimitedHint, @NonNull ConstraintLayout tvUnlimitedLayout,
      @NonNull TextView tvUnlimitedOriginPrice, @NonNull TextView tvUnlimitedPrice,
      @NonNull TextView tvUnlimitedSubTitle, @NonNull TextView tvUnlimitedTitle,
      @NonNull AppCompatTextView unlockPriceError) {
    // Plain assignment with no checks; the non-null guarantee rests on bind, which never reaches
    // the constructor if a lookup returned null.
    this.rootView = rootView;
    this.chapterAutoUnlock = chapterAutoUnlock;
    this.chapterDiscount = chapterDiscount;
    this.chapterDiscountLayout = chapterDiscountLayout;
    this.chapterDiscountPrice = chapterDiscountPrice;
    this.chapterPrice = chapterPrice;
    this.chapterShield = chapterShield;
    this.chapterUnlock = chapterUnlock;
    this.chapterUnlockBalance = chapterUnlockBalance;
    this.chapterUnlockClose = chapterUnlockClose;
    this.chapterUnlockLoading = chapterUnlockLoading;
    this.chapterUnlockTitle = chapterUnlockTitle;
    this.clAdvertLayout = clAdvertLayout;
    this.clChapterUnlock = clChapterUnlock;
    this.clMemberProduct = clMemberProduct;
    this.imgRefresh = imgRefresh;
    this.layoutChapterBottom = layoutChapterBottom;
    this.layoutChapterPrice = layoutChapterPrice;
    this.tvAdvertDesc = tvAdvertDesc;
    this.tvAdvertTitle = tvAdvertTitle;
    this.tvBookShield = tvBookShield;
    this.tvJoinNow = tvJoinNow;
    this.tvUnlimitedExpire = tvUnlimitedExpire;
    this.tvUnlimitedHint = tvUnlimitedHint;
    this.tvUnlimitedLayout = tvUnlimitedLayout;
    this.tvUnlimitedOriginPrice = tvUnlimitedOriginPrice;
    this.tvUnlimitedPrice = tvUnlimitedPrice;
    this.tvUnlimitedSubTitle = tvUnlimitedSubTitle;
    this.tvUnlimitedTitle = tvUnlimitedTitle;
    this.unlockPriceError = unlockPriceError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attaching, suited to a dialog whose window supplies the layout
   * params later.
   */
  @NonNull
  public static DialogChapterUnlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChapterUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attachToParent false so the inflater can build layout params for
    // the root from it; attaching then happens only through the explicit addView below.
    // attachToParent true with a null parent throws at that addView.
    View root = inflater.inflate(R.layout.dialog_chapter_unlock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChapterUnlockBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // The labelled block lets any failed lookup jump straight to the shared error path below. The
    // id variable keeps the last id tried, so the exception names exactly the view that was
    // missing.
    missingId: {
      // The order of lookups decides which id is reported: if both tv_join_now and
      // unlock_price_error were absent, the message would name tv_join_now, because the break
      // happens before unlock_price_error is tried.
      id = R.id.chapter_auto_unlock;
      PurchaseTextView chapterAutoUnlock = ViewBindings.findChildViewById(rootView, id);
      if (chapterAutoUnlock == null) {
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

      id = R.id.chapter_shield;
      LinearLayout chapterShield = ViewBindings.findChildViewById(rootView, id);
      if (chapterShield == null) {
        break missingId;
      }

      id = R.id.chapter_unlock;
      RTextView chapterUnlock = ViewBindings.findChildViewById(rootView, id);
      if (chapterUnlock == null) {
        break missingId;
      }

      id = R.id.chapter_unlock_balance;
      // findChildViewById returns the result typed as the declared local, so a view with this id
      // but an incompatible class surfaces as a ClassCastException here rather than as a
      // missing-view error.
      ChapterPurchaseBalanceNewView chapterUnlockBalance = ViewBindings.findChildViewById(rootView, id);
      if (chapterUnlockBalance == null) {
        break missingId;
      }

      id = R.id.chapter_unlock_close;
      TextView chapterUnlockClose = ViewBindings.findChildViewById(rootView, id);
      if (chapterUnlockClose == null) {
        break missingId;
      }

      id = R.id.chapter_unlock_loading;
      CalculatingNewTextView chapterUnlockLoading = ViewBindings.findChildViewById(rootView, id);
      if (chapterUnlockLoading == null) {
        break missingId;
      }

      id = R.id.chapter_unlock_title;
      TextView chapterUnlockTitle = ViewBindings.findChildViewById(rootView, id);
      if (chapterUnlockTitle == null) {
        break missingId;
      }

      id = R.id.cl_advert_layout;
      ConstraintLayout clAdvertLayout = ViewBindings.findChildViewById(rootView, id);
      if (clAdvertLayout == null) {
        break missingId;
      }

      id = R.id.cl_chapter_unlock;
      RConstraintLayout clChapterUnlock = ViewBindings.findChildViewById(rootView, id);
      if (clChapterUnlock == null) {
        break missingId;
      }

      id = R.id.cl_member_product;
      ConstraintLayout clMemberProduct = ViewBindings.findChildViewById(rootView, id);
      if (clMemberProduct == null) {
        break missingId;
      }

      id = R.id.img_refresh;
      ImageView imgRefresh = ViewBindings.findChildViewById(rootView, id);
      if (imgRefresh == null) {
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

      id = R.id.tv_advert_desc;
      TextView tvAdvertDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvertDesc == null) {
        break missingId;
      }

      id = R.id.tv_advert_title;
      TextView tvAdvertTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvertTitle == null) {
        break missingId;
      }

      id = R.id.tv_book_shield;
      AppCompatTextView tvBookShield = ViewBindings.findChildViewById(rootView, id);
      if (tvBookShield == null) {
        break missingId;
      }

      id = R.id.tv_join_now;
      RTextView tvJoinNow = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinNow == null) {
        break missingId;
      }

      id = R.id.tv_unlimited_expire;
      TextView tvUnlimitedExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlimitedExpire == null) {
        break missingId;
      }

      id = R.id.tv_unlimited_hint;
      TextView tvUnlimitedHint = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlimitedHint == null) {
        break missingId;
      }

      // The lookup type is ConstraintLayout even though the id starts with tv, so the layout must
      // declare a ConstraintLayout, or a subclass, under this id.
      id = R.id.tv_unlimited_layout;
      ConstraintLayout tvUnlimitedLayout = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlimitedLayout == null) {
        break missingId;
      }

      id = R.id.tv_unlimited_origin_price;
      TextView tvUnlimitedOriginPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlimitedOriginPrice == null) {
        break missingId;
      }

      id = R.id.tv_unlimited_price;
      TextView tvUnlimitedPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlimitedPrice == null) {
        break missingId;
      }

      id = R.id.tv_unlimited_sub_title;
      TextView tvUnlimitedSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlimitedSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_unlimited_title;
      TextView tvUnlimitedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlimitedTitle == null) {
        break missingId;
      }

      // This is the last of thirty lookups; only after it succeeds can the constructor run, so the
      // instance is built all at once or not at all.
      id = R.id.unlock_price_error;
      AppCompatTextView unlockPriceError = ViewBindings.findChildViewById(rootView, id);
      if (unlockPriceError == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout, or a subclass, and throws
      // ClassCastException otherwise even when every child was found.
      return new DialogChapterUnlockBinding((ConstraintLayout) rootView, chapterAutoUnlock,
          chapterDiscount, chapterDiscountLayout, chapterDiscountPrice, chapterPrice, chapterShield,
          chapterUnlock, chapterUnlockBalance, chapterUnlockClose, chapterUnlockLoading,
          chapterUnlockTitle, clAdvertLayout, clChapterUnlock, clMemberProduct, imgRefresh,
          layoutChapterBottom, layoutChapterPrice, tvAdvertDesc, tvAdvertTitle, tvBookShield,
          tvJoinNow, tvUnlimitedExpire, tvUnlimitedHint, tvUnlimitedLayout, tvUnlimitedOriginPrice,
          tvUnlimitedPrice, tvUnlimitedSubTitle, tvUnlimitedTitle, unlockPriceError);
    }
    // getResourceName turns the numeric id into the package:type/entry form, for example ending in
    // id/chapter_price, so the message names the view without a lookup table.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
