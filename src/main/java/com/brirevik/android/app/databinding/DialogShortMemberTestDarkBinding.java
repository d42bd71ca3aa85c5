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
import com.brirevik.android.app.ui.page.widget.GradientConstraintLayout;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

/**
 * Holds one reference per id'd view of dialog_short_member_test_dark. An instance exists only once
 * every listed view was found, so no field is ever null after bind.
 */
public final class DialogShortMemberTestDarkBinding implements ViewBinding {
  /**
   * The layout root itself, not found by id. It is the object getRoot returns.
   */
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final GradientConstraintLayout card1Bg;

  @NonNull
  public final GradientConstraintLayout card2Bg;

  @NonNull
  public final GradientConstraintLayout card3Bg;

  @NonNull
  public final GradientConstraintLayout cardMember1;

  @NonNull
  public final GradientConstraintLayout cardMember2;

  @NonNull
  public final GradientConstraintLayout cardMember3;

  @NonNull
  public final ConstraintLayout topLine;

  @NonNull
  public final ImageView card1Arrow;

  @NonNull
  public final ImageView card1CountdownTitle;

  @NonNull
  public final ImageView card1Point;

  @NonNull
  public final ImageView card2Arrow;

  @NonNull
  public final ImageView card2CountdownTitle;

  @NonNull
  public final ImageView card2Point;

  @NonNull
  public final ImageView card3Arrow;

  @NonNull
  public final ImageView card3CountdownTitle;

  @NonNull
  public final ImageView card3Point;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RImageView maskImage;

  /**
   * The three cards carry parallel field sets: countdown time, default and top titles, hint,
   * prices and title. Adding a view to one card means adding it to the field list, the constructor
   * and bind in matching positions.
   */
  @NonNull
  public final TextView card1CountdownTime;

  @NonNull
  public final RTextView card1DefaultTopTitle;

  @NonNull
  public final TextView card1Hint;

  @NonNull
  public final TextView card1OffPrice;

  @NonNull
  public final TextView card1Price;

  @NonNull
  public final TextView card1Title;

  @NonNull
  public final RTextView card1TopTitle;

  @NonNull
  public final TextView card1UnderlinePrice;

  @NonNull
  public final TextView card2CountdownTime;

  @NonNull
  public final RTextView card2DefaultTopTitle;

  @NonNull
  public final TextView card2Hint;

  @NonNull
  public final TextView card2OffPrice;

  @NonNull
  public final TextView card2Price;

  @NonNull
  public final TextView card2Title;

  @NonNull
  public final RTextView card2TopTitle;

  @NonNull
  public final TextView card2UnderlinePrice;

  @NonNull
  public final TextView card3CountdownTime;

  @NonNull
  public final RTextView card3DefaultTopTitle;

  @NonNull
  public final TextView card3Hint;

  @NonNull
  public final TextView card3OffPrice;

  @NonNull
  public final TextView card3Price;

  @NonNull
  public final TextView card3Title;

  @NonNull
  public final RTextView card3TopTitle;

  @NonNull
  public final TextView card3UnderlinePrice;

  @NonNull
  public final TextView line1;

  @NonNull
  public final TextView line2;

  @NonNull
  public final TextView line3;

  @NonNull
  public final TextView terms;

  @NonNull
  public final TextView title;

  /**
   * Assigns fields with no null checks. bind is the only path here that guarantees every argument
   * is non-null, so any other caller must give the same guarantee.
   */
  public DialogShortMemberTestDarkBinding(@NonNull RConstraintLayout rootView,
      @NonNull GradientConstraintLayout card1Bg, @NonNull GradientConstraintLayout card2Bg,
      @NonNull GradientConstraintLayout card3Bg, @NonNull GradientConstraintLayout cardMember1,
      @NonNull GradientConstraintLayout cardMember2, @NonNull GradientConstraintLayout cardMember3,
      @NonNull ConstraintLayout topLine, @NonNull ImageView card1Arrow,
      @NonNull ImageView card1CountdownTitle, @NonNull ImageView card1Point,
      @NonNull ImageView card2Arrow, @NonNull ImageView card2CountdownTitle,
      @NonNull ImageView card2Point, @NonNull ImageView card3Arrow,
      @NonNull ImageView card3CountdownTitle, @NonNull ImageView card3Point,
      @NonNull ImageView closeButton, @NonNull RImageView maskImage,
      @NonNull TextView card1CountdownTime, @NonNull RTextView card1DefaultTopTitle,
      @NonNull TextView card1Hint, @NonNull TextView card1OffPrice, @NonNull TextView card1Price,
      @NonNull TextView card1Title, @NonNull RTextView card1TopTitle,
      @NonNull TextView card1UnderlinePrice, @NonNull TextView card2CountdownTime,
      @NonNull RTextView card2DefaultTopTitle, @NonNull TextView card2Hint,
      @NonNull TextView card2OffPrice, @NonNull TextView card2Price, @NonNull TextView card2Title,
      @NonNull RTextView card2TopTitle, @NonNull TextView card2UnderlinePrice,
      @NonNull TextView card3CountdownTime, @NonNull RTextView card3DefaultTopTitle,
      @NonNull TextView card3Hint, @NonNull TextView card3OffPrice, @NonNull TextView card3Price,
      @NonNull TextView card3Title, @NonNull RTextView card3TopTitle,
      @NonNull TextView card3UnderlinePrice, @NonNull TextView line1, @NonNull TextView line2,
      @NonNull TextView line3, @NonNull TextView terms, @NonNull TextView title) {
    this.rootView = rootView;
    this.card1Bg = card1Bg;
    this.card2Bg = card2Bg;
    this.card3Bg = card3Bg;
    this.cardMember1 = cardMember1;
    this.cardMember2 = cardMember2;
    this.cardMember3 = cardMember3;
    this.topLine = topLine;
    this.card1Arrow = card1Arrow;
    this.card1CountdownTitle = card1CountdownTitle;
    this.card1Point = card1Point;
    this.card2Arrow = card2Arrow;
    this.card2CountdownTitle = card2CountdownTitle;
    this.card2Point = card2Point;
    this.card3Arrow = card3Arrow;
    this.card3CountdownTitle = card3CountdownTitle;
    this.card3Point = card3Point;
    this.closeButton = closeButton;
    this.maskImage = maskImage;
    this.card1CountdownTime = card1CountdownTime;
    this.card1DefaultTopTitle = card1DefaultTopTitle;
    this.card1Hint = card1Hint;
    this.card1OffPrice = card1OffPrice;
    this.card1Price = card1Price;
    this.card1Title = card1Title;
    this.card1TopTitle = card1TopTitle;
    this.card1UnderlinePrice = card1UnderlinePrice;
    this.card2CountdownTime = card2CountdownTime;
    this.card2DefaultTopTitle = card2DefaultTopTitle;
    this.card2Hint = card2Hint;
    this.card2OffPrice = card2OffPrice;
    this.card2Price = card2Price;
    this.card2Title = card2Title;
    this.card2TopTitle = card2TopTitle;
    this.card2UnderlinePrice = card2UnderlinePrice;
    this.card3CountdownTime = card3CountdownTime;
    this.card3DefaultTopTitle = card3DefaultTopTitle;
    this.card3Hint = card3Hint;
    this.card3OffPrice = card3OffPrice;
    this.card3Price = card3Price;
    this.card3Title = card3Title;
    this.card3TopTitle = card3TopTitle;
    this.card3UnderlinePrice = card3UnderlinePrice;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.terms = terms;
    this.title = title;
  }

  /**
   * Returns the rootView field, typed as the concrete RConstraintLayout rather than the plain View
   * that ViewBinding declares.
   */
  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShortMemberTestDarkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater does not apply the root's layout_* attributes from the XML.
    // The container the root is later added to decides its size.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShortMemberTestDarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, even when the caller asks to attach. Here parent
    // only lets the root's layout_* attributes resolve against it, and attaching happens
    // afterwards through addView.
    View root = inflater.inflate(R.layout.dialog_short_member_test_dark, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's root, or a view with all of these ids somewhere below it. A
   * root of another type fails at the cast even when every child is present.
   */
  @NonNull
  public static DialogShortMemberTestDarkBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value is still in scope on the error path.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below. Each step
    // sets id before its lookup, so after a break id holds the first id that was not found, and
    // only that one is reported. Views later in the sequence are not checked, so reordering the
    // steps changes which view the message names when several are absent.
    missingId: {
      id = R.id.cl_card1_bg;
      // findChildViewById returns null when no view with this id exists below rootView. The
      // generic result takes its type from the local variable, so a view of another class under
      // the same id throws ClassCastException here instead of giving null.
      GradientConstraintLayout card1Bg = ViewBindings.findChildViewById(rootView, id);
      if (card1Bg == null) {
        break missingId;
      }

      id = R.id.cl_card2_bg;
      GradientConstraintLayout card2Bg = ViewBindings.findChildViewById(rootView, id);
      if (card2Bg == null) {
        break missingId;
      }

      id = R.id.cl_card3_bg;
      GradientConstraintLayout card3Bg = ViewBindings.findChildViewById(rootView, id);
      if (card3Bg == null) {
        break missingId;
      }

      id = R.id.cl_card_member1;
      GradientConstraintLayout cardMember1 = ViewBindings.findChildViewById(rootView, id);
      if (cardMember1 == null) {
        break missingId;
      }

      id = R.id.cl_card_member2;
      GradientConstraintLayout cardMember2 = ViewBindings.findChildViewById(rootView, id);
      if (cardMember2 == null) {
        break missingId;
      }

      id = R.id.cl_card_member3;
      GradientConstraintLayout cardMember3 = ViewBindings.findChildViewById(rootView, id);
      if (cardMember3 == null) {
        break missingId;
      }

      id = R.id.cl_top_line;
      ConstraintLayout topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.img_card1_arrow;
      ImageView card1Arrow = ViewBindings.findChildViewById(rootView, id);
      if (card1Arrow == null) {
        break missingId;
      }

      id = R.id.img_card1_countdown_title;
      ImageView card1CountdownTitle = ViewBindings.findChildViewById(rootView, id);
      if (card1CountdownTitle == null) {
        break missingId;
      }

      id = R.id.img_card1_point;
      ImageView card1Point = ViewBindings.findChildViewById(rootView, id);
      if (card1Point == null) {
        break missingId;
      }

      id = R.id.img_card2_arrow;
      ImageView card2Arrow = ViewBindings.findChildViewById(rootView, id);
      if (card2Arrow == null) {
        break missingId;
      }

      id = R.id.img_card2_countdown_title;
      ImageView card2CountdownTitle = ViewBindings.findChildViewById(rootView, id);
      if (card2CountdownTitle == null) {
        break missingId;
      }

      id = R.id.img_card2_point;
      ImageView card2Point = ViewBindings.findChildViewById(rootView, id);
      if (card2Point == null) {
        break missingId;
      }

      id = R.id.img_card3_arrow;
      ImageView card3Arrow = ViewBindings.findChildViewById(rootView, id);
      if (card3Arrow == null) {
        break missingId;
      }

      id = R.id.img_card3_countdown_title;
      ImageView card3CountdownTitle = ViewBindings.findChildViewById(rootView, id);
      if (card3CountdownTitle == null) {
        break missingId;
      }

      id = R.id.img_card3_point;
      ImageView card3Point = ViewBindings.findChildViewById(rootView, id);
      if (card3Point == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.img_mask;
      RImageView maskImage = ViewBindings.findChildViewById(rootView, id);
      if (maskImage == null) {
        break missingId;
      }

      id = R.id.tv_card1_countdown_time;
      TextView card1CountdownTime = ViewBindings.findChildViewById(rootView, id);
      if (card1CountdownTime == null) {
        break missingId;
      }

      id = R.id.tv_card1_default_top_title;
      RTextView card1DefaultTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (card1DefaultTopTitle == null) {
        break missingId;
      }

      id = R.id.tv_card1_hint;
      TextView card1Hint = ViewBindings.findChildViewById(rootView, id);
      if (card1Hint == null) {
        break missingId;
      }

      id = R.id.tv_card1_off_price;
      TextView card1OffPrice = ViewBindings.findChildViewById(rootView, id);
      if (card1OffPrice == null) {
        break missingId;
      }

      id = R.id.tv_card1_price;
      TextView card1Price = ViewBindings.findChildViewById(rootView, id);
      if (card1Price == null) {
        break missingId;
      }

      id = R.id.tv_card1_title;
      TextView card1Title = ViewBindings.findChildViewById(rootView, id);
      if (card1Title == null) {
        break missingId;
      }

      id = R.id.tv_card1_top_title;
      RTextView card1TopTitle = ViewBindings.findChildViewById(rootView, id);
      if (card1TopTitle == null) {
        break missingId;
      }

      id = R.id.tv_card1_underline_price;
      TextView card1UnderlinePrice = ViewBindings.findChildViewById(rootView, id);
      if (card1UnderlinePrice == null) {
        break missingId;
      }

      id = R.id.tv_card2_countdown_time;
      TextView card2CountdownTime = ViewBindings.findChildViewById(rootView, id);
      if (card2CountdownTime == null) {
        break missingId;
      }

      id = R.id.tv_card2_default_top_title;
      RTextView card2DefaultTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (card2DefaultTopTitle == null) {
        break missingId;
      }

      id = R.id.tv_card2_hint;
      TextView card2Hint = ViewBindings.findChildViewById(rootView, id);
      if (card2Hint == null) {
        break missingId;
      }

      id = R.id.tv_card2_off_price;
      TextView card2OffPrice = ViewBindings.findChildViewById(rootView, id);
      if (card2OffPrice == null) {
        break missingId;
      }

      id = R.id.tv_card2_price;
      TextView card2Price = ViewBindings.findChildViewById(rootView, id);
      if (card2Price == null) {
        break missingId;
      }

      id = R.id.tv_card2_title;
      TextView card2Title = ViewBindings.findChildViewById(rootView, id);
      if (card2Title == null) {
        break missingId;
      }

      id = R.id.tv_card2_top_title;
      RTextView card2TopTitle = ViewBindings.findChildViewById(rootView, id);
      if (card2TopTitle == null) {
        break missingId;
      }

      id = R.id.tv_card2_underline_price;
      TextView card2UnderlinePrice = ViewBindings.findChildViewById(rootView, id);
      if (card2UnderlinePrice == null) {
        break missingId;
      }

      id = R.id.tv_card3_countdown_time;
      TextView card3CountdownTime = ViewBindings.findChildViewById(rootView, id);
      if (card3CountdownTime == null) {
        break missingId;
      }

      id = R.id.tv_card3_default_top_title;
      RTextView card3DefaultTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (card3DefaultTopTitle == null) {
        break missingId;
      }

      id = R.id.tv_card3_hint;
      TextView card3Hint = ViewBindings.findChildViewById(rootView, id);
      if (card3Hint == null) {
        break missingId;
      }

      id = R.id.tv_card3_off_price;
      TextView card3OffPrice = ViewBindings.findChildViewById(rootView, id);
      if (card3OffPrice == null) {
        break missingId;
      }

      id = R.id.tv_card3_price;
      TextView card3Price = ViewBindings.findChildViewById(rootView, id);
      if (card3Price == null) {
        break missingId;
      }

      id = R.id.tv_card3_title;
      TextView card3Title = ViewBindings.findChildViewById(rootView, id);
      if (card3Title == null) {
        break missingId;
      }

      id = R.id.tv_card3_top_title;
      RTextView card3TopTitle = ViewBindings.findChildViewById(rootView, id);
      if (card3TopTitle == null) {
        break missingId;
      }

      id = R.id.tv_card3_underline_price;
      TextView card3UnderlinePrice = ViewBindings.findChildViewById(rootView, id);
      if (card3UnderlinePrice == null) {
        break missingId;
      }

      id = R.id.tv_line1;
      TextView line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.tv_line2;
      TextView line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.tv_line3;
      TextView line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.tv_terms;
      TextView terms = ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is cast without a check, so a root that is not an RConstraintLayout throws
      // ClassCastException instead of the missing-view error. The arguments must follow the
      // constructor order exactly. Many neighbouring parameters share a type, so two swapped
      // TextViews still compile but bind to the wrong widgets.
      return new DialogShortMemberTestDarkBinding((RConstraintLayout) rootView, card1Bg, card2Bg,
          card3Bg, cardMember1, cardMember2, cardMember3, topLine, card1Arrow, card1CountdownTitle,
          card1Point, card2Arrow, card2CountdownTitle, card2Point, card3Arrow, card3CountdownTitle,
          card3Point, closeButton, maskImage, card1CountdownTime, card1DefaultTopTitle, card1Hint,
          card1OffPrice, card1Price, card1Title, card1TopTitle, card1UnderlinePrice,
          card2CountdownTime, card2DefaultTopTitle, card2Hint, card2OffPrice, card2Price,
          card2Title, card2TopTitle, card2UnderlinePrice, card3CountdownTime, card3DefaultTopTitle,
          card3Hint, card3OffPrice, card3Price, card3Title, card3TopTitle, card3UnderlinePrice,
          line1, line2, line3, terms, title);
    }
    // Reached only through a break, so id is always one of the R.ViewIds values looked up above.
    // getResourceName turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an unchecked NullPointerException, and the caller never receives
    // a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
