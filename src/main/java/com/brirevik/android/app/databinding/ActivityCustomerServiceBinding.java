/*
 * Inflates the activity_customer_service layout and keeps typed references to its root
 * ConstraintLayout and eight child views, so callers read views from fields instead of repeating
 * lookups. Both inflate overloads end in bind, which looks up every child by id and builds the
 * instance only when all eight are found. If any is absent, bind throws and names the first absent
 * id. getRoot returns the root for the caller to display.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.REditText;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

/**
 * Every field is final and set once by the constructor, so the references stay tied to the one
 * view tree that was bound.
 */
public final class ActivityCustomerServiceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final REditText etEmail;

  @NonNull
  public final REditText etHelp;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final RLinearLayout rlAttachments;

  @NonNull
  public final RelativeLayout rlToolBar;

  @NonNull
  public final RTextView tvAdd;

  @NonNull
  public final RTextView tvChat;

  @NonNull
  public final RTextView tvSend;

  public ActivityCustomerServiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull REditText etEmail, @NonNull REditText etHelp, @NonNull ImageView imgBack,
      @NonNull RLinearLayout rlAttachments, @NonNull RelativeLayout rlToolBar,
      @NonNull RTextView tvAdd, @NonNull RTextView tvChat, @NonNull RTextView tvSend) {
    this.rootView = rootView;
    this.etEmail = etEmail;
    this.etHelp = etHelp;
    this.imgBack = imgBack;
    this.rlAttachments = rlAttachments;
    this.rlToolBar = rlToolBar;
    this.tvAdd = tvAdd;
    this.tvChat = tvChat;
    this.tvSend = tvSend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is returned detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params and the
    // attaching is done by hand below. Passing attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_customer_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerServiceBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.et_email;
      // Each lookup searches rootView's children, and its generic result is cast to the declared
      // type on assignment. A view with this id but an incompatible class therefore throws a
      // ClassCastException instead of breaking out of the block.
      REditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_help;
      REditText etHelp = ViewBindings.findChildViewById(rootView, id);
      if (etHelp == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.rl_attachments;
      RLinearLayout rlAttachments = ViewBindings.findChildViewById(rootView, id);
      if (rlAttachments == null) {
        break missingId;
      }

      id = R.id.rl_tool_bar;
      RelativeLayout rlToolBar = ViewBindings.findChildViewById(rootView, id);
      if (rlToolBar == null) {
        break missingId;
      }

      id = R.id.tv_add;
      RTextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_chat;
      RTextView tvChat = ViewBindings.findChildViewById(rootView, id);
      if (tvChat == null) {
        break missingId;
      }

      id = R.id.tv_send;
      RTextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view. The cast requires the layout's root to
      // be a ConstraintLayout.
      return new ActivityCustomerServiceBinding((ConstraintLayout) rootView, etEmail, etHelp,
          imgBack, rlAttachments, rlToolBar, tvAdd, tvChat, tvSend);
    }
    // getResourceName turns the saved integer id into its resource name. If both et_help and
    // tv_send are absent, the message names et_help, because it comes earlier in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
