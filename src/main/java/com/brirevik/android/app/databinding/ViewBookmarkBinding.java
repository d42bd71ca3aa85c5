/*
 * Binds a bookmark indicator made of an arrow image, a bookmark icon and a tip text, all inflated
 * into a parent the caller provides. inflate attaches R.layout.view_bookmark to parent and calls
 * bind on parent, which finds the three views beneath it and returns them as final fields. A
 * missing view stops construction with a NullPointerException naming its resource id. The
 * binding's root is therefore the caller's parent, not a view created here.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class ViewBookmarkBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatImageView arrow;

  @NonNull
  public final AppCompatImageView bookmarkIcon;

  @NonNull
  public final AppCompatTextView tipText;

  public ViewBookmarkBinding(@NonNull View rootView, @NonNull AppCompatImageView arrow,
      @NonNull AppCompatImageView bookmarkIcon, @NonNull AppCompatTextView tipText) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.bookmarkIcon = bookmarkIcon;
    this.tipText = tipText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the detachable bindings, this one has no form without a parent: parent both receives
   * the inflated views and becomes the binding's root.
   */
  @NonNull
  public static ViewBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching is immediate and cannot be deferred, so calling this twice on the same parent adds
    // a second copy of the layout's views.
    inflater.inflate(R.layout.view_bookmark, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewBookmarkBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the first missing one.
    int id;
    // Checks run in the order arrow, bookmark_icon, tip_text. If both bookmark_icon and tip_text
    // are missing, the exception names bookmark_icon, since the block is left at the first null.
    missingId: {
      id = R.id.arrow;
      AppCompatImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.bookmark_icon;
      AppCompatImageView bookmarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkIcon == null) {
        break missingId;
      }

      id = R.id.tip_text;
      AppCompatTextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views. No cast is applied to rootView.
      return new ViewBookmarkBinding(rootView, arrow, bookmarkIcon, tipText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
