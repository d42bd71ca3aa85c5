/*
 * Holds the views of the common error layout: a LinearLayout root containing the chapterErrorRetry
 * RTextView, the errorRemain text and the noDataTop image. Both inflate overloads end in bind,
 * which finds the three children by ID in order. bind either returns them with the root or throws,
 * naming the first one missing.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.ruffian.library.widget.RTextView;

public final class LayoutCommonErrorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RTextView chapterErrorRetry;

  @NonNull
  public final TextView errorRemain;

  @NonNull
  public final ImageView noDataTop;

  @NonNull
  public final LinearLayout rootLayout;

  public LayoutCommonErrorBinding(@NonNull LinearLayout rootView,
      @NonNull RTextView chapterErrorRetry, @NonNull TextView errorRemain,
      @NonNull ImageView noDataTop, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.chapterErrorRetry = chapterErrorRetry;
    this.errorRemain = errorRemain;
    this.noDataTop = noDataTop;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and adds the root to parent only when attachToParent is true, which needs a
   * non-null parent.
   */
  @NonNull
  public static LayoutCommonErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_common_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommonErrorBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup exits this block with id on the missing view, for example R.id.error_remain
    // when that text is absent, and no_data_top is then never searched.
    missingId: {
      id = R.id.chapter_error_retry;
      RTextView chapterErrorRetry = ViewBindings.findChildViewById(rootView, id);
      if (chapterErrorRetry == null) {
        break missingId;
      }

      id = R.id.error_remain;
      TextView errorRemain = ViewBindings.findChildViewById(rootView, id);
      if (errorRemain == null) {
        break missingId;
      }

      id = R.id.no_data_top;
      ImageView noDataTop = ViewBindings.findChildViewById(rootView, id);
      if (noDataTop == null) {
        break missingId;
      }

      // rootLayout is the root itself, not a separate child, so rootView and rootLayout are the
      // same object. The cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new LayoutCommonErrorBinding((LinearLayout) rootView, chapterErrorRetry, errorRemain,
          noDataTop, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
