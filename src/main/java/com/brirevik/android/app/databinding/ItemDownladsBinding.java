/*
 * Binds the item_downlads layout: a ConstraintLayout root with nine required children, including a
 * BookImageView, an ImageView, an ExposureLayout and several TextViews. inflate builds the tree
 * and passes it to bind. bind resolves the children by id in field order and returns the binding
 * only when all nine exist. The first absent id in that order stops the lookup and is named in a
 * NullPointerException.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.BookImageView;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RTextView;

public final class ItemDownladsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BookImageView imgCover;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final ExposureLayout layoutExposure;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvDivider;

  @NonNull
  public final TextView tvDownloadSize;

  @NonNull
  public final TextView tvDownloaded;

  @NonNull
  public final RTextView tvManager;

  @NonNull
  public final TextView tvStatus;

  /**
   * Stores the ten views without checking them; bind is the path that ensures none is null.
   */
  public ItemDownladsBinding(@NonNull ConstraintLayout rootView, @NonNull BookImageView imgCover,
      @NonNull ImageView imgSelect, @NonNull ExposureLayout layoutExposure,
      @NonNull TextView tvBookName, @NonNull TextView tvDivider, @NonNull TextView tvDownloadSize,
      @NonNull TextView tvDownloaded, @NonNull RTextView tvManager, @NonNull TextView tvStatus) {
    this.rootLayout = rootView;
    this.imgCover = imgCover;
    this.imgSelect = imgSelect;
    this.layoutExposure = layoutExposure;
    this.tvBookName = tvBookName;
    this.tvDivider = tvDivider;
    this.tvDownloadSize = tvDownloadSize;
    this.tvDownloaded = tvDownloaded;
    this.tvManager = tvManager;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemDownladsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownladsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build LayoutParams from the XML; the view stays detached until the
    // next step.
    View root = inflater.inflate(R.layout.item_downlads, parent, false);
    if (attachToParent) {
      // A call with attachToParent true and a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownladsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error below.
    int id;
    // Each failed lookup breaks to the throw below. If, for example, both img_select and tv_status
    // are missing, only img_select is reported, because it is checked first.
    missingId: {
      id = R.id.img_cover;
      // findChildViewById returns a generic view type that is cast on assignment, so a view with
      // id img_cover of a type other than BookImageView throws ClassCastException here instead of
      // yielding null.
      BookImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.img_select;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.layout_exposure;
      ExposureLayout layoutExposure = ViewBindings.findChildViewById(rootView, id);
      if (layoutExposure == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_divider;
      TextView tvDivider = ViewBindings.findChildViewById(rootView, id);
      if (tvDivider == null) {
        break missingId;
      }

      id = R.id.tv_download_size;
      TextView tvDownloadSize = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadSize == null) {
        break missingId;
      }

      id = R.id.tv_downloaded;
      TextView tvDownloaded = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloaded == null) {
        break missingId;
      }

      id = R.id.tv_manager;
      RTextView tvManager = ViewBindings.findChildViewById(rootView, id);
      if (tvManager == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; it runs only after all nine children are found.
      return new ItemDownladsBinding((ConstraintLayout) rootView, imgCover, imgSelect, layoutExposure,
          tvBookName, tvDivider, tvDownloadSize, tvDownloaded, tvManager, tvStatus);
    }
    // Turns the last id tried into a full resource name; getResourceName throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
