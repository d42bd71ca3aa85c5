/*
 * Holds typed references to the views of the dialog_delete_account_success layout: an
 * RLinearLayout root with a title, a content text and a single text button. Both inflate overloads
 * inflate the layout and hand the root to bind, which resolves the three children in order. bind
 * either builds the binding with all fields set or throws with the name of the first missing id.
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
import com.ruffian.library.widget.RLinearLayout;

/**
 * 注销账号成功弹窗
 */
public final class DialogDeleteAccountSuccessBinding implements ViewBinding {
  @NonNull
  public final RLinearLayout rootView;

  @NonNull
  public final TextView btnWithdraw;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  public DialogDeleteAccountSuccessBinding(@NonNull RLinearLayout rootView,
      @NonNull TextView btnWithdraw, @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnWithdraw = btnWithdraw;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeleteAccountSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteAccountSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation. Attaching happens afterwards
    // through addView, so a null parent combined with attachToParent true fails with
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_delete_account_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteAccountSuccessBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    missingId: {
      // Lookups run btn_withdraw, tv_content, tv_title. A layout missing several of them reports
      // only the first in this order.
      id = R.id.btn_withdraw;
      TextView btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must itself be an RLinearLayout or the cast throws ClassCastException. The root
      // is not searched for by id.
      return new DialogDeleteAccountSuccessBinding((RLinearLayout) rootView, btnWithdraw, tvContent,
          tvTitle);
    }
    // At this point id is the value assigned just before the failed lookup, and its resource name
    // is resolved only to build the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
