/*
 * Gives typed access to the account screen: a toolbar, an RTextView that serves as the delete
 * button and four TextViews under a ConstraintLayout root. Both inflate overloads produce the
 * layout root and delegate to bind. bind resolves the six children by id in a fixed order, from
 * bar to tv_warning_header. It returns the binding only when all six exist, and otherwise throws
 * an exception naming the first id that was not found.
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
import com.brirevik.android.app.ui.page.widget.ZSToolBar;
import com.ruffian.library.widget.RTextView;

public final class ActivityGenerateAccountBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ZSToolBar toolbar;

  @NonNull
  public final RTextView deleteAccountButton;

  @NonNull
  public final TextView confirmInfoText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView subscriptionInfoText;

  @NonNull
  public final TextView warningHeaderText;

  /**
   * Four TextView parameters sit next to each other, so callers must keep this order. Swapped
   * arguments compile without error and attach the wrong text views to the fields.
   */
  public ActivityGenerateAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZSToolBar toolbar, @NonNull RTextView deleteAccountButton,
      @NonNull TextView confirmInfoText, @NonNull TextView infoText,
      @NonNull TextView subscriptionInfoText, @NonNull TextView warningHeaderText) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.deleteAccountButton = deleteAccountButton;
    this.confirmInfoText = confirmInfoText;
    this.infoText = infoText;
    this.subscriptionInfoText = subscriptionInfoText;
    this.warningHeaderText = warningHeaderText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGenerateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGenerateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is unattached so the return value is the layout root, not parent. With
    // attachToParent true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_generate_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGenerateAccountBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is named in the exception.
    int id;
    missingId: {
      id = R.id.bar;
      ZSToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.btn_delete_account;
      // The generic lookup casts the found view to RTextView. A plain view of another class under
      // btn_delete_account throws ClassCastException instead of producing the missing-view
      // exception.
      RTextView deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      id = R.id.tv_confirm_info;
      TextView confirmInfoText = ViewBindings.findChildViewById(rootView, id);
      if (confirmInfoText == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.tv_subscription_info;
      TextView subscriptionInfoText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionInfoText == null) {
        break missingId;
      }

      id = R.id.tv_warning_header;
      TextView warningHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (warningHeaderText == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. The argument order mirrors the constructor, and
      // the four TextView arguments cannot be told apart by the compiler.
      return new ActivityGenerateAccountBinding((ConstraintLayout) rootView, toolbar,
          deleteAccountButton, confirmInfoText, infoText, subscriptionInfoText, warningHeaderText);
    }
    // The reported name is for the last id assigned before the break, which is the first child
    // found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
