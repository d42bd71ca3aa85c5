/*
 * Binds the activity_short layout to typed fields. inflate builds the views, and bind finds the
 * bottom_advert RelativeLayout, a ViewStub, the two reader views and a FrameLayout by id. It
 * returns a holder only when all five exist. The error area is bound as an uninflated ViewStub, so
 * the holder references the stub itself, not any view it is later inflated into.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.shorts.view.ShortView;
import com.brirevik.android.app.ui.page.shorts.view.vertical.ShortVerticalView;

public final class ActivityShortBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout bottomAdvert;

  /**
   * A ViewStub removes itself from the hierarchy when inflated. After commErrorView.inflate(),
   * this field still points at the stub, which is no longer in the tree.
   */
  @NonNull
  public final ViewStub commErrorView;

  @NonNull
  public final ShortVerticalView readerVerticalView;

  @NonNull
  public final ShortView readerView;

  @NonNull
  public final FrameLayout simulationRoot;

  public ActivityShortBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bottomAdvert, @NonNull ViewStub commErrorView,
      @NonNull ShortVerticalView readerVerticalView, @NonNull ShortView readerView,
      @NonNull FrameLayout simulationRoot) {
    this.rootView = rootView;
    this.bottomAdvert = bottomAdvert;
    this.commErrorView = commErrorView;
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
  public static ActivityShortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. When attachToParent is true the root is then added to parent, which must
    // be non-null.
    View root = inflater.inflate(R.layout.activity_short, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShortBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.bottom_advert;
      RelativeLayout bottomAdvert = ViewBindings.findChildViewById(rootView, id);
      if (bottomAdvert == null) {
        break missingId;
      }

      id = R.id.comm_error_view;
      // Found before any inflation, so this lookup needs the stub itself to be in the tree. The
      // typed local requires the view at this id to be a ViewStub.
      ViewStub commErrorView = ViewBindings.findChildViewById(rootView, id);
      if (commErrorView == null) {
        break missingId;
      }

      id = R.id.reader_vertical_view;
      ShortVerticalView readerVerticalView = ViewBindings.findChildViewById(rootView, id);
      if (readerVerticalView == null) {
        break missingId;
      }

      // Checked after reader_vertical_view. If reader_view is the first absent id, the message
      // names reader_view and simulation_root is never checked.
      id = R.id.reader_view;
      ShortView readerView = ViewBindings.findChildViewById(rootView, id);
      if (readerView == null) {
        break missingId;
      }

      id = R.id.simulation_root;
      FrameLayout simulationRoot = ViewBindings.findChildViewById(rootView, id);
      if (simulationRoot == null) {
        break missingId;
      }

      // The five lookups succeeded. The root cast is the only remaining check, and it throws
      // ClassCastException for a root that is not a ConstraintLayout.
      return new ActivityShortBinding((ConstraintLayout) rootView, bottomAdvert, commErrorView,
          readerVerticalView, readerView, simulationRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
