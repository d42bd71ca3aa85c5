/*
 * Binds the bottom_tip_dialog layout, rooted in a ConstraintLayout, to seven typed child views.
 * These are three TextViews, an ITextView, a LinearLayoutCompat and two plain View dividers.
 * inflate produces the tree and calls bind, which resolves each child by ID in order and throws on
 * the first absent one. Only when every child is found does it return a binding whose final fields
 * hold those views.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.ITextView;

public final class BottomTipDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final ITextView content;

  @NonNull
  public final LinearLayoutCompat contentLayout;

  /**
   * divider and dividerTop are typed as plain View, so any widget with these IDs passes the
   * lookup; only the ID matters.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final TextView title;

  public BottomTipDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancel,
      @NonNull TextView confirm, @NonNull ITextView content,
      @NonNull LinearLayoutCompat contentLayout, @NonNull View divider, @NonNull View dividerTop,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.content = content;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.dividerTop = dividerTop;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomTipDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root's layout_ attributes take effect
    // only once the caller adds it to a ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomTipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build LayoutParams; the root is added manually
    // when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.bottom_tip_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomTipDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.content;
      // ITextView comes from the app's own widget package. The layout must declare that class or a
      // subclass under this ID, or this assignment throws ClassCastException.
      ITextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayoutCompat contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider_top;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All seven children were found when control reaches here. The cast requires the layout's
      // top view to be a ConstraintLayout.
      return new BottomTipDialogBinding((ConstraintLayout) rootView, cancel, confirm, content,
          contentLayout, divider, dividerTop, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the first absent view by its full resource name. For example, a layout lacking
    // divider_top fails after the five earlier lookups succeed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
