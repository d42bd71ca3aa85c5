/*
 * Binds the floating audio player layout by finding the five descendant views it needs and storing
 * them, with the root, in final fields of one holder. The inflate overloads create the hierarchy
 * and then call bind on its root. Lookups run in a fixed order and stop at the first absent ID,
 * which is reported by its resource name.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.view.BookImageView;
import com.brirevik.android.app.ui.page.widget.CircularProgressView;

public final class LayoutAudioPlayerFloatBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clAudioPlayer;

  @NonNull
  public final CircularProgressView cpvProgress;

  @NonNull
  public final BookImageView ivBookCover;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivPlay;

  public LayoutAudioPlayerFloatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAudioPlayer, @NonNull CircularProgressView cpvProgress,
      @NonNull BookImageView ivBookCover, @NonNull ImageView ivClose, @NonNull ImageView ivPlay) {
    this.rootView = rootView;
    this.clAudioPlayer = clAudioPlayer;
    this.cpvProgress = cpvProgress;
    this.ivBookCover = ivBookCover;
    this.ivClose = ivClose;
    this.ivPlay = ivPlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAudioPlayerFloatBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that after a break it still holds the ID that was not found.
    // With cl_audio_player present but cpv_progress absent, control leaves the block while id
    // equals R.id.cpv_progress.
    int id;
    missingId: {
      id = R.id.cl_audio_player;
      ConstraintLayout clAudioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (clAudioPlayer == null) {
        break missingId;
      }

      id = R.id.cpv_progress;
      CircularProgressView cpvProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpvProgress == null) {
        break missingId;
      }

      id = R.id.iv_book_cover;
      BookImageView ivBookCover = ViewBindings.findChildViewById(rootView, id);
      if (ivBookCover == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a missing child is reported
      // before a root of the wrong class would raise ClassCastException.
      return new LayoutAudioPlayerFloatBinding((ConstraintLayout) rootView, clAudioPlayer,
          cpvProgress, ivBookCover, ivClose, ivPlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException carrying the resource name, so callers can see which
    // view the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutAudioPlayerFloatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAudioPlayerFloatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // parent is used only to create layout params here; the addView below does the attaching and
    // needs a non-null parent when attachToRoot is true.
    View view = inflater.inflate(R.layout.layout_audio_player_float, parent, false);
    if (attachToRoot) {
      parent.addView(view);
    }
    return bind(view);
  }
}
