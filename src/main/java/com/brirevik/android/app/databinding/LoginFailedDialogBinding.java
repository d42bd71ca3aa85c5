/*
 * Holds typed references to the login failed dialog's RConstraintLayout root and its six
 * TextViews. inflate creates the layout, optionally attaches it to a parent, and hands the root to
 * bind. bind resolves the six children in declaration order and only then casts the root and
 * builds the holder, whose fields are final. A lookup that finds nothing stops the sequence and
 * raises a NullPointerException naming that id.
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
import com.ruffian.library.widget.RConstraintLayout;

public final class LoginFailedDialogBinding implements ViewBinding {
  /**
   * Same object that was passed to bind, already cast, so getRoot returns it as RConstraintLayout
   * and callers need no cast.
   */
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvLine;

  @NonNull
  public final TextView tvLoginFailed;

  @NonNull
  public final TextView tvOLine;

  @NonNull
  public final TextView tvWithdraw;

  /**
   * Stores the references without checking them; bind is the path that ensures each one was found.
   */
  public LoginFailedDialogBinding(@NonNull RConstraintLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvHint, @NonNull TextView tvLine, @NonNull TextView tvLoginFailed,
      @NonNull TextView tvOLine, @NonNull TextView tvWithdraw) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvHint = tvHint;
    this.tvLine = tvLine;
    this.tvLoginFailed = tvLoginFailed;
    this.tvOLine = tvOLine;
    this.tvWithdraw = tvWithdraw;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFailedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFailedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_failed_dialog, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFailedDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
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

      id = R.id.tv_login_failed;
      TextView tvLoginFailed = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginFailed == null) {
        break missingId;
      }

      id = R.id.tv_o_line;
      TextView tvOLine = ViewBindings.findChildViewById(rootView, id);
      if (tvOLine == null) {
        break missingId;
      }

      id = R.id.tv_withdraw;
      TextView tvWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdraw == null) {
        break missingId;
      }

      // The cast comes only after all six lookups succeed, so a missing child is reported before a
      // wrongly typed root would raise ClassCastException.
      return new LoginFailedDialogBinding((RConstraintLayout) rootView, tvCancel, tvHint, tvLine,
          tvLoginFailed, tvOLine, tvWithdraw);
    }
    // Example: with tv_cancel through tv_login_failed present but tv_o_line absent, the break
    // leaves id equal to R.id.tv_o_line, and the message reports that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
