/*
 * Holds the reader footer's battery view and two text views, found by id under one root. inflate
 * adds the layout's children directly to the given parent and binds from it, so rootView is that
 * parent; bind on its own serves a view that already contains them.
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
import com.brirevik.android.app.ui.page.book.widget.BatteryView;

/**
 * Binding of view_reader_footer.xml, a merge layout: its root is the parent passed to inflate.
 */
public final class ViewReaderFooterBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final BatteryView battery;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final TextView time;

  private ViewReaderFooterBinding(@NonNull View rootView, @NonNull BatteryView battery, @NonNull TextView pageNumber, @NonNull TextView time) {
    this.rootView = rootView;
    this.battery = battery;
    this.pageNumber = pageNumber;
    this.time = time;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReaderFooterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order battery, page_number, time. The first null breaks out with id still
    // holding that view's id, so the exception names exactly the first missing view: a layout
    // without page_number reports page_number's resource name, and time is never looked up.
    missingId: {
      id = R.id.battery;
      BatteryView battery = ViewBindings.findChildViewById(rootView, id);
      if (battery == null) {
        break missingId;
      }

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

      return new ViewReaderFooterBinding(rootView, battery, pageNumber, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewReaderFooterBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The annotation does not stop a Java caller from passing null, so this fails with "parent"
    // before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, the two-argument inflate attaches the inflated views to parent.
    inflater.inflate(R.layout.view_reader_footer, parent);
    return bind(parent);
  }
}
