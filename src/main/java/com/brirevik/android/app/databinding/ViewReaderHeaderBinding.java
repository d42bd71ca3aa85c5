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
 * Holds the views of view_reader_header, which is inflated straight into a caller-supplied parent, so the
 * binding owns no root of its own.
 */
public final class ViewReaderHeaderBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View paddingLayout;

  @NonNull
  public final TextView title;

  public ViewReaderHeaderBinding(@NonNull View rootView,
      @NonNull View paddingLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.paddingLayout = paddingLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReaderHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked before inflating, so a null parent fails here and nothing is added.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's children to parent, so parent itself becomes
    // the binding root.
    inflater.inflate(R.layout.view_reader_header, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewReaderHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first missing view exits with id still holding its resource
    // ID, and only that one is named in the exception.
    missingId: {
      id = R.id.padding_layout;
      View paddingLayout = ViewBindings.findChildViewById(rootView, id);
      if (paddingLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ViewReaderHeaderBinding(rootView, paddingLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
