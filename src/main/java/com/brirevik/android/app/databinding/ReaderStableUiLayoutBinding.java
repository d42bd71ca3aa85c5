/*
 * Gives typed access to the reader's fixed UI layer: a ConstraintLayout root holding three
 * FrameLayouts, a header view, a footer view and two element views. inflate creates the tree,
 * optionally attaches it, and passes the root to bind. bind looks up the seven children in
 * alphabetical id order and stops at the first one that is absent, turning its resource name into
 * a NullPointerException. The binding's fields are final and point at views owned by the inflated
 * tree.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.BookFooterView;
import com.brirevik.android.app.ui.page.book.view.BookHeaderView;
import com.brirevik.android.app.ui.page.book.view.element.BubblesElement;
import com.brirevik.android.app.ui.page.book.view.element.ChapterEndElement;

/**
 * Binding for reader_stable_ui_layout. All seven children are required, and four of them are app
 * view classes rather than framework widgets.
 */
public final class ReaderStableUiLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adRect;

  /**
   * Typed as the app's BubblesElement; if the view under bubbles_layout is of another class, the
   * assignment from findChildViewById fails with ClassCastException rather than yielding null.
   */
  @NonNull
  public final BubblesElement bubblesLayout;

  @NonNull
  public final ChapterEndElement chapterEndElement;

  @NonNull
  public final BookFooterView footerView;

  @NonNull
  public final FrameLayout guideLayout;

  @NonNull
  public final BookHeaderView headerView;

  @NonNull
  public final FrameLayout uiLayout;

  /**
   * Stores the eight references unchecked; bind is the path that ensures each one was found.
   */
  public ReaderStableUiLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adRect, @NonNull BubblesElement bubblesLayout,
      @NonNull ChapterEndElement chapterEndElement, @NonNull BookFooterView footerView,
      @NonNull FrameLayout guideLayout, @NonNull BookHeaderView headerView,
      @NonNull FrameLayout uiLayout) {
    this.rootView = rootView;
    this.adRect = adRect;
    this.bubblesLayout = bubblesLayout;
    this.chapterEndElement = chapterEndElement;
    this.footerView = footerView;
    this.guideLayout = guideLayout;
    this.headerView = headerView;
    this.uiLayout = uiLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderStableUiLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is not attached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderStableUiLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.reader_stable_ui_layout, parent, false);
    // Attaching requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderStableUiLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ad_rect;
      // The order of these lookups decides which id is reported when more than one is missing: the
      // earliest in this sequence wins.
      FrameLayout adRect = ViewBindings.findChildViewById(rootView, id);
      if (adRect == null) {
        break missingId;
      }

      id = R.id.bubbles_layout;
      BubblesElement bubblesLayout = ViewBindings.findChildViewById(rootView, id);
      if (bubblesLayout == null) {
        break missingId;
      }

      id = R.id.chapter_end_element;
      ChapterEndElement chapterEndElement = ViewBindings.findChildViewById(rootView, id);
      if (chapterEndElement == null) {
        break missingId;
      }

      // footerView and headerView use camel-case ids, unlike the underscore ids around them, so
      // the R.id names must match exactly as written here.
      id = R.id.footerView;
      BookFooterView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.guide_layout;
      FrameLayout guideLayout = ViewBindings.findChildViewById(rootView, id);
      if (guideLayout == null) {
        break missingId;
      }

      id = R.id.headerView;
      BookHeaderView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.ui_layout;
      FrameLayout uiLayout = ViewBindings.findChildViewById(rootView, id);
      if (uiLayout == null) {
        break missingId;
      }

      // The root cast comes last, after all seven lookups succeed.
      return new ReaderStableUiLayoutBinding((ConstraintLayout) rootView, adRect, bubblesLayout,
          chapterEndElement, footerView, guideLayout, headerView, uiLayout);
    }
    // Example: if only guide_layout is absent, the first four lookups pass, the fifth breaks with
    // id set to R.id.guide_layout, and the message names it even though the header and ui views
    // exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
