/*
 * Wraps the views of the chapter update hint: the btnChapterUpdateRefresh and
 * tvChapterUpdateMessage texts and the ivChapterUpdateClose and ivChapterUpdateCover images inside
 * an RConstraintLayout root. Both inflate overloads end in bind, which searches the root for each
 * child by ID in order. bind either returns a binding holding all of them or throws, naming the
 * first one missing. The root serves as both rootView and chapterUpdateHint.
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
import com.ruffian.library.widget.RConstraintLayout;

public final class LayoutChapterUpdateHintBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final TextView btnChapterUpdateRefresh;

  @NonNull
  public final RConstraintLayout chapterUpdateHint;

  @NonNull
  public final ImageView ivChapterUpdateClose;

  @NonNull
  public final BookImageView ivChapterUpdateCover;

  @NonNull
  public final TextView tvChapterUpdateMessage;

  public LayoutChapterUpdateHintBinding(@NonNull RConstraintLayout rootView,
      @NonNull TextView btnChapterUpdateRefresh,
      @NonNull RConstraintLayout chapterUpdateHint, @NonNull ImageView ivChapterUpdateClose,
      @NonNull BookImageView ivChapterUpdateCover, @NonNull TextView tvChapterUpdateMessage) {
    this.rootView = rootView;
    this.btnChapterUpdateRefresh = btnChapterUpdateRefresh;
    this.chapterUpdateHint = chapterUpdateHint;
    this.ivChapterUpdateClose = ivChapterUpdateClose;
    this.ivChapterUpdateCover = ivChapterUpdateCover;
    this.tvChapterUpdateMessage = tvChapterUpdateMessage;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterUpdateHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds the root to parent only when attachToParent is true, so
   * parent must not be null in that case. The one-argument overload passes null and false, so its
   * result is detached.
   */
  @NonNull
  public static LayoutChapterUpdateHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_chapter_update_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterUpdateHintBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id on the missing view's ID and jumps to the message below. For
    // example, with no close icon, id is R.id.iv_chapter_update_close and the cover and message
    // are never searched.
    missingId: {
      id = R.id.btn_chapter_update_refresh;
      TextView btnChapterUpdateRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnChapterUpdateRefresh == null) {
        break missingId;
      }

      // chapterUpdateHint is not searched for: it is the root itself, cast to RConstraintLayout,
      // so a root of any other type throws ClassCastException here.
      RConstraintLayout chapterUpdateHint = (RConstraintLayout) rootView;

      id = R.id.iv_chapter_update_close;
      ImageView ivChapterUpdateClose = ViewBindings.findChildViewById(rootView, id);
      if (ivChapterUpdateClose == null) {
        break missingId;
      }

      id = R.id.iv_chapter_update_cover;
      BookImageView ivChapterUpdateCover = ViewBindings.findChildViewById(rootView, id);
      if (ivChapterUpdateCover == null) {
        break missingId;
      }

      id = R.id.tv_chapter_update_message;
      TextView tvChapterUpdateMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvChapterUpdateMessage == null) {
        break missingId;
      }

      return new LayoutChapterUpdateHintBinding((RConstraintLayout) rootView,
          btnChapterUpdateRefresh, chapterUpdateHint, ivChapterUpdateClose, ivChapterUpdateCover,
          tvChapterUpdateMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
