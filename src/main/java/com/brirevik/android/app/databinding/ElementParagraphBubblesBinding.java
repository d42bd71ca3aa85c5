/*
 * Wraps a container holding the element_paragraph_bubbles layout. No child views are bound by id,
 * so the binding only records the container. inflate adds the layout into parent and returns a
 * binding whose root is that parent.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.R;

public final class ElementParagraphBubblesBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public ElementParagraphBubblesBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ElementParagraphBubblesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the layout's views to parent at once; parent is what gets bound.
    inflater.inflate(R.layout.element_paragraph_bubbles, parent);
    return bind(parent);
  }

  @NonNull
  public static ElementParagraphBubblesBinding bind(@NonNull View rootView) {
    // With no ids to look up, this null check is the only failure bind can report.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No cast is made, so any View is accepted as the root.
    return new ElementParagraphBubblesBinding(rootView);
  }
}
