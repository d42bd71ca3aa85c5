/*
 * Binds the dialog_check_wifi layout, with two RTextView buttons and two text views under an
 * RConstraintLayout root. inflate inflates the layout and passes its root to bind. bind resolves
 * each child by id and builds the instance only if all four are found. Otherwise it throws a
 * NullPointerException naming the missing id.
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
import com.ruffian.library.widget.RTextView;

public final class DialogCheckWifiBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final RTextView cancelButton;

  @NonNull
  public final RTextView downloadButton;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * Parameter names follow the layout ids and field names do not: tvCancel becomes cancelButton,
   * tvDownload becomes downloadButton, tvSubTitle becomes subTitle and tvTile becomes title. bind
   * passes them in that order.
   */
  public DialogCheckWifiBinding(@NonNull RConstraintLayout rootView,
      @NonNull RTextView tvCancel, @NonNull RTextView tvDownload,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTile) {
    this.rootView = rootView;
    this.cancelButton = tvCancel;
    this.downloadButton = tvDownload;
    this.subTitle = tvSubTitle;
    this.title = tvTile;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCheckWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCheckWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params from the parent;
    // the explicit addView then attaches it only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_check_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCheckWifiBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // The local and field names differ from the ids. Here R.id.tv_cancel fills cancelButton, and
      // the three lookups below fill downloadButton, subTitle and title from tv_download,
      // tv_sub_title and tv_tile.
      id = R.id.tv_cancel;
      RTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.tv_download;
      RTextView downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.tv_tile;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast needs the layout's root to be an RConstraintLayout; any other root type throws
      // ClassCastException here.
      return new DialogCheckWifiBinding((RConstraintLayout) rootView, cancelButton, downloadButton,
          subTitle, title);
    }
    // Only reached through a break, so id holds the first id whose lookup returned null, and the
    // message names that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
