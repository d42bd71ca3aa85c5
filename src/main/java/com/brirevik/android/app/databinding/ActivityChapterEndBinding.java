/*
 * Binds the activity_chapter_end layout: inflate creates it from a LayoutInflater, bind looks up
 * thirty required views under the root, and the constructor stores them with the root in public
 * final fields. Thirteen of the ids, such as be_added, scroll_view and v_line, are the same
 * constants the book exit binding uses. R.id values are app-wide, so each binding finds those
 * views in whichever layout it is given. The root must be a RelativeLayout and every id must
 * resolve to a view of the declared class, or bind throws and returns nothing. Each call produces
 * a new, independent instance.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.CommentView;
import com.brirevik.android.app.ui.page.widget.banner.BannerViewPager;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

/**
 * Instances come from the constructor, which bind calls; all fields are final, so a binding never
 * switches to views from another root.
 */
public final class ActivityChapterEndBinding implements ViewBinding {
  /**
   * The rootView argument of bind after its cast to RelativeLayout; getRoot hands back this same
   * object.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView beAdded;

  @NonNull
  public final LinearLayout beDetail;

  @NonNull
  public final RLinearLayout beNumber;

  @NonNull
  public final TextView beViews;

  @NonNull
  public final BannerViewPager ceBanner;

  @NonNull
  public final LinearLayout ceBottom;

  @NonNull
  public final TextView ceChapterContent;

  @NonNull
  public final RTextView ceChapterMore;

  @NonNull
  public final TextView ceChapterTitle;

  @NonNull
  public final ImageView ceImgAdd;

  @NonNull
  public final RecyclerView ceLabel;

  @NonNull
  public final TextView ceMain;

  @NonNull
  public final RTextView ceReadNow;

  @NonNull
  public final TextView ceSecond;

  @NonNull
  public final TextView ceTitle;

  /**
   * Declared as CommentView, so bind fails with ClassCastException if the view under
   * comment_layout is of any other class.
   */
  @NonNull
  public final CommentView commentLayout;

  @NonNull
  public final AppCompatTextView iconBack;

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

  /**
   * Declared as ConstraintLayout; moving top_view to another container type means changing this
   * field, the constructor parameter and the local in bind together.
   */
  @NonNull
  public final ConstraintLayout topView;

  @NonNull
  public final AppCompatTextView topViewBounds;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvBookStatus;

  @NonNull
  public final TextView tvChapterCount;

  @NonNull
  public final AppCompatTextView tvDiscover;

  @NonNull
  public final AppCompatTextView tvLibrary;

  @NonNull
  public final RView vLine;

  public ActivityChapterEndBinding(@NonNull RelativeLayout rootView, @NonNull TextView beAdded,
      @NonNull LinearLayout beDetail, @NonNull RLinearLayout beNumber, @NonNull TextView beViews,
      @NonNull BannerViewPager ceBanner, @NonNull LinearLayout ceBottom,
      @NonNull TextView ceChapterContent, @NonNull RTextView ceChapterMore,
      @NonNull TextView ceChapterTitle, @NonNull ImageView ceImgAdd, @NonNull RecyclerView ceLabel,
      @NonNull TextView ceMain, @NonNull RTextView ceReadNow, @NonNull TextView ceSecond,
      @NonNull TextView ceTitle, @NonNull CommentView commentLayout,
      @NonNull AppCompatTextView iconBack, @NonNull ImageView imgAudio,
      @NonNull ImageView imgAuthorAvatar, @NonNull RImageView ivBlueCover,
      @NonNull NestedScrollView scrollView, @NonNull View toolbarBackground,
      @NonNull ConstraintLayout topView, @NonNull AppCompatTextView topViewBounds,
      @NonNull TextView tvAuthor, @NonNull TextView tvBookStatus, @NonNull TextView tvChapterCount,
      @NonNull AppCompatTextView tvDiscover, @NonNull AppCompatTextView tvLibrary,
      @NonNull RView vLine) {
    // Plain assignments only: the constructor does no lookup, so any view passed in here is stored
    // as given.
    this.rootView = rootView;
    this.beAdded = beAdded;
    this.beDetail = beDetail;
    this.beNumber = beNumber;
    this.beViews = beViews;
    this.ceBanner = ceBanner;
    this.ceBottom = ceBottom;
    this.ceChapterContent = ceChapterContent;
    this.ceChapterMore = ceChapterMore;
    this.ceChapterTitle = ceChapterTitle;
    this.ceImgAdd = ceImgAdd;
    this.ceLabel = ceLabel;
    this.ceMain = ceMain;
    this.ceReadNow = ceReadNow;
    this.ceSecond = ceSecond;
    this.ceTitle = ceTitle;
    this.commentLayout = commentLayout;
    this.iconBack = iconBack;
    this.imgAudio = imgAudio;
    this.imgAuthorAvatar = imgAuthorAvatar;
    this.ivBlueCover = ivBlueCover;
    this.scrollView = scrollView;
    this.toolbarBackground = toolbarBackground;
    this.topView = topView;
    this.topViewBounds = topViewBounds;
    this.tvAuthor = tvAuthor;
    this.tvBookStatus = tvBookStatus;
    this.tvChapterCount = tvChapterCount;
    this.tvDiscover = tvDiscover;
    this.tvLibrary = tvLibrary;
    this.vLine = vLine;
  }

  /**
   * Returns rootView typed as RelativeLayout, narrowing ViewBinding's View return so callers need
   * no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so no LayoutParams come from the root's layout_ attributes and the view is
   * returned unattached.
   */
  @NonNull
  public static ActivityChapterEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since the inflated root is added to it
   * directly.
   */
  @NonNull
  public static ActivityChapterEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while passing false as attachToRoot lets LayoutInflater create matching
    // LayoutParams but keeps the view out of the parent until the next step.
    View root = inflater.inflate(R.layout.activity_chapter_end, parent, false);
    // Attaching happens before bind, so if any required view is missing, the exception is thrown
    // with the root already inside the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the alphabetical order of the ids, so when several are absent only the first in
   * that order is reported: with ce_main and tv_library both missing, the message names ce_main.
   * Results are assigned to typed locals, so a view of the wrong class under a correct id ends in
   * ClassCastException, not in the missing-view error.
   */
  @NonNull
  public static ActivityChapterEndBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Breaking out of the labeled block skips the constructor call and lands at the throw; id
    // still holds the id whose lookup failed.
    missingId: {
      id = R.id.be_added;
      TextView beAdded = ViewBindings.findChildViewById(rootView, id);
      if (beAdded == null) {
        break missingId;
      }

      id = R.id.be_detail;
      LinearLayout beDetail = ViewBindings.findChildViewById(rootView, id);
      if (beDetail == null) {
        break missingId;
      }

      id = R.id.be_number;
      RLinearLayout beNumber = ViewBindings.findChildViewById(rootView, id);
      if (beNumber == null) {
        break missingId;
      }

      id = R.id.be_views;
      TextView beViews = ViewBindings.findChildViewById(rootView, id);
      if (beViews == null) {
        break missingId;
      }

      id = R.id.ce_banner;
      BannerViewPager ceBanner = ViewBindings.findChildViewById(rootView, id);
      if (ceBanner == null) {
        break missingId;
      }

      id = R.id.ce_bottom;
      LinearLayout ceBottom = ViewBindings.findChildViewById(rootView, id);
      if (ceBottom == null) {
        break missingId;
      }

      id = R.id.ce_chapter_content;
      TextView ceChapterContent = ViewBindings.findChildViewById(rootView, id);
      if (ceChapterContent == null) {
        break missingId;
      }

      id = R.id.ce_chapter_more;
      RTextView ceChapterMore = ViewBindings.findChildViewById(rootView, id);
      if (ceChapterMore == null) {
        break missingId;
      }

      id = R.id.ce_chapter_title;
      TextView ceChapterTitle = ViewBindings.findChildViewById(rootView, id);
      if (ceChapterTitle == null) {
        break missingId;
      }

      id = R.id.ce_img_add;
      ImageView ceImgAdd = ViewBindings.findChildViewById(rootView, id);
      if (ceImgAdd == null) {
        break missingId;
      }

      id = R.id.ce_label;
      RecyclerView ceLabel = ViewBindings.findChildViewById(rootView, id);
      if (ceLabel == null) {
        break missingId;
      }

      id = R.id.ce_main;
      TextView ceMain = ViewBindings.findChildViewById(rootView, id);
      if (ceMain == null) {
        break missingId;
      }

      id = R.id.ce_read_now;
      RTextView ceReadNow = ViewBindings.findChildViewById(rootView, id);
      if (ceReadNow == null) {
        break missingId;
      }

      id = R.id.ce_second;
      TextView ceSecond = ViewBindings.findChildViewById(rootView, id);
      if (ceSecond == null) {
        break missingId;
      }

      id = R.id.ce_title;
      TextView ceTitle = ViewBindings.findChildViewById(rootView, id);
      if (ceTitle == null) {
        break missingId;
      }

      id = R.id.comment_layout;
      CommentView commentLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.icon_back;
      AppCompatTextView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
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

      id = R.id.top_view;
      // A view of another class under top_view fails here on the assignment, before the lookups
      // that follow it run.
      ConstraintLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.top_view_bounds;
      AppCompatTextView topViewBounds = ViewBindings.findChildViewById(rootView, id);
      if (topViewBounds == null) {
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

      id = R.id.tv_discover;
      AppCompatTextView tvDiscover = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscover == null) {
        break missingId;
      }

      id = R.id.tv_library;
      AppCompatTextView tvLibrary = ViewBindings.findChildViewById(rootView, id);
      if (tvLibrary == null) {
        break missingId;
      }

      id = R.id.v_line;
      RView vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // Runs only after all thirty lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new ActivityChapterEndBinding((RelativeLayout) rootView, beAdded, beDetail, beNumber,
          beViews, ceBanner, ceBottom, ceChapterContent, ceChapterMore, ceChapterTitle, ceImgAdd,
          ceLabel, ceMain, ceReadNow, ceSecond, ceTitle, commentLayout, iconBack, imgAudio,
          imgAuthorAvatar, ivBlueCover, scrollView, toolbarBackground, topView, topViewBounds,
          tvAuthor, tvBookStatus, tvChapterCount, tvDiscover, tvLibrary, vLine);
    }
    // getResourceName returns package:type/entry, so the message ends in id/ce_banner when
    // ce_banner is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The unchecked NullPointerException surfaces from inflate or bind, so removing or renaming
    // any of these ids in the layout breaks binding at once.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
