/*
 * Binds the reading-guide overlay layout, whose RelativeLayout root doubles as llGuideOperation,
 * to typed fields. inflate creates the root and hands it to bind. bind casts the root first and
 * then looks up three children in order. It returns a binding only when all three exist, and
 * otherwise throws a NullPointerException naming the first absent id.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class ViewReadGuideMenuBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Always the same object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final RelativeLayout llGuideOperation;

  @NonNull
  public final AppCompatTextView tvContinue;

  /**
   * Despite its prefix, this is an ImageView, matching the type the lookup casts to.
   */
  @NonNull
  public final ImageView tvGesture;

  @NonNull
  public final AppCompatTextView tvOperation;

  public ViewReadGuideMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout llGuideOperation, @NonNull AppCompatTextView tvContinue,
      @NonNull ImageView tvGesture, @NonNull AppCompatTextView tvOperation) {
    this.rootView = rootView;
    this.llGuideOperation = llGuideOperation;
    this.tvContinue = tvContinue;
    this.tvGesture = tvGesture;
    this.tvOperation = tvOperation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReadGuideMenuBinding bind(@NonNull View rootView) {
    // Cast before any lookup, so a root that is not a RelativeLayout fails with ClassCastException
    // before any child is searched.
    RelativeLayout llGuideOperation = (RelativeLayout) rootView;

    int missingId;
    missingId: {
      // Lookups run tv_continue, tv_gesture, tv_operation. The first null one is reported.
      AppCompatTextView tvContinue = ViewBindings.findChildViewById(rootView, R.id.tv_continue);
      if (tvContinue == null) {
        missingId = R.id.tv_continue;
        break missingId;
      }

      ImageView tvGesture = ViewBindings.findChildViewById(rootView, R.id.tv_gesture);
      if (tvGesture == null) {
        missingId = R.id.tv_gesture;
        break missingId;
      }

      AppCompatTextView tvOperation = ViewBindings.findChildViewById(rootView, R.id.tv_operation);
      if (tvOperation == null) {
        missingId = R.id.tv_operation;
        break missingId;
      }

      return new ViewReadGuideMenuBinding((RelativeLayout) rootView, llGuideOperation, tvContinue,
          tvGesture, tvOperation);
    }
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ViewReadGuideMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReadGuideMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only for layout params. addView attaches it when requested, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.view_read_guide_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
