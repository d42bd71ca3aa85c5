/*
 * Exposes the two required views of the dialog_book_auto_unlock layout, a label and a
 * CheckableTextView. They are obtained through inflate, which passes the inflated root to bind.
 * bind throws with the name of the first id it cannot find.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.CheckableTextView;

public final class DialogBookAutoUnlockBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView bookAutoUnlock;

  /**
   * This field is typed as the app's own CheckableTextView, so the view with this id in the layout
   * must be that class.
   */
  @NonNull
  public final CheckableTextView bookAutoUnlockSwitch;

  public DialogBookAutoUnlockBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bookAutoUnlock, @NonNull CheckableTextView bookAutoUnlockSwitch) {
    this.rootView = rootView;
    this.bookAutoUnlock = bookAutoUnlock;
    this.bookAutoUnlockSwitch = bookAutoUnlockSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBookAutoUnlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBookAutoUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so layout params are built from it; attaching is done below.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_book_auto_unlock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBookAutoUnlockBinding bind(@NonNull View rootView) {
    // id holds the id of each lookup before it runs, so a break leaves it naming the missing view.
    int id;
    missingId: {
      id = R.id.book_auto_unlock;
      TextView bookAutoUnlock = ViewBindings.findChildViewById(rootView, id);
      if (bookAutoUnlock == null) {
        break missingId;
      }

      id = R.id.book_auto_unlock_switch;
      CheckableTextView bookAutoUnlockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bookAutoUnlockSwitch == null) {
        break missingId;
      }

      // This requires the root to be a ConstraintLayout; any other type throws ClassCastException.
      return new DialogBookAutoUnlockBinding((ConstraintLayout) rootView, bookAutoUnlock,
          bookAutoUnlockSwitch);
    }
    // This runs only when a lookup returned null, and reports the failing id by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
