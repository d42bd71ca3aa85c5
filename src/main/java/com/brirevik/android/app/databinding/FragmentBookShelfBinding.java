/*
 * Binds the fragment_book_shelf layout to 26 typed child fields plus the root. inflate builds the
 * tree, and bind looks up every child by id in alphabetical id order. If an id is not found, bind
 * throws a NullPointerException naming the first such id, so one absent id stops the whole bind.
 * Several fields use app widgets (RoundImageView, SingleFlowLayout, BannerViewPager,
 * ExposureLayout) or library ones (RTextView, RConstraintLayout, LottieAnimationView). The layout
 * must declare those classes, or subclasses, for each id, or the assignment in bind throws
 * ClassCastException.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.RoundImageView;
import com.brirevik.android.app.ui.page.widget.SingleFlowLayout;
import com.brirevik.android.app.ui.page.widget.banner.BannerViewPager;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class FragmentBookShelfBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BannerViewPager banner;

  @NonNull
  public final ConstraintLayout clTopRecommend;

  @NonNull
  public final RConstraintLayout clWidgetRecommend;

  /**
   * imgCover is a RoundImageView while the other image fields are plain ImageViews, so only this
   * id needs the layout to declare that widget.
   */
  @NonNull
  public final RoundImageView imgCover;

  @NonNull
  public final ImageView imgEdit;

  @NonNull
  public final ImageView imgShadow;

  @NonNull
  public final ImageView imgViewed;

  @NonNull
  public final ImageView imgWidgetClose;

  @NonNull
  public final LottieAnimationView lavReward;

  /**
   * An ExposureLayout from the app's widget package; bind requires it like every other field, so
   * the layout cannot leave it out.
   */
  @NonNull
  public final ExposureLayout layoutExposure;

  @NonNull
  public final LinearLayout llNoLibrary;

  @NonNull
  public final LinearLayout llNoResult;

  /**
   * The only RecyclerView in this binding.
   */
  @NonNull
  public final RecyclerView recycleViewLibrary;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SingleFlowLayout sflLabel;

  @NonNull
  public final TextView shelfTitle;

  @NonNull
  public final ConstraintLayout shelfTop;

  @NonNull
  public final RTextView tvDiscoverMore;

  @NonNull
  public final RTextView tvDiscoverMoreLibrary;

  @NonNull
  public final TextView tvRecommendWord;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final RTextView tvSellPoint;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RTextView tvWidgetAdd;

  @NonNull
  public final TextView tvWidgetSubTitle;

  @NonNull
  public final TextView tvWidgetTitle;

  public FragmentBookShelfBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerViewPager banner, @NonNull ConstraintLayout clTopRecommend,
      @NonNull RConstraintLayout clWidgetRecommend, @NonNull RoundImageView imgCover,
      @NonNull ImageView imgEdit, @NonNull ImageView imgShadow, @NonNull ImageView imgViewed,
      @NonNull ImageView imgWidgetClose, @NonNull LottieAnimationView lavReward,
      @NonNull ExposureLayout layoutExposure, @NonNull LinearLayout llNoLibrary,
      @NonNull LinearLayout llNoResult, @NonNull RecyclerView recycleViewLibrary,
      @NonNull NestedScrollView scrollView, @NonNull SingleFlowLayout sflLabel,
      @NonNull TextView shelfTitle, @NonNull ConstraintLayout shelfTop,
      @NonNull RTextView tvDiscoverMore, @NonNull RTextView tvDiscoverMoreLibrary,
      @NonNull TextView tvRecommendWord, @NonNull TextView tvScore,
      @NonNull RTextView tvSellPoint, @NonNull TextView tvTitle, @NonNull RTextView tvWidgetAdd,
      @NonNull TextView tvWidgetSubTitle, @NonNull TextView tvWidgetTitle) {
    this.rootView = rootView;
    this.banner = banner;
    this.clTopRecommend = clTopRecommend;
    this.clWidgetRecommend = clWidgetRecommend;
    this.imgCover = imgCover;
    this.imgEdit = imgEdit;
    this.imgShadow = imgShadow;
    this.imgViewed = imgViewed;
    this.imgWidgetClose = imgWidgetClose;
    this.lavReward = lavReward;
    this.layoutExposure = layoutExposure;
    this.llNoLibrary = llNoLibrary;
    this.llNoResult = llNoResult;
    this.recycleViewLibrary = recycleViewLibrary;
    this.scrollView = scrollView;
    this.sflLabel = sflLabel;
    this.shelfTitle = shelfTitle;
    this.shelfTop = shelfTop;
    this.tvDiscoverMore = tvDiscoverMore;
    this.tvDiscoverMoreLibrary = tvDiscoverMoreLibrary;
    this.tvRecommendWord = tvRecommendWord;
    this.tvScore = tvScore;
    this.tvSellPoint = tvSellPoint;
    this.tvTitle = tvTitle;
    this.tvWidgetAdd = tvWidgetAdd;
    this.tvWidgetSubTitle = tvWidgetSubTitle;
    this.tvWidgetTitle = tvWidgetTitle;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower ConstraintLayout type, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookShelfBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root element's layout_ attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookShelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false and attaching is done by hand, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_book_shelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookShelfBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups follow the ids in alphabetical order, the same order as the constructor's
      // parameters; banner is checked first, so a layout lacking banner reports banner even if
      // later ids are also missing.
      id = R.id.banner;
      BannerViewPager banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.cl_top_recommend;
      // ViewBindings.findChildViewById searches the children of rootView and their subtrees, not
      // rootView itself, so the root's own id is never matched.
      ConstraintLayout clTopRecommend = ViewBindings.findChildViewById(rootView, id);
      if (clTopRecommend == null) {
        break missingId;
      }

      id = R.id.cl_widget_recommend;
      // Assigned to RConstraintLayout, so a view of another class under cl_widget_recommend fails
      // here with ClassCastException rather than through the missing-id path.
      RConstraintLayout clWidgetRecommend = ViewBindings.findChildViewById(rootView, id);
      if (clWidgetRecommend == null) {
        break missingId;
      }

      id = R.id.img_cover;
      RoundImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.img_edit;
      ImageView imgEdit = ViewBindings.findChildViewById(rootView, id);
      if (imgEdit == null) {
        break missingId;
      }

      id = R.id.img_shadow;
      ImageView imgShadow = ViewBindings.findChildViewById(rootView, id);
      if (imgShadow == null) {
        break missingId;
      }

      id = R.id.img_viewed;
      ImageView imgViewed = ViewBindings.findChildViewById(rootView, id);
      if (imgViewed == null) {
        break missingId;
      }

      id = R.id.img_widget_close;
      ImageView imgWidgetClose = ViewBindings.findChildViewById(rootView, id);
      if (imgWidgetClose == null) {
        break missingId;
      }

      id = R.id.lav_reward;
      // The view under lav_reward must be a LottieAnimationView or a subclass; a plain ImageView
      // there breaks bind with ClassCastException.
      LottieAnimationView lavReward = ViewBindings.findChildViewById(rootView, id);
      if (lavReward == null) {
        break missingId;
      }

      id = R.id.layout_exposure;
      ExposureLayout layoutExposure = ViewBindings.findChildViewById(rootView, id);
      if (layoutExposure == null) {
        break missingId;
      }

      id = R.id.ll_no_library;
      LinearLayout llNoLibrary = ViewBindings.findChildViewById(rootView, id);
      if (llNoLibrary == null) {
        break missingId;
      }

      id = R.id.ll_no_result;
      LinearLayout llNoResult = ViewBindings.findChildViewById(rootView, id);
      if (llNoResult == null) {
        break missingId;
      }

      id = R.id.recycle_view_library;
      RecyclerView recycleViewLibrary = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewLibrary == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      // The search covers every descendant of rootView, so views nested inside this scroll view
      // are found from the root the same way.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sfl_label;
      SingleFlowLayout sflLabel = ViewBindings.findChildViewById(rootView, id);
      if (sflLabel == null) {
        break missingId;
      }

      id = R.id.shelf_title;
      TextView shelfTitle = ViewBindings.findChildViewById(rootView, id);
      if (shelfTitle == null) {
        break missingId;
      }

      id = R.id.shelf_top;
      ConstraintLayout shelfTop = ViewBindings.findChildViewById(rootView, id);
      if (shelfTop == null) {
        break missingId;
      }

      id = R.id.tv_discover_more;
      RTextView tvDiscoverMore = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscoverMore == null) {
        break missingId;
      }

      id = R.id.tv_discover_more_library;
      RTextView tvDiscoverMoreLibrary = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscoverMoreLibrary == null) {
        break missingId;
      }

      id = R.id.tv_recommend_word;
      TextView tvRecommendWord = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendWord == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      // tv_sell_point must be an RTextView while tv_score and tv_title around it are plain
      // TextViews, so the declared class matters for each id separately.
      id = R.id.tv_sell_point;
      RTextView tvSellPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvSellPoint == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_widget_add;
      RTextView tvWidgetAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetAdd == null) {
        break missingId;
      }

      id = R.id.tv_widget_sub_title;
      TextView tvWidgetSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_widget_title;
      TextView tvWidgetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetTitle == null) {
        break missingId;
      }

      // rootView is cast only once all 26 lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException here, and only when no id is missing.
      return new FragmentBookShelfBinding((ConstraintLayout) rootView, banner, clTopRecommend,
          clWidgetRecommend, imgCover, imgEdit, imgShadow, imgViewed, imgWidgetClose, lavReward,
          layoutExposure, llNoLibrary, llNoResult, recycleViewLibrary, scrollView, sflLabel,
          shelfTitle, shelfTop, tvDiscoverMore, tvDiscoverMoreLibrary, tvRecommendWord, tvScore,
          tvSellPoint, tvTitle, tvWidgetAdd, tvWidgetSubTitle, tvWidgetTitle);
    }
    // Example: if a layout keeps every id but drops tv_widget_title, only the last lookup fails,
    // id is R.id.tv_widget_title and the message ends with id/tv_widget_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
