/*
 * Holds typed references to the views of the dialog_member_download layout. The RConstraintLayout
 * root holds a close image, a title and subtitle, and two RTextView actions, cancel and
 * download-all. A caller inflates the layout through inflate or passes an existing root to bind.
 * bind resolves the five children in a fixed order and either returns a binding with all fields
 * non-null or throws naming the first missing id.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

/**
 * 下载前提示
 */
public final class DialogMemberDownloadBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final ImageView imgClose;

  /**
   * Both action buttons are typed RTextView, while the title and subtitle are plain TextView. The
   * layout must declare matching types under these ids.
   */
  @NonNull
  public final RTextView tvCancel;

  @NonNull
  public final RTextView tvDownloadAll;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  public DialogMemberDownloadBinding(@NonNull RConstraintLayout rootView,
      @NonNull ImageView imgClose, @NonNull RTextView tvCancel,
      @NonNull RTextView tvDownloadAll, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.tvCancel = tvCancel;
    this.tvDownloadAll = tvDownloadAll;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMemberDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMemberDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve layout parameters during inflation. When attachToParent
    // is true, addView performs the attach and throws NullPointerException on a null parent.
    View root = inflater.inflate(R.layout.dialog_member_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMemberDownloadBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    missingId: {
      // Lookups run img_close, tv_cancel, tv_download_all, tv_subtitle, tv_title. For example, a
      // layout missing both tv_cancel and tv_title reports only tv_cancel.
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      RTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_download_all;
      RTextView tvDownloadAll = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadAll == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to RConstraintLayout. A root of any other type throws ClassCastException
      // even when all children were found.
      return new DialogMemberDownloadBinding((RConstraintLayout) rootView, imgClose, tvCancel,
          tvDownloadAll, tvSubtitle, tvTitle);
    }
    // id still holds the id whose lookup returned null, and its resource name goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
