/*
 * Binds the draw_line_tip_layout views onto an existing container. inflate adds the layout's
 * contents straight into the given parent and then binds against that parent, so the binding's
 * root is the parent itself. bind finds the bubble layout, the icon layout and the comment text by
 * id, in that order, and throws naming the first one absent.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.TDBubbleLayout;

public final class DrawLineTipLayoutBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TDBubbleLayout contentView;

  @NonNull
  public final ConstraintLayout iconLayout;

  @NonNull
  public final AppCompatTextView textComment;

  public DrawLineTipLayoutBinding(@NonNull View rootView, @NonNull TDBubbleLayout contentView,
      @NonNull ConstraintLayout iconLayout, @NonNull AppCompatTextView textComment) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.iconLayout = iconLayout;
    this.textComment = textComment;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawLineTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at runtime, so a null parent is rejected here with a message
    // naming the argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
    // parent at once; no detached variant of inflate is offered here.
    inflater.inflate(R.layout.draw_line_tip_layout, parent);
    // Binds against parent, not the inflated view, so the lookups search within parent.
    return bind(parent);
  }

  @NonNull
  public static DrawLineTipLayoutBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      id = R.id.content_view;
      TDBubbleLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      ConstraintLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.text_comment;
      AppCompatTextView textComment = ViewBindings.findChildViewById(rootView, id);
      if (textComment == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so any container can serve as the root.
      return new DrawLineTipLayoutBinding(rootView, contentView, iconLayout, textComment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
