/*
 * Binds the seventeen child views of R.layout.dialog_short_exit, plus its ConstraintLayout root,
 * into one holder of final fields. inflate creates the tree and passes it to bind. bind looks each
 * child up by id in a fixed order, and the first one absent ends binding with a
 * NullPointerException that names the resource. Only when every lookup succeeds does bind call the
 * constructor, so a returned binding never holds a null field. The holder keeps no other state,
 * and every field is assigned exactly once.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.widget.RoundImageView;
import com.ruffian.library.widget.RTextView;

public final class DialogShortExitBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView addImage;

  @NonNull
  public final TextView addedText;

  @NonNull
  public final TextView addedUnitText;

  @NonNull
  public final ImageView audioImage;

  @NonNull
  public final ImageView authorAvatar;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView bookNameText;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ImageView closeImage;

  /**
   * Unlike the other images, this one is typed RoundImageView, so the element under img_cover must
   * be of that class for bind to succeed.
   */
  @NonNull
  public final RoundImageView coverImage;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RTextView readNowText;

  @NonNull
  public final LinearLayout viewsAddedLayout;

  @NonNull
  public final TextView viewsText;

  @NonNull
  public final TextView viewsUnitText;

  /**
   * Arguments are positional and many share a type: five plain ImageViews, two LinearLayouts and
   * eight plain TextViews. Swapping two of them still compiles but binds the wrong view. Parameter
   * names also differ from the fields, for example imgAdd goes to addImage, recycleView to
   * recyclerView and llBottom to bottomLayout.
   */
  public DialogShortExitBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgAdd,
      @NonNull ImageView imgAudio, @NonNull ImageView imgAuthorAvatar, @NonNull ImageView imgBg,
      @NonNull ImageView imgClose, @NonNull RoundImageView imgCover,
      @NonNull LinearLayout llBottom, @NonNull LinearLayout llViewsAdded,
      @NonNull RecyclerView recycleView, @NonNull TextView tvAdded,
      @NonNull TextView tvAddedUnit, @NonNull TextView tvAuthor,
      @NonNull TextView tvBookName, @NonNull TextView tvContent, @NonNull RTextView tvReadNow,
      @NonNull TextView tvViews, @NonNull TextView tvViewsUnit) {
    this.rootView = rootView;
    this.addImage = imgAdd;
    this.audioImage = imgAudio;
    this.authorAvatar = imgAuthorAvatar;
    this.bgImage = imgBg;
    this.closeImage = imgClose;
    this.coverImage = imgCover;
    this.bottomLayout = llBottom;
    this.viewsAddedLayout = llViewsAdded;
    this.recyclerView = recycleView;
    this.addedText = tvAdded;
    this.addedUnitText = tvAddedUnit;
    this.authorText = tvAuthor;
    this.bookNameText = tvBookName;
    this.contentText = tvContent;
    this.readNowText = tvReadNow;
    this.viewsText = tvViews;
    this.viewsUnitText = tvViewsUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShortExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShortExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attach set to false so the inflater can build matching layout
    // params. Attaching is left to the flag below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_short_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShortExitBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with id set to the missing view.
    int id;
    // The seventeen lookups run in alphabetical id order, from img_add to tv_views_unit, and
    // binding stops at the first miss. If both tv_content and tv_views are absent, only tv_content
    // is named in the exception, and views after it are never searched.
    missingId: {
      id = R.id.img_add;
      ImageView imgAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgAdd == null) {
        break missingId;
      }

      id = R.id.img_audio;
      ImageView imgAudio = ViewBindings.findChildViewById(rootView, id);
      if (imgAudio == null) {
        break missingId;
      }

      id = R.id.img_author_avatar;
      ImageView imgAuthorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAuthorAvatar == null) {
        break missingId;
      }

      id = R.id.img_bg;
      ImageView imgBg = ViewBindings.findChildViewById(rootView, id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_cover;
      // The generic result is cast to the local's type at this assignment. An element of a
      // different class under img_cover therefore throws ClassCastException here instead of
      // reporting a missing id.
      RoundImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_views_added;
      LinearLayout llViewsAdded = ViewBindings.findChildViewById(rootView, id);
      if (llViewsAdded == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.tv_added;
      TextView tvAdded = ViewBindings.findChildViewById(rootView, id);
      if (tvAdded == null) {
        break missingId;
      }

      id = R.id.tv_added_unit;
      TextView tvAddedUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvAddedUnit == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_read_now;
      RTextView tvReadNow = ViewBindings.findChildViewById(rootView, id);
      if (tvReadNow == null) {
        break missingId;
      }

      id = R.id.tv_views;
      TextView tvViews = ViewBindings.findChildViewById(rootView, id);
      if (tvViews == null) {
        break missingId;
      }

      id = R.id.tv_views_unit;
      TextView tvViewsUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvViewsUnit == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all children are found. A layout whose
      // root is another class fails here with ClassCastException even when every child exists.
      return new DialogShortExitBinding((ConstraintLayout) rootView, imgAdd, imgAudio,
          imgAuthorAvatar, imgBg, imgClose, imgCover, llBottom, llViewsAdded, recycleView, tvAdded,
          tvAddedUnit, tvAuthor, tvBookName, tvContent, tvReadNow, tvViews, tvViewsUnit);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message points
    // at the layout element that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
