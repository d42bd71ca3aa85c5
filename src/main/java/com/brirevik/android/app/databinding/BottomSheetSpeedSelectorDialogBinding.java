/*
 * Binds the bottom_sheet_speed_selector_dialog layout, rooted in an RConstraintLayout, to typed
 * fields. The fields are three Guideline objects, the text views tvLine and tvSpeed, and six
 * RTextView entries, tvSpeed1 to tvSpeed6. The inflate overloads create the tree and pass it to
 * bind. bind checks each child ID in turn and calls the constructor only when all eleven are
 * present. The fields are final, so re-inflating the layout requires a new binding object.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class BottomSheetSpeedSelectorDialogBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  /**
   * A Guideline only positions constraints and draws nothing, but it is still a child view. bind
   * therefore requires it to exist like any visible view.
   */
  @NonNull
  public final Guideline guideline25;

  @NonNull
  public final Guideline guideline50;

  @NonNull
  public final Guideline guideline75;

  @NonNull
  public final RTextView tvLine;

  @NonNull
  public final TextView tvSpeed;

  /**
   * tvSpeed1 to tvSpeed6 are separate fields rather than an array. Code that handles them as a
   * group has to name each one.
   */
  @NonNull
  public final RTextView tvSpeed1;

  @NonNull
  public final RTextView tvSpeed2;

  @NonNull
  public final RTextView tvSpeed3;

  @NonNull
  public final RTextView tvSpeed4;

  @NonNull
  public final RTextView tvSpeed5;

  @NonNull
  public final RTextView tvSpeed6;

  public BottomSheetSpeedSelectorDialogBinding(@NonNull RConstraintLayout rootView,
      @NonNull Guideline guideline25, @NonNull Guideline guideline50,
      @NonNull Guideline guideline75, @NonNull RTextView tvLine, @NonNull TextView tvSpeed,
      @NonNull RTextView tvSpeed1, @NonNull RTextView tvSpeed2, @NonNull RTextView tvSpeed3,
      @NonNull RTextView tvSpeed4, @NonNull RTextView tvSpeed5, @NonNull RTextView tvSpeed6) {
    this.rootView = rootView;
    this.guideline25 = guideline25;
    this.guideline50 = guideline50;
    this.guideline75 = guideline75;
    this.tvLine = tvLine;
    this.tvSpeed = tvSpeed;
    this.tvSpeed1 = tvSpeed1;
    this.tvSpeed2 = tvSpeed2;
    this.tvSpeed3 = tvSpeed3;
    this.tvSpeed4 = tvSpeed4;
    this.tvSpeed5 = tvSpeed5;
    this.tvSpeed6 = tvSpeed6;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSpeedSelectorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree with no parent or attachment, so layout params from the root's XML are not
    // applied until the caller adds the root to a ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSpeedSelectorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done manually after inflation, so LayoutParams still come from parent.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.bottom_sheet_speed_selector_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetSpeedSelectorDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in field order, so when several IDs are absent the message names the earliest
      // one. For example, a layout missing both guideline_50 and tv_speed3 reports guideline_50.
      id = R.id.guideline_25;
      Guideline guideline25 = ViewBindings.findChildViewById(rootView, id);
      if (guideline25 == null) {
        break missingId;
      }

      id = R.id.guideline_50;
      Guideline guideline50 = ViewBindings.findChildViewById(rootView, id);
      if (guideline50 == null) {
        break missingId;
      }

      id = R.id.guideline_75;
      Guideline guideline75 = ViewBindings.findChildViewById(rootView, id);
      if (guideline75 == null) {
        break missingId;
      }

      id = R.id.tv_line;
      RTextView tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      // Each of tv_speed1 to tv_speed6 needs a matching view. Removing one from the layout makes
      // bind throw, even if no code reads that field.
      id = R.id.tv_speed1;
      RTextView tvSpeed1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed1 == null) {
        break missingId;
      }

      id = R.id.tv_speed2;
      RTextView tvSpeed2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed2 == null) {
        break missingId;
      }

      id = R.id.tv_speed3;
      RTextView tvSpeed3 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed3 == null) {
        break missingId;
      }

      id = R.id.tv_speed4;
      RTextView tvSpeed4 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed4 == null) {
        break missingId;
      }

      id = R.id.tv_speed5;
      RTextView tvSpeed5 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed5 == null) {
        break missingId;
      }

      id = R.id.tv_speed6;
      RTextView tvSpeed6 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed6 == null) {
        break missingId;
      }

      // The root is cast only after all eleven child lookups succeed. A top view that is not an
      // RConstraintLayout throws ClassCastException here.
      return new BottomSheetSpeedSelectorDialogBinding((RConstraintLayout) rootView, guideline25,
          guideline50, guideline75, tvLine, tvSpeed, tvSpeed1, tvSpeed2, tvSpeed3, tvSpeed4,
          tvSpeed5, tvSpeed6);
    }
    // id was assigned just before the lookup that failed, so the resolved name matches the view
    // that is absent, not the last one declared.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
