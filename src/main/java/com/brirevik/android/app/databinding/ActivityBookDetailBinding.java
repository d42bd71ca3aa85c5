/*
 * Holds typed references to every required view of the activity_book_detail layout, so callers
 * reach each view through a field instead of looking it up by ID. The inflate methods build the
 * view tree from that layout and pass its root to bind. bind looks up each required child by ID
 * and hands them all, with the root cast to ConstraintLayout, to the constructor. Fields are final
 * and set once, and the binding holds no other state. A tree lacking any required ID makes bind
 * throw instead of returning a partly filled binding.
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.BookImageView;
import com.brirevik.android.app.ui.page.book.view.CommentView;
import com.brirevik.android.app.ui.page.widget.ExpandableTextView;
import com.brirevik.android.app.ui.page.widget.RecyclerViewAtViewPager2;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing this
 * layout's fields; bind creates an instance only after every lookup has returned a view.
 */
public final class ActivityBookDetailBinding implements ViewBinding {
  /**
   * The top of the inflated tree; bind casts whatever view it receives to this type, so a layout
   * whose root is some other class fails at that cast.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final LinearLayout chapterInfoLayout;

  @NonNull
  public final LinearLayout chapterLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final CommentView commentLayout;

  @NonNull
  public final TextView deAdded;

  @NonNull
  public final TextView deViews;

  @NonNull
  public final ImageView imgAdd;

  @NonNull
  public final ImageView imgAudio;

  @NonNull
  public final ImageView imgAuthorAvatar;

  @NonNull
  public final ImageView imgBack;

  /**
   * Typed as the app's own BookImageView, so the view carrying this ID in the layout must be that
   * class or a subclass of it.
   */
  @NonNull
  public final BookImageView imgCover;

  @NonNull
  public final RImageView imgCoverBlur;

  @NonNull
  public final ImageView imgError;

  @NonNull
  public final ImageView imgErrorBack;

  /**
   * A CoordinatorLayout found by ID below the root; it is a separate view from rootView and is not
   * what getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout llCoordinator;

  @NonNull
  public final RLinearLayout lyCount;

  @NonNull
  public final RecyclerView recycleLabel;

  @NonNull
  public final RecyclerViewAtViewPager2 recycleViewRecommend;

  /**
   * Found by ID inside the tree like the other fields, so it is a different view from rootView
   * even though both are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout rootGlobalError;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvBookStatus;

  @NonNull
  public final TextView tvChapterContent;

  @NonNull
  public final TextView tvChapterCount;

  @NonNull
  public final TextView tvChapterInfo;

  @NonNull
  public final TextView tvChapterName;

  @NonNull
  public final TextView tvCopyright;

  @NonNull
  public final TextView tvCustomer;

  @NonNull
  public final ExpandableTextView tvDescription;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final RTextView tvReadNow;

  /**
   * Declared as LinearLayout despite its prefix, so TextView methods are not available on it
   * without a cast that would fail.
   */
  @NonNull
  public final LinearLayout tvRecommend;

  @NonNull
  public final RTextView tvRetry;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvViewMore;

  @NonNull
  public final RView vLine;

  /**
   * Typed as plain View, so only View methods can be called on it without a cast.
   */
  @NonNull
  public final View vLineCount;

  /**
   * Stores each argument exactly as given with no null checks; the NonNull annotations only inform
   * tools, and bind is the path that guarantees every argument was actually found.
   */
  public ActivityBookDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LinearLayout chapterInfoLayout,
      @NonNull LinearLayout chapterLayout,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull CommentView commentLayout, @NonNull TextView deAdded, @NonNull TextView deViews,
      @NonNull ImageView imgAdd, @NonNull ImageView imgAudio, @NonNull ImageView imgAuthorAvatar,
      @NonNull ImageView imgBack, @NonNull BookImageView imgCover,
      @NonNull RImageView imgCoverBlur, @NonNull ImageView imgError,
      @NonNull ImageView imgErrorBack, @NonNull CoordinatorLayout llCoordinator,
      @NonNull RLinearLayout lyCount, @NonNull RecyclerView recycleLabel,
      @NonNull RecyclerViewAtViewPager2 recycleViewRecommend,
      @NonNull ConstraintLayout rootGlobalError, @NonNull NestedScrollView scrollView,
      @NonNull Toolbar toolbar, @NonNull TextView tvAuthor, @NonNull TextView tvBookName,
      @NonNull TextView tvBookStatus, @NonNull TextView tvChapterContent,
      @NonNull TextView tvChapterCount, @NonNull TextView tvChapterInfo,
      @NonNull TextView tvChapterName, @NonNull TextView tvCopyright, @NonNull TextView tvCustomer,
      @NonNull ExpandableTextView tvDescription, @NonNull TextView tvError,
      @NonNull RTextView tvReadNow, @NonNull LinearLayout tvRecommend, @NonNull RTextView tvRetry,
      @NonNull TextView tvShare, @NonNull TextView tvTitle, @NonNull TextView tvViewMore,
      @NonNull RView vLine, @NonNull View vLineCount) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.chapterInfoLayout = chapterInfoLayout;
    this.chapterLayout = chapterLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.commentLayout = commentLayout;
    this.deAdded = deAdded;
    this.deViews = deViews;
    this.imgAdd = imgAdd;
    this.imgAudio = imgAudio;
    this.imgAuthorAvatar = imgAuthorAvatar;
    this.imgBack = imgBack;
    this.imgCover = imgCover;
    this.imgCoverBlur = imgCoverBlur;
    this.imgError = imgError;
    this.imgErrorBack = imgErrorBack;
    this.llCoordinator = llCoordinator;
    this.lyCount = lyCount;
    this.recycleLabel = recycleLabel;
    this.recycleViewRecommend = recycleViewRecommend;
    this.rootGlobalError = rootGlobalError;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.tvAuthor = tvAuthor;
    this.tvBookName = tvBookName;
    this.tvBookStatus = tvBookStatus;
    this.tvChapterContent = tvChapterContent;
    this.tvChapterCount = tvChapterCount;
    this.tvChapterInfo = tvChapterInfo;
    this.tvChapterName = tvChapterName;
    this.tvCopyright = tvCopyright;
    this.tvCustomer = tvCustomer;
    this.tvDescription = tvDescription;
    this.tvError = tvError;
    this.tvReadNow = tvReadNow;
    this.tvRecommend = tvRecommend;
    this.tvRetry = tvRetry;
    this.tvShare = tvShare;
    this.tvTitle = tvTitle;
    this.tvViewMore = tvViewMore;
    this.vLine = vLine;
    this.vLineCount = vLineCount;
  }

  /**
   * Returns the same view that bind received, so the caller gets the whole tree rather than any
   * one child.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and false, so the returned tree is detached and the root's layout parameters
   * are not resolved against any container.
   */
  @NonNull
  public static ActivityBookDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the inflater returns the layout's own root
    // rather than the parent; the parent is still passed so the root's layout parameters are built
    // for that parent's type.
    View root = inflater.inflate(R.layout.activity_book_detail, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it here;
    // a null parent then throws NullPointerException even though the parameter is marked Nullable.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the optional addView, so if a required ID is missing the exception comes after
    // the root has already been added to the parent.
    return bind(root);
  }

  /**
   * Accepts any view, not only one just inflated; lookups search the root's descendants by ID in
   * field order, so when several views are missing the exception names only the first one in this
   * order.
   */
  @NonNull
  public static ActivityBookDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be reported by name.
    int id;
    // The labeled block is left early only through a break, so code after the block runs only when
    // a lookup returned null, and by then id holds the ID that was not found.
    missingId: {
      // Example: if the layout has no app_bar_layout, the check below breaks out with id still
      // equal to R.id.app_bar_layout, and the exception message names that resource.
      id = R.id.app_bar_layout;
      // The lookup is generic and the result is cast to the local's declared type, so a view with
      // this ID but an incompatible class throws ClassCastException here rather than the
      // missing-view error.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.chapter_info_layout;
      LinearLayout chapterInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (chapterInfoLayout == null) {
        break missingId;
      }

      id = R.id.chapter_layout;
      LinearLayout chapterLayout = ViewBindings.findChildViewById(rootView, id);
      if (chapterLayout == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.comment_layout;
      CommentView commentLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.de_added;
      TextView deAdded = ViewBindings.findChildViewById(rootView, id);
      if (deAdded == null) {
        break missingId;
      }

      id = R.id.de_views;
      TextView deViews = ViewBindings.findChildViewById(rootView, id);
      if (deViews == null) {
        break missingId;
      }

      id = R.id.img_add;
      ImageView imgAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgAdd == null) {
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

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_cover;
      BookImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.img_cover_blur;
      RImageView imgCoverBlur = ViewBindings.findChildViewById(rootView, id);
      if (imgCoverBlur == null) {
        break missingId;
      }

      id = R.id.img_error;
      ImageView imgError = ViewBindings.findChildViewById(rootView, id);
      if (imgError == null) {
        break missingId;
      }

      id = R.id.img_error_back;
      ImageView imgErrorBack = ViewBindings.findChildViewById(rootView, id);
      if (imgErrorBack == null) {
        break missingId;
      }

      id = R.id.ll_coordinator;
      CoordinatorLayout llCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (llCoordinator == null) {
        break missingId;
      }

      id = R.id.ly_count;
      RLinearLayout lyCount = ViewBindings.findChildViewById(rootView, id);
      if (lyCount == null) {
        break missingId;
      }

      id = R.id.recycle_label;
      RecyclerView recycleLabel = ViewBindings.findChildViewById(rootView, id);
      if (recycleLabel == null) {
        break missingId;
      }

      id = R.id.recycle_view_recommend;
      RecyclerViewAtViewPager2 recycleViewRecommend = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewRecommend == null) {
        break missingId;
      }

      id = R.id.root_global_error;
      ConstraintLayout rootGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (rootGlobalError == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Typed as the androidx Toolbar, so a platform Toolbar with this ID would fail the cast in
      // this lookup.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_book_status;
      TextView tvBookStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBookStatus == null) {
        break missingId;
      }

      id = R.id.tv_chapter_content;
      TextView tvChapterContent = ViewBindings.findChildViewById(rootView, id);
      if (tvChapterContent == null) {
        break missingId;
      }

      id = R.id.tv_chapter_count;
      TextView tvChapterCount = ViewBindings.findChildViewById(rootView, id);
      if (tvChapterCount == null) {
        break missingId;
      }

      id = R.id.tv_chapter_info;
      TextView tvChapterInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvChapterInfo == null) {
        break missingId;
      }

      id = R.id.tv_chapter_name;
      TextView tvChapterName = ViewBindings.findChildViewById(rootView, id);
      if (tvChapterName == null) {
        break missingId;
      }

      id = R.id.tv_copyright;
      TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.tv_customer;
      TextView tvCustomer = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomer == null) {
        break missingId;
      }

      id = R.id.tv_description;
      ExpandableTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_read_now;
      RTextView tvReadNow = ViewBindings.findChildViewById(rootView, id);
      if (tvReadNow == null) {
        break missingId;
      }

      id = R.id.tv_recommend;
      LinearLayout tvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommend == null) {
        break missingId;
      }

      id = R.id.tv_retry;
      RTextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_view_more;
      TextView tvViewMore = ViewBindings.findChildViewById(rootView, id);
      if (tvViewMore == null) {
        break missingId;
      }

      id = R.id.v_line;
      RView vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // After this last check passes, every local is assigned and non-null, which is why the
      // constructor call sits inside the block.
      id = R.id.v_line_count;
      View vLineCount = ViewBindings.findChildViewById(rootView, id);
      if (vLineCount == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly; many share the TextView
      // type, so swapping two would still compile but would bind each field to the wrong view.
      return new ActivityBookDetailBinding((ConstraintLayout) rootView, appBarLayout,
          chapterInfoLayout, chapterLayout, collapsingToolbarLayout, commentLayout, deAdded,
          deViews, imgAdd, imgAudio, imgAuthorAvatar, imgBack, imgCover, imgCoverBlur, imgError,
          imgErrorBack, llCoordinator, lyCount, recycleLabel, recycleViewRecommend,
          rootGlobalError, scrollView, toolbar, tvAuthor, tvBookName, tvBookStatus,
          tvChapterContent, tvChapterCount, tvChapterInfo, tvChapterName, tvCopyright, tvCustomer,
          tvDescription, tvError, tvReadNow, tvRecommend, tvRetry, tvShare, tvTitle, tvViewMore,
          vLine, vLineCount);
    }
    // getResourceName turns the numeric ID into its full resource name for the message, and it
    // throws Resources.NotFoundException if the ID cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to handle a missing view must catch NullPointerException; the message is
    // the fixed prefix followed by the name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
