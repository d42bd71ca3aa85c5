/*
 * Holds typed references to the downloads screen: a ConstraintLayout root with two nested
 * ConstraintLayouts, two ImageViews, a RecyclerView, an RTextView and four TextViews. The inflate
 * overloads inflate the layout and hand the root to bind. bind looks up all ten children by id in
 * a fixed order and builds the binding only when every lookup succeeds. The first absent id stops
 * the lookups and is reported by resource name in the thrown exception.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RTextView;

public final class ActivityDownladsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout deleteLayout;

  @NonNull
  public final ConstraintLayout noContentLayout;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageView noContentImage;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RTextView deleteText;

  @NonNull
  public final TextView editFinishText;

  @NonNull
  public final TextView noContentText;

  @NonNull
  public final TextView selectAllText;

  @NonNull
  public final TextView titleText;

  public ActivityDownladsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout deleteLayout, @NonNull ConstraintLayout noContentLayout,
      @NonNull ImageView backImage, @NonNull ImageView noContentImage,
      @NonNull RecyclerView recyclerView, @NonNull RTextView deleteText,
      @NonNull TextView editFinishText, @NonNull TextView noContentText,
      @NonNull TextView selectAllText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.deleteLayout = deleteLayout;
    this.noContentLayout = noContentLayout;
    this.backImage = backImage;
    this.noContentImage = noContentImage;
    this.recyclerView = recyclerView;
    this.deleteText = deleteText;
    this.editFinishText = editFinishText;
    this.noContentText = noContentText;
    this.selectAllText = selectAllText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownladsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownladsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root for bind. The optional addView then attaches
    // it, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_downlads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownladsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is named in the exception.
    int id;
    // The ten lookups run from cl_delete to tv_title in the order below, and a break skips every
    // lookup after the failing one. For example, if img_back is absent, the message names img_back
    // even when tv_title is also missing.
    missingId: {
      id = R.id.cl_delete;
      ConstraintLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.cl_no_content;
      ConstraintLayout noContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (noContentLayout == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.img_no_content;
      ImageView noContentImage = ViewBindings.findChildViewById(rootView, id);
      if (noContentImage == null) {
        break missingId;
      }

      // The list is found under the id recycle_view, which differs from the recycler_view id used
      // by the chapter list layout.
      id = R.id.recycle_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      // findChildViewById is generic, so the assignment casts the found view to RTextView. A view
      // of another class under tv_delete throws ClassCastException rather than returning null.
      RTextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.tv_edit_finish;
      TextView editFinishText = ViewBindings.findChildViewById(rootView, id);
      if (editFinishText == null) {
        break missingId;
      }

      id = R.id.tv_no_content;
      TextView noContentText = ViewBindings.findChildViewById(rootView, id);
      if (noContentText == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView selectAllText = ViewBindings.findChildViewById(rootView, id);
      if (selectAllText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. Four of them are TextViews,
      // so swapping two would still compile but would bind the wrong views.
      return new ActivityDownladsBinding((ConstraintLayout) rootView, deleteLayout, noContentLayout,
          backImage, noContentImage, recyclerView, deleteText, editFinishText, noContentText,
          selectAllText, titleText);
    }
    // The id is reported as a full resource name such as "...:id/tv_title" rather than as a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
