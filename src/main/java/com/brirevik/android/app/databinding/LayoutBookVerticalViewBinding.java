/*
 * Binds the vertical reader layout into a parent supplied by the caller. inflate attaches the
 * layout's views to that parent, then bind finds the BackgroundLayer and the ReaderRecyclerView
 * below it, so the parent becomes the holder's root.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.layer.BackgroundLayer;
import com.brirevik.android.app.ui.page.book.view.vertical.ReaderRecyclerView;

public final class LayoutBookVerticalViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final BackgroundLayer backgroundLayer;

  @NonNull
  public final ReaderRecyclerView readerScrollView;

  public LayoutBookVerticalViewBinding(@NonNull View rootView,
      @NonNull BackgroundLayer backgroundLayer, @NonNull ReaderRecyclerView readerScrollView) {
    this.rootView = rootView;
    this.backgroundLayer = backgroundLayer;
    this.readerScrollView = readerScrollView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookVerticalViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.background_layer;
      BackgroundLayer backgroundLayer = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayer == null) {
        break missingId;
      }

      id = R.id.reader_scroll_view;
      ReaderRecyclerView readerScrollView = ViewBindings.findChildViewById(rootView, id);
      if (readerScrollView == null) {
        break missingId;
      }

      // Both lookups passed, so the root is stored as the plain View given, with no cast.
      return new LayoutBookVerticalViewBinding(rootView, backgroundLayer, readerScrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutBookVerticalViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent is rejected here with the message "parent", since the @NonNull annotation
    // alone does not stop one at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_book_vertical_view, parent);
    // Binding parent rather than the result of inflate makes getRoot return the caller's
    // container.
    return bind(parent);
  }
}
