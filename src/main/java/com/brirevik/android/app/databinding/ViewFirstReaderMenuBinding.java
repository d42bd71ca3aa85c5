/*
 * Binds the reader menu's nineteen child views (top and bottom bars, shadows, buttons, badges and
 * labels) from the view_first_reader_menu layout. Its inflate adds the layout's views straight
 * into a caller-supplied parent and then binds that parent, so the parent itself becomes rootView
 * and no overload without a parent exists. bind looks up each id beneath the given root in a fixed
 * order and throws a NullPointerException naming the first one missing, so any returned binding
 * has every field set.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.CheckableImageView;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

public final class ViewFirstReaderMenuBinding implements ViewBinding {
  /**
   * Typed as plain View and never cast, because it is whatever container the views were inflated
   * into, or whatever view bind was given.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final LinearLayout audioButton;

  @NonNull
  public final AppCompatTextView bookName;

  @NonNull
  public final View bottomShadow;

  @NonNull
  public final ConstraintLayout bottomView;

  @NonNull
  public final CheckableImageView buttonComment;

  @NonNull
  public final AppCompatImageView buttonDir;

  @NonNull
  public final RTextView buttonFavorite;

  @NonNull
  public final CheckableImageView buttonReward;

  @NonNull
  public final AppCompatImageView buttonSetting;

  @NonNull
  public final FrameLayout dismissView;

  @NonNull
  public final AppCompatTextView iconBack;

  @NonNull
  public final RView ivBadge;

  @NonNull
  public final RView ivOfflineBadge;

  @NonNull
  public final ExposureLayout layoutExposure;

  @NonNull
  public final AppCompatTextView readerCustomer;

  @NonNull
  public final AppCompatTextView readerOffline;

  @NonNull
  public final View topShadow;

  @NonNull
  public final ConstraintLayout topView;

  @NonNull
  public final AppCompatTextView topViewBounds;

  /**
   * Stores each reference as passed and checks nothing; only bind guarantees that the views were
   * all found beneath rootView.
   */
  public ViewFirstReaderMenuBinding(@NonNull View rootView, @NonNull LinearLayout audioButton,
      @NonNull AppCompatTextView bookName, @NonNull View bottomShadow,
      @NonNull ConstraintLayout bottomView, @NonNull CheckableImageView buttonComment,
      @NonNull AppCompatImageView buttonDir, @NonNull RTextView buttonFavorite,
      @NonNull CheckableImageView buttonReward, @NonNull AppCompatImageView buttonSetting,
      @NonNull FrameLayout dismissView, @NonNull AppCompatTextView iconBack,
      @NonNull RView ivBadge, @NonNull RView ivOfflineBadge, @NonNull ExposureLayout layoutExposure,
      @NonNull AppCompatTextView readerCustomer, @NonNull AppCompatTextView readerOffline,
      @NonNull View topShadow, @NonNull ConstraintLayout topView,
      @NonNull AppCompatTextView topViewBounds) {
    this.rootView = rootView;
    this.audioButton = audioButton;
    this.bookName = bookName;
    this.bottomShadow = bottomShadow;
    this.bottomView = bottomView;
    this.buttonComment = buttonComment;
    this.buttonDir = buttonDir;
    this.buttonFavorite = buttonFavorite;
    this.buttonReward = buttonReward;
    this.buttonSetting = buttonSetting;
    this.dismissView = dismissView;
    this.iconBack = iconBack;
    this.ivBadge = ivBadge;
    this.ivOfflineBadge = ivOfflineBadge;
    this.layoutExposure = layoutExposure;
    this.readerCustomer = readerCustomer;
    this.readerOffline = readerOffline;
    this.topShadow = topShadow;
    this.topView = topView;
    this.topViewBounds = topViewBounds;
  }

  /**
   * Returns the container passed to inflate or bind, which can also hold views that are not part
   * of this layout.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFirstReaderMenuBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so a null parent is rejected here, with
    // the message parent, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, two-argument inflate attaches the inflated content to parent. The
    // returned view is ignored because the lookups below run against parent.
    inflater.inflate(R.layout.view_first_reader_menu, parent);
    // Binding parent makes the caller's container the binding root. Calling inflate twice on one
    // parent adds a second copy of the views, and each lookup then returns whichever matching view
    // it finds first.
    return bind(parent);
  }

  /**
   * Accepts any root view. For a view that is not a ViewGroup, no child can be found, so
   * audio_button, the first lookup, is the id reported missing.
   */
  @NonNull
  public static ViewFirstReaderMenuBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      // Ids are checked in this fixed order, so if book_name and top_view are both missing the
      // error names book_name. Reordering these blocks changes which id a broken layout reports.
      id = R.id.audio_button;
      LinearLayout audioButton = ViewBindings.findChildViewById(rootView, id);
      if (audioButton == null) {
        break missingId;
      }

      id = R.id.book_name;
      AppCompatTextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.bottom_shadow;
      View bottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadow == null) {
        break missingId;
      }

      id = R.id.bottom_view;
      ConstraintLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.button_comment;
      CheckableImageView buttonComment = ViewBindings.findChildViewById(rootView, id);
      if (buttonComment == null) {
        break missingId;
      }

      id = R.id.button_dir;
      AppCompatImageView buttonDir = ViewBindings.findChildViewById(rootView, id);
      if (buttonDir == null) {
        break missingId;
      }

      id = R.id.button_favorite;
      RTextView buttonFavorite = ViewBindings.findChildViewById(rootView, id);
      if (buttonFavorite == null) {
        break missingId;
      }

      id = R.id.button_reward;
      CheckableImageView buttonReward = ViewBindings.findChildViewById(rootView, id);
      if (buttonReward == null) {
        break missingId;
      }

      id = R.id.button_setting;
      AppCompatImageView buttonSetting = ViewBindings.findChildViewById(rootView, id);
      if (buttonSetting == null) {
        break missingId;
      }

      id = R.id.dismiss_view;
      FrameLayout dismissView = ViewBindings.findChildViewById(rootView, id);
      if (dismissView == null) {
        break missingId;
      }

      id = R.id.icon_back;
      AppCompatTextView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.iv_badge;
      RView ivBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivBadge == null) {
        break missingId;
      }

      id = R.id.iv_offline_badge;
      RView ivOfflineBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivOfflineBadge == null) {
        break missingId;
      }

      id = R.id.layout_exposure;
      ExposureLayout layoutExposure = ViewBindings.findChildViewById(rootView, id);
      if (layoutExposure == null) {
        break missingId;
      }

      id = R.id.reader_customer;
      AppCompatTextView readerCustomer = ViewBindings.findChildViewById(rootView, id);
      if (readerCustomer == null) {
        break missingId;
      }

      id = R.id.reader_offline;
      AppCompatTextView readerOffline = ViewBindings.findChildViewById(rootView, id);
      if (readerOffline == null) {
        break missingId;
      }

      id = R.id.top_shadow;
      View topShadow = ViewBindings.findChildViewById(rootView, id);
      if (topShadow == null) {
        break missingId;
      }

      id = R.id.top_view;
      ConstraintLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.top_view_bounds;
      AppCompatTextView topViewBounds = ViewBindings.findChildViewById(rootView, id);
      if (topViewBounds == null) {
        break missingId;
      }

      // Arguments go in constructor parameter order, which matches field order. Swapping two views
      // of the same type, such as buttonComment and buttonReward, would still compile but wire the
      // wrong views.
      return new ViewFirstReaderMenuBinding(rootView, audioButton, bookName, bottomShadow,
          bottomView, buttonComment, buttonDir, buttonFavorite, buttonReward, buttonSetting,
          dismissView, iconBack, ivBadge, ivOfflineBadge, layoutExposure, readerCustomer,
          readerOffline, topShadow, topView, topViewBounds);
    }
    // Turns the numeric id into its resource name, e.g.
    // com.brirevik.android.app:id/top_view_bounds, so the message is readable. This line runs only
    // after a break, never after the return above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
