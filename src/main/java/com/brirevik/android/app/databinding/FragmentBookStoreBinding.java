/*
 * Gives the book store screen one object that holds typed references to the root and to eleven
 * required children of R.layout.fragment_book_store, so callers look each view up once instead of
 * on every use. Both inflate overloads end in bind. bind looks up every child by id in a fixed
 * order and builds the object only when all lookups succeed; otherwise it throws, naming the first
 * missing id. Two of the children are themselves bindings, each built by handing the found include
 * root to that layout's own bind. All fields are final and set once by the constructor, which does
 * no checking of its own.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.LoadingView;
import com.brirevik.android.app.ui.page.widget.slidetab.NiftyTab2Layout;
import com.ruffian.library.widget.RConstraintLayout;
import com.sunfusheng.marqueeview.MarqueeView;

public final class FragmentBookStoreBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind fills it by casting the passed view to ConstraintLayout, so a root
   * of any other type fails there with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RConstraintLayout clSearch;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imgSearch;

  /**
   * This is a nested binding, not a View: bind finds the include's root by id and hands it to
   * BottomContinueReadingBinding.bind, so the views inside that included layout are required too.
   */
  @NonNull
  public final BottomContinueReadingBinding includeContinueReading;

  @NonNull
  public final LayoutGlobalErrorBinding includeGlobalError;

  @NonNull
  public final LottieAnimationView lavReward;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final NiftyTab2Layout tabLayout;

  @NonNull
  public final MarqueeView textBanner;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final ViewPager2 viewPager2;

  public FragmentBookStoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull RConstraintLayout clSearch, @NonNull FrameLayout frameLayout,
      @NonNull ImageView imgSearch, @NonNull BottomContinueReadingBinding includeContinueReading,
      @NonNull LayoutGlobalErrorBinding includeGlobalError,
      @NonNull LottieAnimationView lavReward, @NonNull LoadingView loadingView,
      @NonNull NiftyTab2Layout tabLayout, @NonNull MarqueeView textBanner,
      @NonNull TextView tvSearch, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.frameLayout = frameLayout;
    this.imgSearch = imgSearch;
    this.includeContinueReading = includeContinueReading;
    this.includeGlobalError = includeGlobalError;
    this.lavReward = lavReward;
    this.loadingView = loadingView;
    this.tabLayout = tabLayout;
    this.textBanner = textBanner;
    this.tvSearch = tvSearch;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no LayoutParams from a container and comes back
   * unattached.
   */
  @NonNull
  public static FragmentBookStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflate would otherwise return parent
    // instead of the new root; parent is still passed so that the root's LayoutParams are built
    // for it.
    View root = inflater.inflate(R.layout.fragment_book_store, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookStoreBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // Each failed lookup breaks out of this block past the return, leaving id set to the view that
    // was not found.
    missingId: {
      id = R.id.cl_search;
      RConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.img_search;
      ImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.include_continue_reading;
      View includeContinueReading = ViewBindings.findChildViewById(rootView, id);
      if (includeContinueReading == null) {
        break missingId;
      }
      // This nested bind can throw by itself if a required view inside the included layout is
      // absent, and it does so before the later lookups here run.
      BottomContinueReadingBinding binding_includeContinueReading = BottomContinueReadingBinding.bind(includeContinueReading);

      id = R.id.include_global_error;
      View includeGlobalError = ViewBindings.findChildViewById(rootView, id);
      if (includeGlobalError == null) {
        break missingId;
      }
      LayoutGlobalErrorBinding binding_includeGlobalError = LayoutGlobalErrorBinding.bind(includeGlobalError);

      id = R.id.lav_reward;
      LottieAnimationView lavReward = ViewBindings.findChildViewById(rootView, id);
      if (lavReward == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      NiftyTab2Layout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textBanner;
      MarqueeView textBanner = ViewBindings.findChildViewById(rootView, id);
      if (textBanner == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      return new FragmentBookStoreBinding((ConstraintLayout) rootView, clSearch, frameLayout,
          imgSearch, binding_includeContinueReading, binding_includeGlobalError, lavReward,
          loadingView, tabLayout, textBanner, tvSearch, viewPager2);
    }
    // Example: if every view up to textBanner is found but tv_search is absent, id still holds
    // R.id.tv_search, and the message ends with its full resource name, of the form
    // package:id/tv_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
