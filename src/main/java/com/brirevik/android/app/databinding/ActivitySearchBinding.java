/*
 * Collects typed references to every required view of the activity_search layout. inflate creates
 * the tree and passes its root to bind. bind looks up twenty-two ids in a fixed order and turns
 * the included error layout into a LayoutGlobalErrorBinding. It builds the binding only when all
 * ids are found, casting the root to ConstraintLayout last. The first absent id ends the search
 * and is reported by resource name in a NullPointerException, so removing any of these ids from
 * the layout makes bind throw.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.MultiLineFlowLayout;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgClean;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ImageView imgLoading;

  @NonNull
  public final ImageView imgSearch;

  /**
   * This is not a View but the included layout wrapped in its own binding, so its views are
   * reached through that object's fields.
   */
  @NonNull
  public final LayoutGlobalErrorBinding includeGlobalError;

  @NonNull
  public final LinearLayout llNoSearchList;

  @NonNull
  public final LinearLayout llRecommend;

  @NonNull
  public final LinearLayout llRecommendHotSearch;

  @NonNull
  public final LinearLayout llRecommendSearchHistory;

  /**
   * Declared as RLinearLayout, as is llTrendingSearch, unlike the plain LinearLayout siblings. If
   * the layout element for this id has another type, the lookup in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final RLinearLayout llRecommendTrendingSearch;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final RLinearLayout llTrendingSearch;

  /**
   * This is one of four RecyclerView fields, each taken from its own id, so swapping two ids in
   * the layout would silently swap these references.
   */
  @NonNull
  public final RecyclerView recommendRecycleViewTrendingSearch;

  @NonNull
  public final RecyclerView recycleViewLoadMore;

  @NonNull
  public final RecyclerView recycleViewNoLoadMore;

  @NonNull
  public final RecyclerView recycleViewTrendingSearch;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Typed as MultiLineFlowLayout, so the view at sfl_recommend_history must be that class or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final MultiLineFlowLayout sflRecommendHistory;

  @NonNull
  public final MultiLineFlowLayout sflRecommendHotSearch;

  @NonNull
  public final RTextView tvGoDiscover;

  /**
   * Stores the references as given and checks nothing, so code calling it directly rather than
   * through bind must supply non-null views itself.
   */
  public ActivitySearchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etSearch,
      @NonNull ImageView imgBack, @NonNull ImageView imgClean, @NonNull ImageView imgDelete,
      @NonNull ImageView imgLoading, @NonNull ImageView imgSearch,
      @NonNull LayoutGlobalErrorBinding includeGlobalError, @NonNull LinearLayout llNoSearchList,
      @NonNull LinearLayout llRecommend, @NonNull LinearLayout llRecommendHotSearch,
      @NonNull LinearLayout llRecommendSearchHistory,
      @NonNull RLinearLayout llRecommendTrendingSearch, @NonNull LinearLayout llSearch,
      @NonNull RLinearLayout llTrendingSearch,
      @NonNull RecyclerView recommendRecycleViewTrendingSearch,
      @NonNull RecyclerView recycleViewLoadMore, @NonNull RecyclerView recycleViewNoLoadMore,
      @NonNull RecyclerView recycleViewTrendingSearch, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull MultiLineFlowLayout sflRecommendHistory,
      @NonNull MultiLineFlowLayout sflRecommendHotSearch, @NonNull RTextView tvGoDiscover) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.imgBack = imgBack;
    this.imgClean = imgClean;
    this.imgDelete = imgDelete;
    this.imgLoading = imgLoading;
    this.imgSearch = imgSearch;
    this.includeGlobalError = includeGlobalError;
    this.llNoSearchList = llNoSearchList;
    this.llRecommend = llRecommend;
    this.llRecommendHotSearch = llRecommendHotSearch;
    this.llRecommendSearchHistory = llRecommendSearchHistory;
    this.llRecommendTrendingSearch = llRecommendTrendingSearch;
    this.llSearch = llSearch;
    this.llTrendingSearch = llTrendingSearch;
    this.recommendRecycleViewTrendingSearch = recommendRecycleViewTrendingSearch;
    this.recycleViewLoadMore = recycleViewLoadMore;
    this.recycleViewNoLoadMore = recycleViewNoLoadMore;
    this.recycleViewTrendingSearch = recycleViewTrendingSearch;
    this.refreshLayout = refreshLayout;
    this.sflRecommendHistory = sflRecommendHistory;
    this.sflRecommendHotSearch = sflRecommendHotSearch;
    this.tvGoDiscover = tvGoDiscover;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the layout root, not parent, is returned. Attaching by
    // hand afterwards needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the freshly inflated root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // id is set before every lookup, so a break leaves it naming the view that was missing. Checks
    // follow field order: if img_clean and tv_go_discover are both absent, only img_clean is
    // reported.
    missingId: {
      id = R.id.et_search;
      // findChildViewById returns the found view as the declared type, so a view of the wrong
      // class here fails with ClassCastException rather than through the missing-id path.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_clean;
      ImageView imgClean = ViewBindings.findChildViewById(rootView, id);
      if (imgClean == null) {
        break missingId;
      }

      id = R.id.img_delete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      id = R.id.img_loading;
      ImageView imgLoading = ViewBindings.findChildViewById(rootView, id);
      if (imgLoading == null) {
        break missingId;
      }

      id = R.id.img_search;
      ImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.include_global_error;
      View includeGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (includeGlobalError == null) {
        break missingId;
      }
      // The include is bound right after its null check. Its inner views are resolved by
      // LayoutGlobalErrorBinding.bind, and any exception from it propagates out of this method
      // unchanged.
      LayoutGlobalErrorBinding binding_includeGlobalError = LayoutGlobalErrorBinding.bind(includeGlobalError);

      id = R.id.ll_no_search_list;
      LinearLayout llNoSearchList = ViewBindings.findChildViewById(rootView, id);
      if (llNoSearchList == null) {
        break missingId;
      }

      id = R.id.ll_recommend;
      LinearLayout llRecommend = ViewBindings.findChildViewById(rootView, id);
      if (llRecommend == null) {
        break missingId;
      }

      id = R.id.ll_recommend_hot_search;
      LinearLayout llRecommendHotSearch = ViewBindings.findChildViewById(rootView, id);
      if (llRecommendHotSearch == null) {
        break missingId;
      }

      id = R.id.ll_recommend_search_history;
      LinearLayout llRecommendSearchHistory = ViewBindings.findChildViewById(rootView, id);
      if (llRecommendSearchHistory == null) {
        break missingId;
      }

      id = R.id.ll_recommend_trending_search;
      RLinearLayout llRecommendTrendingSearch = ViewBindings.findChildViewById(rootView, id);
      if (llRecommendTrendingSearch == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.ll_trending_search;
      RLinearLayout llTrendingSearch = ViewBindings.findChildViewById(rootView, id);
      if (llTrendingSearch == null) {
        break missingId;
      }

      // This id and recycle_view_trending_search are distinct, and both must exist even though
      // their names overlap.
      id = R.id.recommend_recycle_view_trending_search;
      RecyclerView recommendRecycleViewTrendingSearch = ViewBindings.findChildViewById(rootView, id);
      if (recommendRecycleViewTrendingSearch == null) {
        break missingId;
      }

      id = R.id.recycle_view_load_more;
      RecyclerView recycleViewLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewLoadMore == null) {
        break missingId;
      }

      id = R.id.recycle_view_no_load_more;
      RecyclerView recycleViewNoLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewNoLoadMore == null) {
        break missingId;
      }

      id = R.id.recycle_view_trending_search;
      RecyclerView recycleViewTrendingSearch = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewTrendingSearch == null) {
        break missingId;
      }

      // All lookups start from rootView and search the children's subtrees, so these views may sit
      // at any depth below the root, not only as direct children.
      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.sfl_recommend_history;
      MultiLineFlowLayout sflRecommendHistory = ViewBindings.findChildViewById(rootView, id);
      if (sflRecommendHistory == null) {
        break missingId;
      }

      id = R.id.sfl_recommend_hot_search;
      MultiLineFlowLayout sflRecommendHotSearch = ViewBindings.findChildViewById(rootView, id);
      if (sflRecommendHotSearch == null) {
        break missingId;
      }

      id = R.id.tv_go_discover;
      RTextView tvGoDiscover = ViewBindings.findChildViewById(rootView, id);
      if (tvGoDiscover == null) {
        break missingId;
      }

      // Reached only when every lookup above found a view. The ConstraintLayout cast of rootView
      // is the last check and throws ClassCastException for another root type.
      return new ActivitySearchBinding((ConstraintLayout) rootView, etSearch, imgBack, imgClean,
          imgDelete, imgLoading, imgSearch, binding_includeGlobalError, llNoSearchList, llRecommend,
          llRecommendHotSearch, llRecommendSearchHistory, llRecommendTrendingSearch, llSearch,
          llTrendingSearch, recommendRecycleViewTrendingSearch, recycleViewLoadMore,
          recycleViewNoLoadMore, recycleViewTrendingSearch, refreshLayout, sflRecommendHistory,
          sflRecommendHotSearch, tvGoDiscover);
    }
    // getResourceName yields a name of the form package:id/entry, for example ending in
    // id/tv_go_discover, so the message shows which layout id is absent instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
