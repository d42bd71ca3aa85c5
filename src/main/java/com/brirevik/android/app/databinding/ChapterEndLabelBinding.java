/*
 * Wraps the chapter_end_label layout, whose root is a FrameLayout holding a single RTextView with
 * the ID tv_label. inflate builds the view tree without attaching it, adds it to the parent only
 * on request, and then hands the root to bind. bind finds the text view and casts the root.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RTextView;

public final class ChapterEndLabelBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RTextView label;

  public ChapterEndLabelBinding(@NonNull FrameLayout rootView, @NonNull RTextView tvLabel) {
    this.rootView = rootView;
    // The field label is filled from the view whose ID is tv_label, even though the field name
    // differs from the ID.
    this.label = tvLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChapterEndLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChapterEndLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build matching layout params. Attachment is left
    // to the step below, which keeps the return value as the layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.chapter_end_label, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChapterEndLabelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_label;
      RTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if rootView is not a FrameLayout, for example when
      // bind is called on some other layout's root.
      return new ChapterEndLabelBinding((FrameLayout) rootView, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
