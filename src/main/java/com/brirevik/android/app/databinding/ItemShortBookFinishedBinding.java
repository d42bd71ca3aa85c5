/*
 * Binds a layout whose root is itself a BookFinishedView, so there are no child lookups and no
 * missing-ID error. bind null-checks the given view and casts it, storing the one object in both
 * fields.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.shorts.view.widget.BookFinishedView;

public final class ItemShortBookFinishedBinding implements ViewBinding {
  @NonNull
  public final BookFinishedView rootView;

        /**
         * Same object as rootView, both taken from one cast in bind.
         */
        @NonNull
        public final BookFinishedView bookFinishedView;

  public ItemShortBookFinishedBinding(@NonNull BookFinishedView rootView,
          @NonNull BookFinishedView bookFinishedView) {
    this.rootView = rootView;
    this.bookFinishedView = bookFinishedView;
  }

  @Override
  @NonNull
  public BookFinishedView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortBookFinishedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortBookFinishedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent; otherwise the parent is used only to build
    // layout params.
    View root = inflater.inflate(R.layout.item_short_book_finished, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortBookFinishedBinding bind(@NonNull View rootView) {
    // The only failure besides a wrong root type, which throws ClassCastException at the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    BookFinishedView bookFinishedView = (BookFinishedView) rootView;

    return new ItemShortBookFinishedBinding((BookFinishedView) rootView, bookFinishedView);
  }
}
