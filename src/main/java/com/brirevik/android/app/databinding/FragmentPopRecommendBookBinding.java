/*
 * Wraps the fragment_pop_recommend_book layout so callers get its root ConstraintLayout and six
 * child views as final fields instead of doing id lookups themselves. Either inflate overload
 * builds the view tree and hands it to bind, which finds each child by id in a fixed order and
 * then calls the constructor. bind can also be used on a tree inflated elsewhere. If a child is
 * absent, bind throws a NullPointerException naming the first absent id, so an instance returned
 * by bind has every field non-null.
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

import com.airbnb.lottie.LottieAnimationView;
import com.brirevik.android.app.R;

public final class FragmentPopRecommendBookBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout clWord;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgCover;

  @NonNull
  public final ImageView imgRecommendBookBg;

  @NonNull
  public final LottieAnimationView lavReadNow;

  @NonNull
  public final TextView tvWord;

  /**
   * Only stores references and does no lookups or checks, so a caller other than bind must pass
   * views that really sit under rootView.
   */
  public FragmentPopRecommendBookBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clWord, @NonNull ImageView imgClose, @NonNull ImageView imgCover,
      @NonNull ImageView imgRecommendBookBg, @NonNull LottieAnimationView lavReadNow,
      @NonNull TextView tvWord) {
    this.root = rootView;
    this.clWord = clWord;
    this.imgClose = imgClose;
    this.imgCover = imgCover;
    this.imgRecommendBookBg = imgRecommendBookBg;
    this.lavReadNow = lavReadNow;
    this.tvWord = tvWord;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentPopRecommendBookBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPopRecommendBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when attachToParent is true, because attaching there
    // would make inflate return parent instead of the new root, and bind needs the new root.
    View root = inflater.inflate(R.layout.fragment_pop_recommend_book, parent, false);
    // Passing true together with a null parent fails at addView, so true must come with a real
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPopRecommendBookBinding bind(@NonNull View rootView) {
    // On the first missing child, leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.cl_word;
      ConstraintLayout clWord = ViewBindings.findChildViewById(rootView, id);
      if (clWord == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_cover;
      ImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.img_recommend_book_bg;
      ImageView imgRecommendBookBg = ViewBindings.findChildViewById(rootView, id);
      if (imgRecommendBookBg == null) {
        break missingId;
      }

      id = R.id.lav_read_now;
      LottieAnimationView lavReadNow = ViewBindings.findChildViewById(rootView, id);
      if (lavReadNow == null) {
        break missingId;
      }

      id = R.id.tv_word;
      TextView tvWord = ViewBindings.findChildViewById(rootView, id);
      if (tvWord == null) {
        break missingId;
      }

      // The cast expects the layout's top element to be a ConstraintLayout; any other root type
      // throws ClassCastException here instead of the missing-id error.
      return new FragmentPopRecommendBookBinding((ConstraintLayout) rootView, clWord, imgClose,
          imgCover, imgRecommendBookBg, lavReadNow, tvWord);
    }
    // getResourceName turns the int id into a readable "package:type/name" string. For example, if
    // cl_word and img_close are found but img_cover is not, id still holds R.id.img_cover and the
    // message ends in ":id/img_cover".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
