/*
 * Binds the book end mask content into a parent supplied by the caller rather than into a root of
 * its own. inflate adds the layout's views to that parent, and bind then treats the parent as the
 * root, so getRoot returns the caller's container. bind resolves twenty-seven descendant views in
 * a fixed order, and the first one missing aborts with a NullPointerException naming its resource.
 * All fields are final and set once by the constructor.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.CalculatingTextView;
import com.brirevik.android.app.ui.page.widget.GradientConstraintLayout;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

public final class LayoutBookEndMaskBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever view bind received, usually the parent given to
   * inflate; no cast to a layout class is made.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final View bottomView;

  @NonNull
  public final CalculatingTextView chapterPriceCalculating;

  @NonNull
  public final RLinearLayout chapterShield;

  @NonNull
  public final ConstraintLayout clPriceInfo;

  @NonNull
  public final GradientConstraintLayout clRecommendBook;

  @NonNull
  public final ConstraintLayout clUnlimited;

  @NonNull
  public final ConstraintLayout clUnlimitedSecond;

  @NonNull
  public final ConstraintLayout clUnlockFullBook;

  @NonNull
  public final ExposureLayout layoutExposure;

  @NonNull
  public final View topView;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final RTextView tvDiscount;

  @NonNull
  public final RTextView tvJoinNow;

  @NonNull
  public final TextView tvNetError;

  @NonNull
  public final TextView tvNoAd;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRecommendForYou;

  @NonNull
  public final TextView tvSwip;

  @NonNull
  public final TextView tvUnlimitedHint;

  @NonNull
  public final TextView tvUnlimitedNetError;

  @NonNull
  public final TextView tvUnlimitedPrice;

  @NonNull
  public final TextView tvUnlimitedSubtitle;

  @NonNull
  public final TextView tvUnlimitedTitle;

  @NonNull
  public final RTextView tvUnlock;

  @NonNull
  public final TextView tvUnlockFullBook;

  @NonNull
  public final CalculatingTextView unlimitedChapterPriceCalculating;

  /**
   * Takes the root followed by the twenty-seven views in the same alphabetical ID order that bind
   * uses. Two arguments of the same type, such as two TextViews, can be swapped and still compile,
   * so both lists must stay aligned when a view is added.
   */
  public LayoutBookEndMaskBinding(@NonNull View rootView, @NonNull View bottomView,
      @NonNull CalculatingTextView chapterPriceCalculating, @NonNull RLinearLayout chapterShield,
      @NonNull ConstraintLayout clPriceInfo, @NonNull GradientConstraintLayout clRecommendBook,
      @NonNull ConstraintLayout clUnlimited, @NonNull ConstraintLayout clUnlimitedSecond,
      @NonNull ConstraintLayout clUnlockFullBook, @NonNull ExposureLayout layoutExposure,
      @NonNull View topView, @NonNull TextView tvBookName, @NonNull RTextView tvDiscount,
      @NonNull RTextView tvJoinNow, @NonNull TextView tvNetError, @NonNull TextView tvNoAd,
      @NonNull TextView tvOriginalPrice, @NonNull TextView tvPrice,
      @NonNull TextView tvRecommendForYou, @NonNull TextView tvSwip,
      @NonNull TextView tvUnlimitedHint, @NonNull TextView tvUnlimitedNetError,
      @NonNull TextView tvUnlimitedPrice, @NonNull TextView tvUnlimitedSubtitle,
      @NonNull TextView tvUnlimitedTitle, @NonNull RTextView tvUnlock,
      @NonNull TextView tvUnlockFullBook,
      @NonNull CalculatingTextView unlimitedChapterPriceCalculating) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.chapterPriceCalculating = chapterPriceCalculating;
    this.chapterShield = chapterShield;
    this.clPriceInfo = clPriceInfo;
    this.clRecommendBook = clRecommendBook;
    this.clUnlimited = clUnlimited;
    this.clUnlimitedSecond = clUnlimitedSecond;
    this.clUnlockFullBook = clUnlockFullBook;
    this.layoutExposure = layoutExposure;
    this.topView = topView;
    this.tvBookName = tvBookName;
    this.tvDiscount = tvDiscount;
    this.tvJoinNow = tvJoinNow;
    this.tvNetError = tvNetError;
    this.tvNoAd = tvNoAd;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPrice = tvPrice;
    this.tvRecommendForYou = tvRecommendForYou;
    this.tvSwip = tvSwip;
    this.tvUnlimitedHint = tvUnlimitedHint;
    this.tvUnlimitedNetError = tvUnlimitedNetError;
    this.tvUnlimitedPrice = tvUnlimitedPrice;
    this.tvUnlimitedSubtitle = tvUnlimitedSubtitle;
    this.tvUnlimitedTitle = tvUnlimitedTitle;
    this.tvUnlock = tvUnlock;
    this.tvUnlockFullBook = tvUnlockFullBook;
    this.unlimitedChapterPriceCalculating = unlimitedChapterPriceCalculating;
  }

  /**
   * Returns the view bind was called with; after inflate, that is the caller's parent, not a view
   * created by this layout.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookEndMaskBinding bind(@NonNull View rootView) {
    // Each step stores the ID here before its lookup. When a lookup returns null and the break
    // leaves the labeled block, id still identifies the view that was missing.
    int id;
    missingId: {
      // Lookups search below rootView in this order. If both tv_price and tv_unlock were absent,
      // tv_price is checked first, id is R.id.tv_price when the block is left, and only that name
      // appears in the message.
      id = R.id.bottom_view;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.chapter_price_calculating;
      // The view found is cast to the declared type of the local, so a view of another class under
      // this ID fails with ClassCastException rather than with the missing-view message.
      CalculatingTextView chapterPriceCalculating = ViewBindings.findChildViewById(rootView, id);
      if (chapterPriceCalculating == null) {
        break missingId;
      }

      id = R.id.chapter_shield;
      RLinearLayout chapterShield = ViewBindings.findChildViewById(rootView, id);
      if (chapterShield == null) {
        break missingId;
      }

      id = R.id.cl_price_info;
      ConstraintLayout clPriceInfo = ViewBindings.findChildViewById(rootView, id);
      if (clPriceInfo == null) {
        break missingId;
      }

      id = R.id.cl_recommend_book;
      GradientConstraintLayout clRecommendBook = ViewBindings.findChildViewById(rootView, id);
      if (clRecommendBook == null) {
        break missingId;
      }

      id = R.id.cl_unlimited;
      ConstraintLayout clUnlimited = ViewBindings.findChildViewById(rootView, id);
      if (clUnlimited == null) {
        break missingId;
      }

      id = R.id.cl_unlimited_second;
      ConstraintLayout clUnlimitedSecond = ViewBindings.findChildViewById(rootView, id);
      if (clUnlimitedSecond == null) {
        break missingId;
      }

      id = R.id.cl_unlock_full_book;
      ConstraintLayout clUnlockFullBook = ViewBindings.findChildViewById(rootView, id);
      if (clUnlockFullBook == null) {
        break missingId;
      }

      id = R.id.layout_exposure;
      ExposureLayout layoutExposure = ViewBindings.findChildViewById(rootView, id);
      if (layoutExposure == null) {
        break missingId;
      }

      id = R.id.top_view;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      RTextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_join_now;
      RTextView tvJoinNow = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinNow == null) {
        break missingId;
      }

      id = R.id.tv_net_error;
      TextView tvNetError = ViewBindings.findChildViewById(rootView, id);
      if (tvNetError == null) {
        break missingId;
      }

      id = R.id.tv_no_ad;
      TextView tvNoAd = ViewBindings.findChildViewById(rootView, id);
      if (tvNoAd == null) {
        break missingId;
      }

      id = R.id.tv_original_price;
      TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_recommend_for_you;
      TextView tvRecommendForYou = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendForYou == null) {
        break missingId;
      }

      id = R.id.tv_swip;
      TextView tvSwip = ViewBindings.findChildViewById(rootView, id);
      if (tvSwip == null) {
        break missingId;
      }

      id = R.id.tv_unlimited_hint;
      TextView tvUnlimitedHint = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlimitedHint == null) {
        break missingId;
      }

      id = R.id.tv_unlimited_net_error;
      TextView tvUnlimitedNetError = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlimitedNetError == null) {
        break missingId;
      }

      id = R.id.tv_unlimited_price;
      TextView tvUnlimitedPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlimitedPrice == null) {
        break missingId;
      }

      id = R.id.tv_unlimited_subtitle;
      TextView tvUnlimitedSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlimitedSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_unlimited_title;
      TextView tvUnlimitedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlimitedTitle == null) {
        break missingId;
      }

      id = R.id.tv_unlock;
      RTextView tvUnlock = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlock == null) {
        break missingId;
      }

      id = R.id.tv_unlock_full_book;
      TextView tvUnlockFullBook = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlockFullBook == null) {
        break missingId;
      }

      // This is the last lookup. Passing it means all twenty-seven IDs resolved, so every
      // constructor argument is non-null.
      id = R.id.unlimited_chapter_price_calculating;
      CalculatingTextView unlimitedChapterPriceCalculating = ViewBindings.findChildViewById(rootView, id);
      if (unlimitedChapterPriceCalculating == null) {
        break missingId;
      }

      // The root is passed without a cast, so any View containing all of these IDs can be bound.
      return new LayoutBookEndMaskBinding(rootView, bottomView, chapterPriceCalculating,
          chapterShield, clPriceInfo, clRecommendBook, clUnlimited, clUnlimitedSecond,
          clUnlockFullBook, layoutExposure, topView, tvBookName, tvDiscount, tvJoinNow, tvNetError,
          tvNoAd, tvOriginalPrice, tvPrice, tvRecommendForYou, tvSwip, tvUnlimitedHint,
          tvUnlimitedNetError, tvUnlimitedPrice, tvUnlimitedSubtitle, tvUnlimitedTitle, tvUnlock,
          tvUnlockFullBook, unlimitedChapterPriceCalculating);
    }
    // Reached only through a break. getResourceName converts the stored ID to its full name, such
    // as one ending in id/tv_unlock, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Only a parent-taking form exists, because the views are inflated directly into parent and
   * bound there; there is no detached variant.
   */
  @NonNull
  public static LayoutBookEndMaskBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so this check makes a null parent fail
    // at once with the message "parent" instead of failing inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the inflated views to parent, so
    // they are below parent before bind searches it.
    inflater.inflate(R.layout.layout_book_end_mask, parent);
    // Binding parent rather than the inflated result makes parent the holder's root. The lookups
    // then search all of parent's children, including any it held before this call.
    return bind(parent);
  }
}
