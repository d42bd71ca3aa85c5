/*
 * Holds typed references to the views of the activity_reader layout. inflate creates the tree and
 * passes its root to bind. bind finds each required view by id, wraps the included hint layout in
 * its own binding class, and throws with the resource name of the first absent view. The object is
 * built and the root cast to ConstraintLayout only when every view is present.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.BookView;
import com.brirevik.android.app.ui.page.book.view.vertical.BookVerticalView;

public final class ActivityReaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout bottomAdvert;

  /**
   * This is a nested binding, not a View: bind wraps the included layout's root with
   * LayoutChapterUpdateHintBinding.bind.
   */
  @NonNull
  public final LayoutChapterUpdateHintBinding chapterUpdateHint;

  /**
   * This holds the ViewStub itself. Once the stub is inflated it removes itself from the
   * hierarchy, so inflated content must be taken from the inflate() result, not from this field.
   */
  @NonNull
  public final ViewStub commErrorView;

  @NonNull
  public final FrameLayout readerAdoverlay;

  @NonNull
  public final TextView readerBookName;

  @NonNull
  public final BookVerticalView readerVerticalView;

  @NonNull
  public final BookView readerView;

  @NonNull
  public final FrameLayout simulationRoot;

  public ActivityReaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bottomAdvert,
      @NonNull LayoutChapterUpdateHintBinding chapterUpdateHint,
      @NonNull ViewStub commErrorView, @NonNull FrameLayout readerAdoverlay,
      @NonNull TextView readerBookName, @NonNull BookVerticalView readerVerticalView,
      @NonNull BookView readerView, @NonNull FrameLayout simulationRoot) {
    this.rootView = rootView;
    this.bottomAdvert = bottomAdvert;
    this.chapterUpdateHint = chapterUpdateHint;
    this.commErrorView = commErrorView;
    this.readerAdoverlay = readerAdoverlay;
    this.readerBookName = readerBookName;
    this.readerVerticalView = readerVerticalView;
    this.readerView = readerView;
    this.simulationRoot = simulationRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false so that the layout root, not parent, is returned. Attaching is
    // then done by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReaderBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // Each step stores the id before its lookup, so on break the variable names exactly the view
    // that was not found. Checks run in field order: if reader_book_name and simulation_root are
    // both absent, only reader_book_name is reported.
    missingId: {
      id = R.id.bottom_advert;
      RelativeLayout bottomAdvert = ViewBindings.findChildViewById(rootView, id);
      if (bottomAdvert == null) {
        break missingId;
      }

      id = R.id.chapter_update_hint;
      View chapterUpdateHint = ViewBindings.findChildViewById(rootView, id);
      if (chapterUpdateHint == null) {
        break missingId;
      }
      // The include is bound only after its null check, so the nested bind never receives null
      // from this path.
      LayoutChapterUpdateHintBinding binding_chapterUpdateHint = LayoutChapterUpdateHintBinding.bind(chapterUpdateHint);

      id = R.id.comm_error_view;
      ViewStub commErrorView = ViewBindings.findChildViewById(rootView, id);
      if (commErrorView == null) {
        break missingId;
      }

      id = R.id.reader_adoverlay;
      FrameLayout readerAdoverlay = ViewBindings.findChildViewById(rootView, id);
      if (readerAdoverlay == null) {
        break missingId;
      }

      id = R.id.reader_book_name;
      TextView readerBookName = ViewBindings.findChildViewById(rootView, id);
      if (readerBookName == null) {
        break missingId;
      }

      id = R.id.reader_vertical_view;
      BookVerticalView readerVerticalView = ViewBindings.findChildViewById(rootView, id);
      if (readerVerticalView == null) {
        break missingId;
      }

      id = R.id.reader_view;
      BookView readerView = ViewBindings.findChildViewById(rootView, id);
      if (readerView == null) {
        break missingId;
      }

      id = R.id.simulation_root;
      FrameLayout simulationRoot = ViewBindings.findChildViewById(rootView, id);
      if (simulationRoot == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ActivityReaderBinding((ConstraintLayout) rootView, bottomAdvert,
          binding_chapterUpdateHint, commErrorView, readerAdoverlay, readerBookName,
          readerVerticalView, readerView, simulationRoot);
    }
    // getResourceName turns the numeric id into a name such as package:id/reader_view, which makes
    // the NullPointerException message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
