/*
 * Binds the views of the layout_preface layout to typed final fields, so callers reach the cover,
 * name, author, labels, counters and backgrounds without repeated lookups. A binding comes either
 * from inflate, which builds a fresh view tree and attaches it only on request, or from bind,
 * given an already inflated root. Both paths end in bind, which resolves every required child and
 * throws if any is absent, so a binding returned by bind has every field filled.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.BookImageView;
import com.brirevik.android.app.ui.page.widget.SingleFlowLayout;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

public final class LayoutPrefaceBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final TextView bookAuthor;

  @NonNull
  public final ImageView bookAuthorAvatar;

  @NonNull
  public final BookImageView bookCover;

  @NonNull
  public final SingleFlowLayout bookLabel;

  @NonNull
  public final View bookLine;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final TextView bookPreface;

  @NonNull
  public final TextView bookStart;

  @NonNull
  public final RConstraintLayout clCoverBottomBg;

  @NonNull
  public final RTextView coverBg;

  @NonNull
  public final RImageView coverShadowBg;

  /**
   * The same object as rootView: bind fills it by casting the root, not by a child lookup, so it
   * is the root RConstraintLayout and not a nested view.
   */
  @NonNull
  public final RConstraintLayout prefaceView;

  @NonNull
  public final TextView tvCollect;

  @NonNull
  public final TextView tvViews;

  /**
   * Stores the views as given and checks nothing itself; the non-null guarantee comes from bind,
   * which calls this only after every lookup has succeeded.
   */
  public LayoutPrefaceBinding(@NonNull RConstraintLayout rootView, @NonNull TextView bookAuthor,
      @NonNull ImageView bookAuthorAvatar, @NonNull BookImageView bookCover,
      @NonNull SingleFlowLayout bookLabel, @NonNull View bookLine, @NonNull TextView bookName,
      @NonNull TextView bookPreface, @NonNull TextView bookStart,
      @NonNull RConstraintLayout clCoverBottomBg, @NonNull RTextView coverBg,
      @NonNull RImageView coverShadowBg, @NonNull RConstraintLayout prefaceView,
      @NonNull TextView tvCollect, @NonNull TextView tvViews) {
    this.rootView = rootView;
    this.bookAuthor = bookAuthor;
    this.bookAuthorAvatar = bookAuthorAvatar;
    this.bookCover = bookCover;
    this.bookLabel = bookLabel;
    this.bookLine = bookLine;
    this.bookName = bookName;
    this.bookPreface = bookPreface;
    this.bookStart = bookStart;
    this.clCoverBottomBg = clCoverBottomBg;
    this.coverBg = coverBg;
    this.coverShadowBg = coverShadowBg;
    this.prefaceView = prefaceView;
    this.tvCollect = tvCollect;
    this.tvViews = tvViews;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPrefaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached tree, with no parent supplying layout params and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPrefaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the returned view is the layout's own root
    // rather than the parent; a non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.layout_preface, parent, false);
    // Attaching is done by hand afterwards, so a true flag with a null parent fails here with a
    // NullPointerException; callers must pass a parent whenever they ask to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPrefaceBinding bind(@NonNull View rootView) {
    // Holds the id under lookup; when a lookup fails, the labeled block is left with id still set
    // to that view's id, which the error path then reports.
    int id;
    missingId: {
      id = R.id.book_author;
      TextView bookAuthor = ViewBindings.findChildViewById(rootView, id);
      if (bookAuthor == null) {
        break missingId;
      }

      id = R.id.book_author_avatar;
      ImageView bookAuthorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (bookAuthorAvatar == null) {
        break missingId;
      }

      id = R.id.book_cover;
      BookImageView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = R.id.book_label;
      SingleFlowLayout bookLabel = ViewBindings.findChildViewById(rootView, id);
      if (bookLabel == null) {
        break missingId;
      }

      id = R.id.book_line;
      View bookLine = ViewBindings.findChildViewById(rootView, id);
      if (bookLine == null) {
        break missingId;
      }

      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.book_preface;
      TextView bookPreface = ViewBindings.findChildViewById(rootView, id);
      if (bookPreface == null) {
        break missingId;
      }

      id = R.id.book_start;
      TextView bookStart = ViewBindings.findChildViewById(rootView, id);
      if (bookStart == null) {
        break missingId;
      }

      id = R.id.cl_cover_bottom_bg;
      RConstraintLayout clCoverBottomBg = ViewBindings.findChildViewById(rootView, id);
      if (clCoverBottomBg == null) {
        break missingId;
      }

      id = R.id.cover_bg;
      RTextView coverBg = ViewBindings.findChildViewById(rootView, id);
      if (coverBg == null) {
        break missingId;
      }

      id = R.id.cover_shadow_bg;
      RImageView coverShadowBg = ViewBindings.findChildViewById(rootView, id);
      if (coverShadowBg == null) {
        break missingId;
      }

      // The root itself doubles as prefaceView; the cast throws ClassCastException if the root is
      // not an RConstraintLayout, and it runs only after the eleven earlier lookups have
      // succeeded.
      RConstraintLayout prefaceView = (RConstraintLayout) rootView;

      id = R.id.tv_collect;
      TextView tvCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvCollect == null) {
        break missingId;
      }

      id = R.id.tv_views;
      TextView tvViews = ViewBindings.findChildViewById(rootView, id);
      if (tvViews == null) {
        break missingId;
      }

      // Reached only when all thirteen child lookups found their views; the root is cast again for
      // the rootView field, so rootView and prefaceView refer to the same object.
      return new LayoutPrefaceBinding((RConstraintLayout) rootView, bookAuthor, bookAuthorAvatar,
          bookCover, bookLabel, bookLine, bookName, bookPreface, bookStart, clCoverBottomBg,
          coverBg, coverShadowBg, prefaceView, tvCollect, tvViews);
    }
    // Turns the failing id into its full resource name, such as package:id/book_cover when the
    // cover lookup fails; lookups stop at the first missing view, so only that id is named even if
    // later ones are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
