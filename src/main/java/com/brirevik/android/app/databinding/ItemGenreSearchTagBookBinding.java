/*
 * Binds the item_genre_search_tag_book layout, an RConstraintLayout root with five bound children:
 * a BookImageView cover, an ExposureLayout, a description TextView, an RTextView tag and a title
 * TextView. inflate creates the tree, attaches it if asked, and hands it to bind. bind fetches the
 * children one by one and stops at the first one missing.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.BookImageView;
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class ItemGenreSearchTagBookBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout root;

  @NonNull
  public final BookImageView cover;

  @NonNull
  public final ExposureLayout exposure;

  @NonNull
  public final TextView description;

  @NonNull
  public final RTextView shortsTag;

  @NonNull
  public final TextView title;

  public ItemGenreSearchTagBookBinding(@NonNull RConstraintLayout root,
      @NonNull BookImageView cover, @NonNull ExposureLayout exposure,
      @NonNull TextView description, @NonNull RTextView shortsTag, @NonNull TextView title) {
    this.root = root;
    this.cover = cover;
    this.exposure = exposure;
    this.description = description;
    this.shortsTag = shortsTag;
    this.title = title;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemGenreSearchTagBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGenreSearchTagBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params without attaching. The manual addView below then
    // attaches the view and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_genre_search_tag_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGenreSearchTagBookBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order img_cover, layout_exposure, tv_description, tv_shorts_tag,
    // tv_title, each preceded by setting id. If tv_description and tv_title are both absent, the
    // break happens at tv_description, so only R.id.tv_description is named.
    missingId: {
      id = R.id.img_cover;
      BookImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.layout_exposure;
      ExposureLayout exposure = ViewBindings.findChildViewById(rootView, id);
      if (exposure == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.tv_shorts_tag;
      RTextView shortsTag = ViewBindings.findChildViewById(rootView, id);
      if (shortsTag == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to RConstraintLayout only after all five lookups succeed, so a wrong root
      // type raises ClassCastException rather than the missing-id error.
      return new ItemGenreSearchTagBookBinding((RConstraintLayout) rootView, cover, exposure,
          description, shortsTag, title);
    }
    // The integer id is turned into its resource name for the message. The exception is always a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
