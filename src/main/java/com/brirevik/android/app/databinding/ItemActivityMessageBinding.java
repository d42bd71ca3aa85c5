/*
 * Inflates or wraps the item_activity_message layout, whose top-level view is an ExposureLayout,
 * and exposes its container, icon, read marker, time and title views as typed fields. Both inflate
 * overloads end in bind. bind looks up each of the five children by id and builds the binding only
 * when all of them are present.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

/** Binding class for the item_activity_message layout. */
public final class ItemActivityMessageBinding implements ViewBinding {
  @NonNull public final ExposureLayout rootView;

  @NonNull public final RConstraintLayout content;

  @NonNull public final RImageView icon;

  /**
   * Holds the same object as rootView, because bind casts the root into both slots.
   */
  @NonNull public final ExposureLayout exposure;

  @NonNull public final RTextView readText;

  @NonNull public final TextView timeText;

  @NonNull public final TextView titleText;

  public ItemActivityMessageBinding(
      @NonNull ExposureLayout rootView,
      @NonNull RConstraintLayout clContent,
      @NonNull RImageView imgIcon,
      @NonNull ExposureLayout layoutExposure,
      @NonNull RTextView tvRead,
      @NonNull TextView tvTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.content = clContent;
    this.icon = imgIcon;
    this.exposure = layoutExposure;
    this.readText = tvRead;
    this.timeText = tvTime;
    this.titleText = tvTitle;
  }

  @Override
  @NonNull
  public ExposureLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityMessageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view. When attachToParent is true the view is added here instead, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_activity_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityMessageBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so a break out of this block leaves id holding the
    // view that was not found. For example, if only tv_time is absent, cl_content, img_icon and
    // tv_read are found first and the exception names tv_time.
    missingId: {
      id = R.id.cl_content;
      RConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.img_icon;
      RImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.tv_read;
      RTextView tvRead = ViewBindings.findChildViewById(rootView, id);
      if (tvRead == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast rather than looked up because findChildViewById searches only below the
      // given view, and the exposure layout is the root itself. A root of another type fails here
      // with ClassCastException.
      return new ItemActivityMessageBinding(
          (ExposureLayout) rootView, clContent, imgIcon, (ExposureLayout) rootView, tvRead, tvTime,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
