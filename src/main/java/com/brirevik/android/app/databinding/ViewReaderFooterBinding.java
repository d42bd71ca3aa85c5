package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

/**
 * Holds the views of view_reader_footer, which is inflated straight into a caller-supplied parent, so the
 * binding owns no root of its own.
 */
public final class ViewReaderFooterBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final TextView time;

  public ViewReaderFooterBinding(@NonNull View rootView,
      @NonNull TextView pageNumber, @NonNull TextView time) {
    this.rootView = rootView;
    this.pageNumber = pageNumber;
    this.time = time;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReaderFooterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked before inflating, so a null parent fails here and nothing is added.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's children to parent, so parent itself becomes
    // the binding root.
    inflater.inflate(R.layout.view_reader_footer, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewReaderFooterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first missing view exits with id still holding its resource
    // ID, and only that one is named in the exception.
    missingId: {
      id = R.id.page_number;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new ViewReaderFooterBinding(rootView, pageNumber, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
