/*
 * Binds a chapter row from item_book_dir, a ConstraintLayout holding a lock icon and a title
 * label. inflate creates the row and adds it to the parent only when asked. bind then requires
 * both children and returns them together with the root.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

/** Binding class for the item_book_dir layout. */
public final class ItemBookDirBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageView chapterLock;

  @NonNull public final TextView chapterTitle;

  public ItemBookDirBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageView chapterLock,
      @NonNull TextView chapterTitle) {
    this.rootView = rootView;
    this.chapterLock = chapterLock;
    this.chapterTitle = chapterTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookDirBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookDirBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the row. Only the explicit addView below attaches it, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_book_dir, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookDirBinding bind(@NonNull View rootView) {
    int id;
    // chapter_lock is checked before chapter_title, so when both are absent the exception reports
    // chapter_lock. id is set ahead of each lookup for exactly that purpose.
    missingId: {
      id = R.id.chapter_lock;
      ImageView chapterLock = ViewBindings.findChildViewById(rootView, id);
      if (chapterLock == null) {
        break missingId;
      }

      id = R.id.chapter_title;
      TextView chapterTitle = ViewBindings.findChildViewById(rootView, id);
      if (chapterTitle == null) {
        break missingId;
      }

      return new ItemBookDirBinding((ConstraintLayout) rootView, chapterLock, chapterTitle);
    }
    // getResourceName gives the full "package:id/name" string for the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
