/*
 * Holds typed references to each id-bearing view of the activity_genre_tag_search layout: a
 * toolbar, an included error layout, several linear containers, five recycler lists, a refresh
 * container and labels. The inflate methods inflate the layout and pass its root to bind, or
 * callers can call bind directly on a tree that is already inflated. bind looks up each view in a
 * fixed order and fails on the first one absent, so an instance it builds never holds a null
 * field. Every field is final and set once by the constructor, so the binding reflects the tree as
 * it was at bind time.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.ZSToolBar;
import com.ruffian.library.widget.RTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityGenreTagSearchBinding implements ViewBinding {
  /**
   * The layout's top view, and the same reference getRoot returns; bind obtains it by casting the
   * view it is given, not by a lookup.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar bar;

  /**
   * A nested binding for the included error layout rather than a view; bind builds it from the
   * view found under include_global_error.
   */
  @NonNull
  public final LayoutGlobalErrorBinding includeGlobalError;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llNoResult;

  @NonNull
  public final LinearLayout llSortBy;

  @NonNull
  public final LinearLayout llStatus;

  @NonNull
  public final LinearLayout llWordCount;

  @NonNull
  public final RecyclerView recycleViewBook;

  @NonNull
  public final RecyclerView recycleViewSortBy;

  @NonNull
  public final RecyclerView recycleViewStatus;

  @NonNull
  public final RecyclerView recycleViewTag;

  @NonNull
  public final RecyclerView recycleViewWordCount;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RelativeLayout rlSecondTag;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final RTextView tvMoreCount;

  @NonNull
  public final TextView tvSortBy;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvWordCount;

  /**
   * Only stores references and checks nothing, so a direct caller must supply views from one tree;
   * bind is what guarantees they all exist.
   */
  public ActivityGenreTagSearchBinding(@NonNull ConstraintLayout rootView, @NonNull ZSToolBar bar,
      @NonNull LayoutGlobalErrorBinding includeGlobalError, @NonNull LinearLayout llContent,
      @NonNull LinearLayout llNoResult, @NonNull LinearLayout llSortBy,
      @NonNull LinearLayout llStatus, @NonNull LinearLayout llWordCount,
      @NonNull RecyclerView recycleViewBook, @NonNull RecyclerView recycleViewSortBy,
      @NonNull RecyclerView recycleViewStatus, @NonNull RecyclerView recycleViewTag,
      @NonNull RecyclerView recycleViewWordCount, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RelativeLayout rlSecondTag, @NonNull TextView tvMore, @NonNull RTextView tvMoreCount,
      @NonNull TextView tvSortBy, @NonNull TextView tvStatus, @NonNull TextView tvWordCount) {
    this.rootView = rootView;
    this.bar = bar;
    this.includeGlobalError = includeGlobalError;
    this.llContent = llContent;
    this.llNoResult = llNoResult;
    this.llSortBy = llSortBy;
    this.llStatus = llStatus;
    this.llWordCount = llWordCount;
    this.recycleViewBook = recycleViewBook;
    this.recycleViewSortBy = recycleViewSortBy;
    this.recycleViewStatus = recycleViewStatus;
    this.recycleViewTag = recycleViewTag;
    this.recycleViewWordCount = recycleViewWordCount;
    this.refreshLayout = refreshLayout;
    this.rlSecondTag = rlSecondTag;
    this.tvMore = tvMore;
    this.tvMoreCount = tvMoreCount;
    this.tvSortBy = tvSortBy;
    this.tvStatus = tvStatus;
    this.tvWordCount = tvWordCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container.
   */
  @NonNull
  public static ActivityGenreTagSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * root.
   */
  @NonNull
  public static ActivityGenreTagSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so root is the layout's own top view rather than the parent;
    // passing parent still lets the inflater build layout params for it.
    View root = inflater.inflate(R.layout.activity_genre_tag_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first view it cannot find; if rootView is not a
   * ConstraintLayout, the final cast throws ClassCastException instead.
   */
  @NonNull
  public static ActivityGenreTagSearchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the first missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block to the error path; reaching the return
    // means all nineteen lookups succeeded.
    missingId: {
      id = R.id.bar;
      // The generic result is cast to the local's type, so an id that sits on a view of another
      // type fails here with ClassCastException.
      ZSToolBar bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.include_global_error;
      View includeGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (includeGlobalError == null) {
        break missingId;
      }
      // The included view is wrapped by its own binding's bind, which resolves that layout's
      // children; this block only checks that the include exists.
      LayoutGlobalErrorBinding binding_includeGlobalError = LayoutGlobalErrorBinding.bind(includeGlobalError);

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_no_result;
      LinearLayout llNoResult = ViewBindings.findChildViewById(rootView, id);
      if (llNoResult == null) {
        break missingId;
      }

      id = R.id.ll_sort_by;
      LinearLayout llSortBy = ViewBindings.findChildViewById(rootView, id);
      if (llSortBy == null) {
        break missingId;
      }

      id = R.id.ll_status;
      LinearLayout llStatus = ViewBindings.findChildViewById(rootView, id);
      if (llStatus == null) {
        break missingId;
      }

      id = R.id.ll_word_count;
      LinearLayout llWordCount = ViewBindings.findChildViewById(rootView, id);
      if (llWordCount == null) {
        break missingId;
      }

      id = R.id.recycle_view_book;
      RecyclerView recycleViewBook = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewBook == null) {
        break missingId;
      }

      id = R.id.recycle_view_sort_by;
      RecyclerView recycleViewSortBy = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewSortBy == null) {
        break missingId;
      }

      id = R.id.recycle_view_status;
      RecyclerView recycleViewStatus = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewStatus == null) {
        break missingId;
      }

      id = R.id.recycle_view_tag;
      RecyclerView recycleViewTag = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewTag == null) {
        break missingId;
      }

      id = R.id.recycle_view_word_count;
      RecyclerView recycleViewWordCount = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewWordCount == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rl_second_tag;
      RelativeLayout rlSecondTag = ViewBindings.findChildViewById(rootView, id);
      if (rlSecondTag == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so if tv_more and tv_status are both missing, the error
      // names only tv_more.
      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_more_count;
      RTextView tvMoreCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreCount == null) {
        break missingId;
      }

      id = R.id.tv_sort_by;
      TextView tvSortBy = ViewBindings.findChildViewById(rootView, id);
      if (tvSortBy == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_word_count;
      TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      // The root is cast, not looked up, since it is the view inflated from the layout itself.
      return new ActivityGenreTagSearchBinding((ConstraintLayout) rootView, bar,
          binding_includeGlobalError, llContent, llNoResult, llSortBy, llStatus, llWordCount,
          recycleViewBook, recycleViewSortBy, recycleViewStatus, recycleViewTag, recycleViewWordCount,
          refreshLayout, rlSecondTag, tvMore, tvMoreCount, tvSortBy, tvStatus, tvWordCount);
    }
    // Reached only by a break, with id still holding the failed lookup; getResourceName returns
    // the package:type/entry form, so a missing tv_more yields a message ending in ":id/tv_more".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
