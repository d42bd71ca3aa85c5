/*
 * Holds typed references to the views of the dialog_layout_edit layout: a CardView root holding a
 * title, a close icon, a text input, a linear layout named edit_layout and a YJButton confirm
 * button. Either inflate overload inflates the layout and forwards the root to bind. bind resolves
 * the five children in a fixed order and either returns a fully populated binding or throws with
 * the resource name of the first missing id.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.YJButton;

public final class DialogLayoutEditBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * The confirm button uses the app's own YJButton type, so the view declared under button_confirm
   * must be a YJButton or a subclass of it.
   */
  @NonNull
  public final YJButton buttonConfirm;

  @NonNull
  public final EditText edit;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final ImageView iconClose;

  @NonNull
  public final TextView title;

  public DialogLayoutEditBinding(@NonNull CardView rootView, @NonNull YJButton buttonConfirm,
      @NonNull EditText edit, @NonNull LinearLayout editLayout, @NonNull ImageView iconClose,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.edit = edit;
    this.editLayout = editLayout;
    this.iconClose = iconClose;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters during inflation. Attaching is done
    // by addView and requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_layout_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutEditBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.button_confirm;
      // Lookups run button_confirm, edit, edit_layout, icon_close, title, and this order decides
      // which id is reported when several are absent.
      YJButton buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.edit;
      EditText edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      LinearLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.icon_close;
      ImageView iconClose = ViewBindings.findChildViewById(rootView, id);
      if (iconClose == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a CardView or the cast throws ClassCastException. Every other argument
      // has passed its null check by this point.
      return new DialogLayoutEditBinding((CardView) rootView, buttonConfirm, edit, editLayout,
          iconClose, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
