/*
 * Gives typed access to the views of the dialog_retention_membership layout through final fields
 * that are assigned once. The inflate overloads inflate the layout and hand the root to bind, and
 * bind resolves twenty-six required children below that root. The lookups go in a fixed order, and
 * the constructor runs only after all of them have succeeded. If any child is missing, bind throws
 * a NullPointerException naming the first id not found, so a binding always has every field set.
 * The layout nests ConstraintLayouts and LinearLayouts under the root, and the lookups search the
 * whole tree below it, so views deep inside the cards are bound as directly as top-level ones.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class DialogRetentionMembershipBinding implements ViewBinding {
  /**
   * The inflated top-level view, cast to ConstraintLayout; getRoot returns it, and it is the only
   * field not found by id lookup.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout badgeContainer;

  @NonNull
  public final LinearLayout benefitsList;

  /**
   * Typed as plain View, so its lookup accepts a view of any class under the bottomSpacer id;
   * topGradientBackground below is typed the same way.
   */
  @NonNull
  public final View bottomSpacer;

  /**
   * Declared as TextView, so any TextView subclass, Button included, satisfies the lookup;
   * btnSecondary is typed the same way.
   */
  @NonNull
  public final TextView btnPrimary;

  @NonNull
  public final TextView btnSecondary;

  /**
   * A nested ConstraintLayout separate from rootView; membershipCard is a further one, and both
   * are found by id like any other child.
   */
  @NonNull
  public final ConstraintLayout cardContainer;

  @NonNull
  public final ImageView ivCardBackground;

  @NonNull
  public final ImageView ivCardDecoration;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivHandIcon;

  @NonNull
  public final ConstraintLayout membershipCard;

  @NonNull
  public final LinearLayout priceContainerWrapper;

  @NonNull
  public final LinearLayout rightContainer;

  @NonNull
  public final View topGradientBackground;

  /**
   * The layout must supply exactly these three benefit text views, since bind requires each of
   * them and no others.
   */
  @NonNull
  public final TextView tvBenefit1;

  @NonNull
  public final TextView tvBenefit2;

  @NonNull
  public final TextView tvBenefit3;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvDiscountBadge;

  @NonNull
  public final TextView tvMembershipTitle;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSaveBadge;

  @NonNull
  public final TextView tvSocialProof;

  @NonNull
  public final TextView tvSubscriptionInfoOutside;

  @NonNull
  public final TextView tvTitle;

  public DialogRetentionMembershipBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout badgeContainer, @NonNull LinearLayout benefitsList,
      @NonNull View bottomSpacer, @NonNull TextView btnPrimary, @NonNull TextView btnSecondary,
      @NonNull ConstraintLayout cardContainer, @NonNull ImageView ivCardBackground,
      @NonNull ImageView ivCardDecoration, @NonNull ImageView ivClose,
      @NonNull ImageView ivHandIcon, @NonNull ConstraintLayout membershipCard,
      @NonNull LinearLayout priceContainerWrapper, @NonNull LinearLayout rightContainer,
      @NonNull View topGradientBackground, @NonNull TextView tvBenefit1,
      @NonNull TextView tvBenefit2, @NonNull TextView tvBenefit3, @NonNull TextView tvCountdown,
      @NonNull TextView tvDiscountBadge, @NonNull TextView tvMembershipTitle,
      @NonNull TextView tvOriginalPrice, @NonNull TextView tvPrice,
      @NonNull TextView tvSaveBadge, @NonNull TextView tvSocialProof,
      @NonNull TextView tvSubscriptionInfoOutside, @NonNull TextView tvTitle) {
    // Plain assignment with no checks; the @NonNull contract relies on construction through bind,
    // which passes only views it has found.
    this.rootView = rootView;
    this.badgeContainer = badgeContainer;
    this.benefitsList = benefitsList;
    this.bottomSpacer = bottomSpacer;
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.cardContainer = cardContainer;
    this.ivCardBackground = ivCardBackground;
    this.ivCardDecoration = ivCardDecoration;
    this.ivClose = ivClose;
    this.ivHandIcon = ivHandIcon;
    this.membershipCard = membershipCard;
    this.priceContainerWrapper = priceContainerWrapper;
    this.rightContainer = rightContainer;
    this.topGradientBackground = topGradientBackground;
    this.tvBenefit1 = tvBenefit1;
    this.tvBenefit2 = tvBenefit2;
    this.tvBenefit3 = tvBenefit3;
    this.tvCountdown = tvCountdown;
    this.tvDiscountBadge = tvDiscountBadge;
    this.tvMembershipTitle = tvMembershipTitle;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPrice = tvPrice;
    this.tvSaveBadge = tvSaveBadge;
    this.tvSocialProof = tvSocialProof;
    this.tvSubscriptionInfoOutside = tvSubscriptionInfoOutside;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRetentionMembershipBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the caller is responsible for adding the root to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRetentionMembershipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the return value is the inflated root that bind needs, not the
    // parent; the parent only shapes the root's layout params here.
    View root = inflater.inflate(R.layout.dialog_retention_membership, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRetentionMembershipBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Ids are checked alphabetically, badgeContainer first and tvTitle last; with both ivClose and
    // tvPrice absent, the message names ivClose, because checking stops at the first break.
    missingId: {
      id = R.id.badgeContainer;
      // The lookup searches descendants at any depth below rootView, not rootView itself, so
      // nesting inside cardContainer or membershipCard does not hide a view.
      LinearLayout badgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (badgeContainer == null) {
        break missingId;
      }

      id = R.id.benefitsList;
      LinearLayout benefitsList = ViewBindings.findChildViewById(rootView, id);
      if (benefitsList == null) {
        break missingId;
      }

      id = R.id.bottomSpacer;
      View bottomSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpacer == null) {
        break missingId;
      }

      id = R.id.btnPrimary;
      TextView btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.btnSecondary;
      TextView btnSecondary = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondary == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      // The generic result is cast at this assignment, so a view under this id that is not a
      // ConstraintLayout throws ClassCastException instead of taking the missing-view path.
      ConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.ivCardBackground;
      ImageView ivCardBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivCardBackground == null) {
        break missingId;
      }

      id = R.id.ivCardDecoration;
      ImageView ivCardDecoration = ViewBindings.findChildViewById(rootView, id);
      if (ivCardDecoration == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivHandIcon;
      ImageView ivHandIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHandIcon == null) {
        break missingId;
      }

      id = R.id.membershipCard;
      ConstraintLayout membershipCard = ViewBindings.findChildViewById(rootView, id);
      if (membershipCard == null) {
        break missingId;
      }

      id = R.id.priceContainerWrapper;
      LinearLayout priceContainerWrapper = ViewBindings.findChildViewById(rootView, id);
      if (priceContainerWrapper == null) {
        break missingId;
      }

      id = R.id.rightContainer;
      LinearLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.topGradientBackground;
      View topGradientBackground = ViewBindings.findChildViewById(rootView, id);
      if (topGradientBackground == null) {
        break missingId;
      }

      id = R.id.tvBenefit1;
      // The three benefit lookups are independent: if only tvBenefit2 is absent, tvBenefit1 has
      // already been found, but the block still ends and no binding is built.
      TextView tvBenefit1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBenefit1 == null) {
        break missingId;
      }

      id = R.id.tvBenefit2;
      TextView tvBenefit2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBenefit2 == null) {
        break missingId;
      }

      id = R.id.tvBenefit3;
      TextView tvBenefit3 = ViewBindings.findChildViewById(rootView, id);
      if (tvBenefit3 == null) {
        break missingId;
      }

      id = R.id.tvCountdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tvDiscountBadge;
      TextView tvDiscountBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountBadge == null) {
        break missingId;
      }

      id = R.id.tvMembershipTitle;
      TextView tvMembershipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMembershipTitle == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvSaveBadge;
      TextView tvSaveBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveBadge == null) {
        break missingId;
      }

      id = R.id.tvSocialProof;
      TextView tvSocialProof = ViewBindings.findChildViewById(rootView, id);
      if (tvSocialProof == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionInfoOutside;
      TextView tvSubscriptionInfoOutside = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionInfoOutside == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all twenty-six lookups succeeded; the cast throws ClassCastException if
      // the layout's top-level view is not a ConstraintLayout.
      return new DialogRetentionMembershipBinding((ConstraintLayout) rootView, badgeContainer,
          benefitsList, bottomSpacer, btnPrimary, btnSecondary, cardContainer, ivCardBackground,
          ivCardDecoration, ivClose, ivHandIcon, membershipCard, priceContainerWrapper,
          rightContainer, topGradientBackground, tvBenefit1, tvBenefit2, tvBenefit3, tvCountdown,
          tvDiscountBadge, tvMembershipTitle, tvOriginalPrice, tvPrice, tvSaveBadge, tvSocialProof,
          tvSubscriptionInfoOutside, tvTitle);
    }
    // Runs only after a break, when id holds the first missing view's value; getResourceName turns
    // it into a package:id/entry name, for example one ending in id/ivClose, that finishes the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
