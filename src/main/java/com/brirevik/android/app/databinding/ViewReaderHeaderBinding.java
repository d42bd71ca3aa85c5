/*
 * Holds the reader header's padding view and title text, found by id under one root. inflate
 * attaches the layout's children to the given parent and binds from it, so rootView is that
 * parent.
 */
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
 * Binding of view_reader_header.xml, a merge layout: its root is the parent passed to inflate.
 */
public final class ViewReaderHeaderBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View paddingLayout;

  @NonNull
  public final TextView title;

  private ViewReaderHeaderBinding(@NonNull View rootView, @NonNull View paddingLayout, @NonNull TextView title) {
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
  public static ViewReaderHeaderBinding bind(@NonNull View rootView) {
    int id;
    // padding_layout is looked up before title, and the first one missing leaves its id in id for
    // the exception message. paddingLayout is typed as a plain View, so a view of any class with
    // that id binds.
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

  @NonNull
  public static ViewReaderHeaderBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Guards Java callers that pass null despite the annotation; the check runs before anything is
    // inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_reader_header, parent);
    return bind(parent);
  }
}
