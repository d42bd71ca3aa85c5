/*
 * Binds a small counter bubble holding a single text view, inflated into a parent the caller
 * supplies. inflate attaches R.layout.view_bubbles to parent and calls bind on parent, which finds
 * text_count and wraps it, so callers update the count through textCount while the root stays the
 * caller's parent.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class ViewBubblesBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatTextView textCount;

  public ViewBubblesBinding(@NonNull View rootView, @NonNull AppCompatTextView textCount) {
    this.rootView = rootView;
    this.textCount = textCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBubblesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The views are attached to parent during inflation, so bind must search parent rather than a
    // separately returned view.
    inflater.inflate(R.layout.view_bubbles, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewBubblesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Only one id is checked here, so a failure always reports text_count.
    missingId: {
      id = R.id.text_count;
      AppCompatTextView textCount = ViewBindings.findChildViewById(rootView, id);
      if (textCount == null) {
        break missingId;
      }

      // rootView is kept as the plain View it was given, without a cast.
      return new ViewBubblesBinding(rootView, textCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
