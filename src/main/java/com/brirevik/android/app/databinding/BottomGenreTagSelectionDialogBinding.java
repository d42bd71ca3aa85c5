/*
 * Binds the bottom_genre_tag_selection_dialog layout to nine typed, public final view fields, with
 * an RRelativeLayout at the root. inflate builds the view tree and hands it to bind. bind resolves
 * each of the eight child views by ID in a fixed order and stops at the first one that is absent;
 * if none is absent, it constructs the binding. Nothing is looked up again after construction, so
 * the fields keep pointing at the views found at bind time.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;

public final class BottomGenreTagSelectionDialogBinding implements ViewBinding {
  @NonNull
  public final RRelativeLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final RTextView tvConfirm;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvLine;

  @NonNull
  public final RTextView tvReset;

  @NonNull
  public final TextView tvTitle;

  public BottomGenreTagSelectionDialogBinding(@NonNull RRelativeLayout rootView,
      @NonNull ImageView imgClose, @NonNull LinearLayout llBottom,
      @NonNull RecyclerView recycleView, @NonNull RTextView tvConfirm, @NonNull TextView tvHint,
      @NonNull TextView tvLine, @NonNull RTextView tvReset, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.llBottom = llBottom;
    this.recycleView = recycleView;
    this.tvConfirm = tvConfirm;
    this.tvHint = tvHint;
    this.tvLine = tvLine;
    this.tvReset = tvReset;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RRelativeLayout getRoot() {
    // Returns the RRelativeLayout that was passed to the constructor. It is typed narrower than
    // View, so callers can use it without a cast.
    return rootView;
  }

  @NonNull
  public static BottomGenreTagSelectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller must place getRoot() into a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomGenreTagSelectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to derive LayoutParams; the root is added afterwards if
    // attachToParent is set. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.bottom_genre_tag_selection_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomGenreTagSelectionDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.img_close;
      // findChildViewById is generic, so the cast to ImageView happens at this assignment. A view
      // of another type under this ID raises ClassCastException here and never reaches the null
      // check.
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      RTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_line;
      TextView tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      RTextView tvReset = ViewBindings.findChildViewById(rootView, id);
      if (tvReset == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This point is reached only when all eight lookups found a view. The root cast expects the
      // layout's top view to be an RRelativeLayout.
      return new BottomGenreTagSelectionDialogBinding((RRelativeLayout) rootView, imgClose, llBottom,
          recycleView, tvConfirm, tvHint, tvLine, tvReset, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying its resource name. For example, a
    // layout without tv_reset passes the first six lookups and fails here with that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
