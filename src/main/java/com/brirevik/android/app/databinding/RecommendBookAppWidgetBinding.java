/*
 * Gives typed access to the recommended book app widget layout: a RelativeLayout root, two
 * ImageViews and two TextViews. inflate creates the tree, optionally attaches it, and hands the
 * root to bind. bind looks up the children by id, casts the root partway through, and stores that
 * root twice, once as rootView and once as rootLayoutAlias. A missing child stops the sequence
 * with a NullPointerException naming its id.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class RecommendBookAppWidgetBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imgCover;

  @NonNull
  public final ImageView imgLogo;

  /**
   * Not looked up by id: bind passes the cast root here too, so this is the same object as
   * rootView.
   */
  @NonNull
  public final RelativeLayout rootLayoutAlias;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvReadStatus;

  /**
   * Stores the references unchecked; only bind guarantees they came from successful lookups.
   */
  public RecommendBookAppWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgCover, @NonNull ImageView imgLogo,
      @NonNull RelativeLayout rootLayoutAlias, @NonNull TextView tvBookName,
      @NonNull TextView tvReadStatus) {
    this.rootView = rootView;
    this.imgCover = imgCover;
    this.imgLogo = imgLogo;
    this.rootLayoutAlias = rootLayoutAlias;
    this.tvBookName = tvBookName;
    this.tvReadStatus = tvReadStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendBookAppWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is not attached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecommendBookAppWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recommend_book_app_widget, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendBookAppWidgetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.img_cover;
      ImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      // The cast sits after the two image lookups and before the text lookups, so a
      // non-RelativeLayout root with both images present fails with ClassCastException, while a
      // root missing an image reports that id first.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_read_status;
      TextView tvReadStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvReadStatus == null) {
        break missingId;
      }

      // rootLayout is passed twice, filling both rootView and rootLayoutAlias with the same
      // reference.
      return new RecommendBookAppWidgetBinding(rootLayout, imgCover, imgLogo, rootLayout,
          tvBookName, tvReadStatus);
    }
    // Example: if tv_book_name is absent, id holds R.id.tv_book_name when the block is left, and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
