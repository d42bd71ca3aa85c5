/*
 * Binds the customer_service_file_label layout, whose root is an RLinearLayout holding two
 * ImageViews and an RTextView. inflate builds the tree without attaching it, adds it to the parent
 * only when asked, and always binds the layout's own root. bind looks up img_close, img_thumb and
 * tv_file_name in that order and passes them to the constructor, which just stores them. Any
 * missing child ends binding with a NullPointerException naming its ID.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

public final class CustomerServiceFileLabelBinding implements ViewBinding {
  @NonNull
  public final RLinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgThumb;

  @NonNull
  public final RTextView tvFileName;

  public CustomerServiceFileLabelBinding(@NonNull RLinearLayout rootView,
      @NonNull ImageView imgClose, @NonNull ImageView imgThumb, @NonNull RTextView tvFileName) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.imgThumb = imgThumb;
    this.tvFileName = tvFileName;
  }

  @Override
  @NonNull
  public RLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerServiceFileLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomerServiceFileLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the layout params. Passing false means the returned view
    // is the RLinearLayout root, which bind expects.
    View root = inflater.inflate(R.layout.customer_service_file_label, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerServiceFileLabelBinding bind(@NonNull View rootView) {
    int id;
    // Order matters for the error message. If img_close exists but img_thumb and tv_file_name do
    // not, id ends as R.id.img_thumb and the message names that ID.
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_thumb;
      ImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      RTextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      // The cast to RLinearLayout throws a ClassCastException if bind is given a root of another
      // type, even though the children were found.
      return new CustomerServiceFileLabelBinding((RLinearLayout) rootView, imgClose, imgThumb,
          tvFileName);
    }
    // id holds the ID that failed, and getResourceName gives its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
