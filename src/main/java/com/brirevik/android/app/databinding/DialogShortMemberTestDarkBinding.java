/*
 * Gives typed access to every view of the dialog_short_member_test_dark layout: the root, three
 * cards with their containers, images and text views, and the close button, mask, line, terms and
 * title views around them. Control runs from the one-argument inflate to the three-argument
 * inflate, then to bind, then to the constructor. bind is the only step that looks views up. It
 * resolves each id below the root in a fixed order and gives up at the first one that is absent,
 * throwing a NullPointerException that names that id's resource. Once construction succeeds, every
 * field is final and holds a view taken from that one inflated tree.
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
import com.brirevik.android.app.ui.page.widget.GradientConstraintLayout;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

/**
 * Implementing ViewBinding lets code that only knows the interface reach the root through getRoot.
 * Every public field is assigned exactly once, in the constructor, so a binding never points at
 * views from two different inflations.
 */
public final class DialogShortMemberTestDarkBinding implements ViewBinding {
  /**
   * The root of the layout. bind casts it to RConstraintLayout, so the layout's root element must
   * be that class or a subclass.
   */
  @NonNull
  public final RConstraintLayout rootView;

  /**
   * The clCardNBg and clCardMemberN fields pair up by card number, and both are
   * GradientConstraintLayout. Changing one of them to another view class in the layout makes the
   * lookup in bind fail with a ClassCastException.
   */
  @NonNull
  public final GradientConstraintLayout clCard1Bg;

  @NonNull
  public final GradientConstraintLayout clCard2Bg;

  @NonNull
  public final GradientConstraintLayout clCard3Bg;

  @NonNull
  public final GradientConstraintLayout clCardMember1;

  @NonNull
  public final GradientConstraintLayout clCardMember2;

  @NonNull
  public final GradientConstraintLayout clCardMember3;

  /**
   * Unlike the card containers, this is a plain ConstraintLayout, and bind resolves it through
   * that type.
   */
  @NonNull
  public final ConstraintLayout clTopLine;

  /**
   * Each card owns three images (arrow, countdown title and point), and the names repeat the
   * pattern for cards 2 and 3.
   */
  @NonNull
  public final ImageView imgCard1Arrow;

  @NonNull
  public final ImageView imgCard1CountdownTitle;

  @NonNull
  public final ImageView imgCard1Point;

  @NonNull
  public final ImageView imgCard2Arrow;

  @NonNull
  public final ImageView imgCard2CountdownTitle;

  @NonNull
  public final ImageView imgCard2Point;

  @NonNull
  public final ImageView imgCard3Arrow;

  @NonNull
  public final ImageView imgCard3CountdownTitle;

  @NonNull
  public final ImageView imgCard3Point;

  /**
   * Not tied to any card. It is looked up after all nine card images.
   */
  @NonNull
  public final ImageView imgClose;

  /**
   * The only image bound as RImageView. Every other image field is a plain ImageView.
   */
  @NonNull
  public final RImageView imgMask;

  /**
   * The three cards carry parallel field sets: countdown time, default and top titles, hint,
   * prices and tvTitle. Adding a view to one card means adding it to the field list, the constructor
   * and bind in matching positions.
   */
  @NonNull
  public final TextView tvCard1CountdownTime;

  /**
   * The default and top titles of each card are bound as RTextView. The remaining card text views
   * are plain TextView, so code that needs RTextView-specific behaviour can only use these two
   * fields per card.
   */
  @NonNull
  public final RTextView tvCard1DefaultTopTitle;

  @NonNull
  public final TextView tvCard1Hint;

  @NonNull
  public final TextView tvCard1OffPrice;

  @NonNull
  public final TextView tvCard1Price;

  @NonNull
  public final TextView tvCard1Title;

  @NonNull
  public final RTextView tvCard1TopTitle;

  @NonNull
  public final TextView tvCard1UnderlinePrice;

  @NonNull
  public final TextView tvCard2CountdownTime;

  @NonNull
  public final RTextView tvCard2DefaultTopTitle;

  @NonNull
  public final TextView tvCard2Hint;

  @NonNull
  public final TextView tvCard2OffPrice;

  @NonNull
  public final TextView tvCard2Price;

  @NonNull
  public final TextView tvCard2Title;

  @NonNull
  public final RTextView tvCard2TopTitle;

  @NonNull
  public final TextView tvCard2UnderlinePrice;

  @NonNull
  public final TextView tvCard3CountdownTime;

  @NonNull
  public final RTextView tvCard3DefaultTopTitle;

  @NonNull
  public final TextView tvCard3Hint;

  @NonNull
  public final TextView tvCard3OffPrice;

  @NonNull
  public final TextView tvCard3Price;

  @NonNull
  public final TextView tvCard3Title;

  @NonNull
  public final RTextView tvCard3TopTitle;

  @NonNull
  public final TextView tvCard3UnderlinePrice;

  /**
   * Three line text views that belong to no card. They are resolved after all card views.
   */
  @NonNull
  public final TextView tvLine1;

  @NonNull
  public final TextView tvLine2;

  @NonNull
  public final TextView tvLine3;

  /**
   * Resolved just before tvTitle, the last id bind looks up.
   */
  @NonNull
  public final TextView tvTerms;

  /**
   * The dialog-level title, separate from the per-card tvCardNTitle fields.
   */
  @NonNull
  public final TextView tvTitle;

  /**
   * Takes all 48 views by position. Many neighbouring parameters share a type, such as the nine
   * card ImageViews or the TextView runs, so swapping two of them still compiles and silently
   * binds the wrong view. The call in bind must list them in exactly this order.
   */
  public DialogShortMemberTestDarkBinding(@NonNull RConstraintLayout rootView,
      @NonNull GradientConstraintLayout clCard1Bg, @NonNull GradientConstraintLayout clCard2Bg,
      @NonNull GradientConstraintLayout clCard3Bg, @NonNull GradientConstraintLayout clCardMember1,
      @NonNull GradientConstraintLayout clCardMember2, @NonNull GradientConstraintLayout clCardMember3,
      @NonNull ConstraintLayout clTopLine, @NonNull ImageView imgCard1Arrow,
      @NonNull ImageView imgCard1CountdownTitle, @NonNull ImageView imgCard1Point,
      @NonNull ImageView imgCard2Arrow, @NonNull ImageView imgCard2CountdownTitle,
      @NonNull ImageView imgCard2Point, @NonNull ImageView imgCard3Arrow,
      @NonNull ImageView imgCard3CountdownTitle, @NonNull ImageView imgCard3Point,
      @NonNull ImageView imgClose, @NonNull RImageView imgMask,
      @NonNull TextView tvCard1CountdownTime, @NonNull RTextView tvCard1DefaultTopTitle,
      @NonNull TextView tvCard1Hint, @NonNull TextView tvCard1OffPrice, @NonNull TextView tvCard1Price,
      @NonNull TextView tvCard1Title, @NonNull RTextView tvCard1TopTitle,
      @NonNull TextView tvCard1UnderlinePrice, @NonNull TextView tvCard2CountdownTime,
      @NonNull RTextView tvCard2DefaultTopTitle, @NonNull TextView tvCard2Hint,
      @NonNull TextView tvCard2OffPrice, @NonNull TextView tvCard2Price, @NonNull TextView tvCard2Title,
      @NonNull RTextView tvCard2TopTitle, @NonNull TextView tvCard2UnderlinePrice,
      @NonNull TextView tvCard3CountdownTime, @NonNull RTextView tvCard3DefaultTopTitle,
      @NonNull TextView tvCard3Hint, @NonNull TextView tvCard3OffPrice, @NonNull TextView tvCard3Price,
      @NonNull TextView tvCard3Title, @NonNull RTextView tvCard3TopTitle,
      @NonNull TextView tvCard3UnderlinePrice, @NonNull TextView tvLine1, @NonNull TextView tvLine2,
      @NonNull TextView tvLine3, @NonNull TextView tvTerms, @NonNull TextView tvTitle) {
    // Plain assignments with no runtime null checks. The NonNull annotations are only enforced by
    // tooling, so non-null values come from bind's checks, not from this constructor.
    this.rootView = rootView;
    this.clCard1Bg = clCard1Bg;
    this.clCard2Bg = clCard2Bg;
    this.clCard3Bg = clCard3Bg;
    this.clCardMember1 = clCardMember1;
    this.clCardMember2 = clCardMember2;
    this.clCardMember3 = clCardMember3;
    this.clTopLine = clTopLine;
    this.imgCard1Arrow = imgCard1Arrow;
    this.imgCard1CountdownTitle = imgCard1CountdownTitle;
    this.imgCard1Point = imgCard1Point;
    this.imgCard2Arrow = imgCard2Arrow;
    this.imgCard2CountdownTitle = imgCard2CountdownTitle;
    this.imgCard2Point = imgCard2Point;
    this.imgCard3Arrow = imgCard3Arrow;
    this.imgCard3CountdownTitle = imgCard3CountdownTitle;
    this.imgCard3Point = imgCard3Point;
    this.imgClose = imgClose;
    this.imgMask = imgMask;
    this.tvCard1CountdownTime = tvCard1CountdownTime;
    this.tvCard1DefaultTopTitle = tvCard1DefaultTopTitle;
    this.tvCard1Hint = tvCard1Hint;
    this.tvCard1OffPrice = tvCard1OffPrice;
    this.tvCard1Price = tvCard1Price;
    this.tvCard1Title = tvCard1Title;
    this.tvCard1TopTitle = tvCard1TopTitle;
    this.tvCard1UnderlinePrice = tvCard1UnderlinePrice;
    this.tvCard2CountdownTime = tvCard2CountdownTime;
    this.tvCard2DefaultTopTitle = tvCard2DefaultTopTitle;
    this.tvCard2Hint = tvCard2Hint;
    this.tvCard2OffPrice = tvCard2OffPrice;
    this.tvCard2Price = tvCard2Price;
    this.tvCard2Title = tvCard2Title;
    this.tvCard2TopTitle = tvCard2TopTitle;
    this.tvCard2UnderlinePrice = tvCard2UnderlinePrice;
    this.tvCard3CountdownTime = tvCard3CountdownTime;
    this.tvCard3DefaultTopTitle = tvCard3DefaultTopTitle;
    this.tvCard3Hint = tvCard3Hint;
    this.tvCard3OffPrice = tvCard3OffPrice;
    this.tvCard3Price = tvCard3Price;
    this.tvCard3Title = tvCard3Title;
    this.tvCard3TopTitle = tvCard3TopTitle;
    this.tvCard3UnderlinePrice = tvCard3UnderlinePrice;
    this.tvLine1 = tvLine1;
    this.tvLine2 = tvLine2;
    this.tvLine3 = tvLine3;
    this.tvTerms = tvTerms;
    this.tvTitle = tvTitle;
  }

  /**
   * The return type is narrowed to RConstraintLayout, so callers get the concrete root class
   * without casting.
   */
  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The root's layout_ attributes then have no parent to build
   * LayoutParams from, so they are not applied until the view is added somewhere.
   */
  @NonNull
  public static DialogShortMemberTestDarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because the view is
   * added with parent.addView.
   */
  @NonNull
  public static DialogShortMemberTestDarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Passing parent still lets it build matching
    // LayoutParams from the root's layout_ attributes. Attaching here would instead return the
    // parent, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.dialog_short_member_test_dark, parent, false);
    // Attaching by hand keeps the returned root equal to the layout root, which the cast in bind
    // relies on.
    if (attachToParent) {
      parent.addView(root);
    }
    // All lookups and the null checks happen in bind, so both inflate variants share its failure
    // behaviour.
    return bind(root);
  }

  /**
   * Works on any view tree whose root and descendants match this layout, so it can also be used on
   * a view inflated elsewhere. The result is either a fully populated binding or an exception; it
   * never returns null.
   */
  @NonNull
  public static DialogShortMemberTestDarkBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed.
    int id;
    // Each break leaves the block and skips the return, landing on the code that builds the
    // exception. Falling through every check is the only path that reaches the constructor.
    missingId: {
      // The lookups run in this fixed order and the first absent id wins. For example, if both
      // img_close and tv_title are missing, only img_close is reported.
      id = R.id.cl_card1_bg;
      // findChildViewById searches below rootView and yields null when no view has the id. Its
      // generic return type is cast to the declared local type, so a view of the wrong class fails
      // with ClassCastException rather than the missing-view exception.
      GradientConstraintLayout clCard1Bg = ViewBindings.findChildViewById(rootView, id);
      if (clCard1Bg == null) {
        break missingId;
      }

      id = R.id.cl_card2_bg;
      GradientConstraintLayout clCard2Bg = ViewBindings.findChildViewById(rootView, id);
      if (clCard2Bg == null) {
        break missingId;
      }

      id = R.id.cl_card3_bg;
      GradientConstraintLayout clCard3Bg = ViewBindings.findChildViewById(rootView, id);
      if (clCard3Bg == null) {
        break missingId;
      }

      id = R.id.cl_card_member1;
      GradientConstraintLayout clCardMember1 = ViewBindings.findChildViewById(rootView, id);
      if (clCardMember1 == null) {
        break missingId;
      }

      id = R.id.cl_card_member2;
      GradientConstraintLayout clCardMember2 = ViewBindings.findChildViewById(rootView, id);
      if (clCardMember2 == null) {
        break missingId;
      }

      id = R.id.cl_card_member3;
      GradientConstraintLayout clCardMember3 = ViewBindings.findChildViewById(rootView, id);
      if (clCardMember3 == null) {
        break missingId;
      }

      // The one lookup through a plain ConstraintLayout type.
      id = R.id.cl_top_line;
      ConstraintLayout clTopLine = ViewBindings.findChildViewById(rootView, id);
      if (clTopLine == null) {
        break missingId;
      }

      id = R.id.img_card1_arrow;
      ImageView imgCard1Arrow = ViewBindings.findChildViewById(rootView, id);
      if (imgCard1Arrow == null) {
        break missingId;
      }

      id = R.id.img_card1_countdown_title;
      ImageView imgCard1CountdownTitle = ViewBindings.findChildViewById(rootView, id);
      if (imgCard1CountdownTitle == null) {
        break missingId;
      }

      id = R.id.img_card1_point;
      ImageView imgCard1Point = ViewBindings.findChildViewById(rootView, id);
      if (imgCard1Point == null) {
        break missingId;
      }

      id = R.id.img_card2_arrow;
      ImageView imgCard2Arrow = ViewBindings.findChildViewById(rootView, id);
      if (imgCard2Arrow == null) {
        break missingId;
      }

      id = R.id.img_card2_countdown_title;
      ImageView imgCard2CountdownTitle = ViewBindings.findChildViewById(rootView, id);
      if (imgCard2CountdownTitle == null) {
        break missingId;
      }

      id = R.id.img_card2_point;
      ImageView imgCard2Point = ViewBindings.findChildViewById(rootView, id);
      if (imgCard2Point == null) {
        break missingId;
      }

      id = R.id.img_card3_arrow;
      ImageView imgCard3Arrow = ViewBindings.findChildViewById(rootView, id);
      if (imgCard3Arrow == null) {
        break missingId;
      }

      id = R.id.img_card3_countdown_title;
      ImageView imgCard3CountdownTitle = ViewBindings.findChildViewById(rootView, id);
      if (imgCard3CountdownTitle == null) {
        break missingId;
      }

      id = R.id.img_card3_point;
      ImageView imgCard3Point = ViewBindings.findChildViewById(rootView, id);
      if (imgCard3Point == null) {
        break missingId;
      }

      // Lookups switch here from card images to the dialog-level close button and mask.
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      // Resolved as RImageView, so the mask in the layout must be that class.
      id = R.id.img_mask;
      RImageView imgMask = ViewBindings.findChildViewById(rootView, id);
      if (imgMask == null) {
        break missingId;
      }

      // Card 1 text views, resolved in the same field order that cards 2 and 3 repeat below.
      id = R.id.tv_card1_countdown_time;
      TextView tvCard1CountdownTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCard1CountdownTime == null) {
        break missingId;
      }

      id = R.id.tv_card1_default_top_title;
      RTextView tvCard1DefaultTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCard1DefaultTopTitle == null) {
        break missingId;
      }

      id = R.id.tv_card1_hint;
      TextView tvCard1Hint = ViewBindings.findChildViewById(rootView, id);
      if (tvCard1Hint == null) {
        break missingId;
      }

      id = R.id.tv_card1_off_price;
      TextView tvCard1OffPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCard1OffPrice == null) {
        break missingId;
      }

      id = R.id.tv_card1_price;
      TextView tvCard1Price = ViewBindings.findChildViewById(rootView, id);
      if (tvCard1Price == null) {
        break missingId;
      }

      id = R.id.tv_card1_title;
      TextView tvCard1Title = ViewBindings.findChildViewById(rootView, id);
      if (tvCard1Title == null) {
        break missingId;
      }

      id = R.id.tv_card1_top_title;
      RTextView tvCard1TopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCard1TopTitle == null) {
        break missingId;
      }

      id = R.id.tv_card1_underline_price;
      TextView tvCard1UnderlinePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCard1UnderlinePrice == null) {
        break missingId;
      }

      // Card 2 text views, mirroring the card 1 sequence.
      id = R.id.tv_card2_countdown_time;
      TextView tvCard2CountdownTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCard2CountdownTime == null) {
        break missingId;
      }

      id = R.id.tv_card2_default_top_title;
      RTextView tvCard2DefaultTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCard2DefaultTopTitle == null) {
        break missingId;
      }

      id = R.id.tv_card2_hint;
      TextView tvCard2Hint = ViewBindings.findChildViewById(rootView, id);
      if (tvCard2Hint == null) {
        break missingId;
      }

      id = R.id.tv_card2_off_price;
      TextView tvCard2OffPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCard2OffPrice == null) {
        break missingId;
      }

      id = R.id.tv_card2_price;
      TextView tvCard2Price = ViewBindings.findChildViewById(rootView, id);
      if (tvCard2Price == null) {
        break missingId;
      }

      id = R.id.tv_card2_title;
      TextView tvCard2Title = ViewBindings.findChildViewById(rootView, id);
      if (tvCard2Title == null) {
        break missingId;
      }

      id = R.id.tv_card2_top_title;
      RTextView tvCard2TopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCard2TopTitle == null) {
        break missingId;
      }

      id = R.id.tv_card2_underline_price;
      TextView tvCard2UnderlinePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCard2UnderlinePrice == null) {
        break missingId;
      }

      // Card 3 text views, mirroring the card 1 sequence.
      id = R.id.tv_card3_countdown_time;
      TextView tvCard3CountdownTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCard3CountdownTime == null) {
        break missingId;
      }

      id = R.id.tv_card3_default_top_title;
      RTextView tvCard3DefaultTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCard3DefaultTopTitle == null) {
        break missingId;
      }

      id = R.id.tv_card3_hint;
      TextView tvCard3Hint = ViewBindings.findChildViewById(rootView, id);
      if (tvCard3Hint == null) {
        break missingId;
      }

      id = R.id.tv_card3_off_price;
      TextView tvCard3OffPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCard3OffPrice == null) {
        break missingId;
      }

      id = R.id.tv_card3_price;
      TextView tvCard3Price = ViewBindings.findChildViewById(rootView, id);
      if (tvCard3Price == null) {
        break missingId;
      }

      id = R.id.tv_card3_title;
      TextView tvCard3Title = ViewBindings.findChildViewById(rootView, id);
      if (tvCard3Title == null) {
        break missingId;
      }

      id = R.id.tv_card3_top_title;
      RTextView tvCard3TopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCard3TopTitle == null) {
        break missingId;
      }

      id = R.id.tv_card3_underline_price;
      TextView tvCard3UnderlinePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCard3UnderlinePrice == null) {
        break missingId;
      }

      // The remaining lookups are views that belong to no card.
      id = R.id.tv_line1;
      TextView tvLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine1 == null) {
        break missingId;
      }

      id = R.id.tv_line2;
      TextView tvLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine2 == null) {
        break missingId;
      }

      id = R.id.tv_line3;
      TextView tvLine3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine3 == null) {
        break missingId;
      }

      id = R.id.tv_terms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      // Last lookup. Passing this check means all 47 child views were found.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not an RConstraintLayout.
      // The argument list must stay in the constructor's parameter order.
      return new DialogShortMemberTestDarkBinding((RConstraintLayout) rootView, clCard1Bg, clCard2Bg,
          clCard3Bg, clCardMember1, clCardMember2, clCardMember3, clTopLine, imgCard1Arrow, imgCard1CountdownTitle,
          imgCard1Point, imgCard2Arrow, imgCard2CountdownTitle, imgCard2Point, imgCard3Arrow, imgCard3CountdownTitle,
          imgCard3Point, imgClose, imgMask, tvCard1CountdownTime, tvCard1DefaultTopTitle, tvCard1Hint,
          tvCard1OffPrice, tvCard1Price, tvCard1Title, tvCard1TopTitle, tvCard1UnderlinePrice,
          tvCard2CountdownTime, tvCard2DefaultTopTitle, tvCard2Hint, tvCard2OffPrice, tvCard2Price,
          tvCard2Title, tvCard2TopTitle, tvCard2UnderlinePrice, tvCard3CountdownTime, tvCard3DefaultTopTitle,
          tvCard3Hint, tvCard3OffPrice, tvCard3Price, tvCard3Title, tvCard3TopTitle, tvCard3UnderlinePrice,
          tvLine1, tvLine2, tvLine3, tvTerms, tvTitle);
    }
    // Reached only through a break. getResourceName returns the full resource name, for example
    // com.brirevik.android.app:id/tv_title, so the message identifies the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is the type that signals a missing view, so a caller that wants to
    // handle a mismatched layout has to catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
