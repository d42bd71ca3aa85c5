/*
 * Builds a holder for the activity_book_exit layout: inflate creates the layout from a
 * LayoutInflater, or bind takes a root that already exists. bind then finds twenty-three required
 * views by id and passes them to the constructor, which keeps each one in a public final field.
 * Callers read views from those fields instead of calling findViewById themselves. The root must
 * be a RelativeLayout and every id must resolve to a view of the declared class, or bind throws
 * before any object is created. Each call to inflate or bind does a fresh lookup and returns a new
 * instance.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.ZSToolBar;
import com.brirevik.android.app.ui.page.widget.banner.BannerViewPager;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

/**
 * Holds references only and never changes the views; every field is assigned once in the
 * constructor, so a binding stays tied to the one root it was built from.
 */
public final class ActivityBookExitBinding implements ViewBinding {
  /**
   * The object bind received and cast to RelativeLayout; getRoot returns it as the layout's top
   * view.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView beAdded;

  @NonNull
  public final BannerViewPager beBanner;

  @NonNull
  public final ZSToolBar beBar;

  @NonNull
  public final LinearLayout beBottom;

  @NonNull
  public final TextView beDesc;

  @NonNull
  public final LinearLayout beDetail;

  @NonNull
  public final ImageView beImgAdd;

  @NonNull
  public final RecyclerView beLabel;

  @NonNull
  public final TextView beLine;

  @NonNull
  public final RLinearLayout beNumber;

  @NonNull
  public final RTextView beReadNow;

  @NonNull
  public final TextView beTitle;

  @NonNull
  public final TextView beViews;

  @NonNull
  public final RTextView btnStartReading;

  @NonNull
  public final ImageView imgAudio;

  @NonNull
  public final ImageView imgAuthorAvatar;

  @NonNull
  public final RImageView ivBlueCover;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final View toolbarBackground;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvBookStatus;

  @NonNull
  public final TextView tvChapterCount;

  @NonNull
  public final RView vLine;

  public ActivityBookExitBinding(@NonNull RelativeLayout rootView, @NonNull TextView beAdded,
      @NonNull BannerViewPager beBanner, @NonNull ZSToolBar beBar, @NonNull LinearLayout beBottom,
      @NonNull TextView beDesc, @NonNull LinearLayout beDetail, @NonNull ImageView beImgAdd,
      @NonNull RecyclerView beLabel, @NonNull TextView beLine, @NonNull RLinearLayout beNumber,
      @NonNull RTextView beReadNow, @NonNull TextView beTitle, @NonNull TextView beViews,
      @NonNull RTextView btnStartReading, @NonNull ImageView imgAudio,
      @NonNull ImageView imgAuthorAvatar, @NonNull RImageView ivBlueCover,
      @NonNull NestedScrollView scrollView, @NonNull View toolbarBackground,
      @NonNull TextView tvAuthor, @NonNull TextView tvBookStatus, @NonNull TextView tvChapterCount,
      @NonNull RView vLine) {
    this.rootView = rootView;
    this.beAdded = beAdded;
    this.beBanner = beBanner;
    this.beBar = beBar;
    this.beBottom = beBottom;
    this.beDesc = beDesc;
    this.beDetail = beDetail;
    this.beImgAdd = beImgAdd;
    this.beLabel = beLabel;
    this.beLine = beLine;
    this.beNumber = beNumber;
    this.beReadNow = beReadNow;
    this.beTitle = beTitle;
    this.beViews = beViews;
    this.btnStartReading = btnStartReading;
    this.imgAudio = imgAudio;
    this.imgAuthorAvatar = imgAuthorAvatar;
    this.ivBlueCover = ivBlueCover;
    this.scrollView = scrollView;
    this.toolbarBackground = toolbarBackground;
    this.tvAuthor = tvAuthor;
    this.tvBookStatus = tvBookStatus;
    this.tvChapterCount = tvChapterCount;
    this.vLine = vLine;
  }

  /**
   * Narrows the ViewBinding return type from View to RelativeLayout, so callers can use
   * RelativeLayout methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater builds no LayoutParams from the root's layout_
   * attributes and the view stays detached.
   */
  @NonNull
  public static ActivityBookExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it
   * directly.
   */
  @NonNull
  public static ActivityBookExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build LayoutParams for the parent
    // while keeping attachment out of inflation.
    View root = inflater.inflate(R.layout.activity_book_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView and searches the inflated root, not the parent; if a view is
    // missing, the throw happens after the root has already been added.
    return bind(root);
  }

  /**
   * Lookups follow the alphabetical order of the ids, so the error names the first absent view in
   * that order: with both be_title and tv_author missing, the message names be_title. Each result
   * is assigned to a typed local, so a view under the right id but of another class fails with
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static ActivityBookExitBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The labeled block lets any failed lookup skip the return and go straight to the throw, while
    // id keeps the last id that was tried.
    missingId: {
      id = R.id.be_added;
      TextView beAdded = ViewBindings.findChildViewById(rootView, id);
      if (beAdded == null) {
        break missingId;
      }

      id = R.id.be_banner;
      BannerViewPager beBanner = ViewBindings.findChildViewById(rootView, id);
      if (beBanner == null) {
        break missingId;
      }

      id = R.id.be_bar;
      ZSToolBar beBar = ViewBindings.findChildViewById(rootView, id);
      if (beBar == null) {
        break missingId;
      }

      id = R.id.be_bottom;
      LinearLayout beBottom = ViewBindings.findChildViewById(rootView, id);
      if (beBottom == null) {
        break missingId;
      }

      id = R.id.be_desc;
      TextView beDesc = ViewBindings.findChildViewById(rootView, id);
      if (beDesc == null) {
        break missingId;
      }

      id = R.id.be_detail;
      LinearLayout beDetail = ViewBindings.findChildViewById(rootView, id);
      if (beDetail == null) {
        break missingId;
      }

      id = R.id.be_img_add;
      ImageView beImgAdd = ViewBindings.findChildViewById(rootView, id);
      if (beImgAdd == null) {
        break missingId;
      }

      id = R.id.be_label;
      RecyclerView beLabel = ViewBindings.findChildViewById(rootView, id);
      if (beLabel == null) {
        break missingId;
      }

      id = R.id.be_line;
      TextView beLine = ViewBindings.findChildViewById(rootView, id);
      if (beLine == null) {
        break missingId;
      }

      id = R.id.be_number;
      RLinearLayout beNumber = ViewBindings.findChildViewById(rootView, id);
      if (beNumber == null) {
        break missingId;
      }

      id = R.id.be_read_now;
      RTextView beReadNow = ViewBindings.findChildViewById(rootView, id);
      if (beReadNow == null) {
        break missingId;
      }

      id = R.id.be_title;
      TextView beTitle = ViewBindings.findChildViewById(rootView, id);
      if (beTitle == null) {
        break missingId;
      }

      id = R.id.be_views;
      TextView beViews = ViewBindings.findChildViewById(rootView, id);
      if (beViews == null) {
        break missingId;
      }

      id = R.id.btn_start_reading;
      RTextView btnStartReading = ViewBindings.findChildViewById(rootView, id);
      if (btnStartReading == null) {
        break missingId;
      }

      id = R.id.img_audio;
      ImageView imgAudio = ViewBindings.findChildViewById(rootView, id);
      if (imgAudio == null) {
        break missingId;
      }

      id = R.id.img_author_avatar;
      ImageView imgAuthorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAuthorAvatar == null) {
        break missingId;
      }

      id = R.id.iv_blue_cover;
      RImageView ivBlueCover = ViewBindings.findChildViewById(rootView, id);
      if (ivBlueCover == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar_background;
      View toolbarBackground = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackground == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_book_status;
      TextView tvBookStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBookStatus == null) {
        break missingId;
      }

      id = R.id.tv_chapter_count;
      TextView tvChapterCount = ViewBindings.findChildViewById(rootView, id);
      if (tvChapterCount == null) {
        break missingId;
      }

      id = R.id.v_line;
      RView vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout; it is
      // reached only after all twenty-three lookups succeed.
      return new ActivityBookExitBinding((RelativeLayout) rootView, beAdded, beBanner, beBar,
          beBottom, beDesc, beDetail, beImgAdd, beLabel, beLine, beNumber, beReadNow, beTitle,
          beViews, btnStartReading, imgAudio, imgAuthorAvatar, ivBlueCover, scrollView,
          toolbarBackground, tvAuthor, tvBookStatus, tvChapterCount, vLine);
    }
    // getResourceName gives the package:type/entry form, so the message ends in id/be_banner when
    // be_banner is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get an unchecked NullPointerException, so a layout that drops any of these ids fails
    // at bind time rather than later on first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
