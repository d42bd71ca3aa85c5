/*
 * Keeps direct references to the views of the dialog_non_member_download layout so callers can
 * reach them without repeated lookups. Both inflate overloads create the layout and pass its root
 * to bind. bind looks up fifteen required child views by id, in a fixed order, before it
 * constructs the binding. A missing child stops construction with an exception naming the first id
 * that failed, so every field of a returned instance is non-null, and getRoot exposes the root
 * ConstraintLayout for showing or attaching.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.CalculatingTextView;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class DialogNonMemberDownloadBinding implements ViewBinding {
  /**
   * The layout root. bind casts the view it is given to this type, and getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found through R.id.cl_download. Field names differ from their ids, so check bind when renaming
   * either side.
   */
  @NonNull
  public final RConstraintLayout downloadLayout;

  /**
   * Found through R.id.cl_member_product.
   */
  @NonNull
  public final RConstraintLayout memberProductLayout;

  @NonNull
  public final ImageView closeDownloadImage;

  @NonNull
  public final ImageView refreshImage;

  @NonNull
  public final ImageView unionImage;

  @NonNull
  public final RecyclerView recycleView;

  /**
   * balanceText comes from tv_balance, balanceIncludeText from tv_balance_include, and
   * balanceLabelText from tv_balance_text, so the label field is the one whose id ends in text.
   */
  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView balanceIncludeText;

  @NonNull
  public final TextView balanceLabelText;

  /**
   * downloadButton and joinNowButton are RTextView views from tv_download and tv_join_now, not
   * Button widgets.
   */
  @NonNull
  public final RTextView downloadButton;

  @NonNull
  public final RTextView joinNowButton;

  @NonNull
  public final TextView memberSubTitleText;

  @NonNull
  public final TextView memberTitleText;

  @NonNull
  public final TextView priceText;

  /**
   * Found through R.id.unlimited_chapter_price_calculating, the last of the fifteen lookups in
   * bind.
   */
  @NonNull
  public final CalculatingTextView unlimitedChapterPriceCalculating;

  /**
   * Stores the references as given, with no checks. bind is where presence is verified, so calling
   * this directly skips that guarantee.
   */
  public DialogNonMemberDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull RConstraintLayout downloadLayout, @NonNull RConstraintLayout memberProductLayout,
      @NonNull ImageView closeDownloadImage, @NonNull ImageView refreshImage,
      @NonNull ImageView unionImage, @NonNull RecyclerView recycleView,
      @NonNull TextView balanceText, @NonNull TextView balanceIncludeText,
      @NonNull TextView balanceLabelText, @NonNull RTextView downloadButton,
      @NonNull RTextView joinNowButton, @NonNull TextView memberSubTitleText,
      @NonNull TextView memberTitleText, @NonNull TextView priceText,
      @NonNull CalculatingTextView unlimitedChapterPriceCalculating) {
    this.rootView = rootView;
    this.downloadLayout = downloadLayout;
    this.memberProductLayout = memberProductLayout;
    this.closeDownloadImage = closeDownloadImage;
    this.refreshImage = refreshImage;
    this.unionImage = unionImage;
    this.recycleView = recycleView;
    this.balanceText = balanceText;
    this.balanceIncludeText = balanceIncludeText;
    this.balanceLabelText = balanceLabelText;
    this.downloadButton = downloadButton;
    this.joinNowButton = joinNowButton;
    this.memberSubTitleText = memberSubTitleText;
    this.memberTitleText = memberTitleText;
    this.priceText = priceText;
    this.unlimitedChapterPriceCalculating = unlimitedChapterPriceCalculating;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater has nothing to resolve the root's layout_ attributes
   * against. The caller supplies layout params when it adds the view.
   */
  @NonNull
  public static DialogNonMemberDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNonMemberDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view by hand. The parent still shapes the
    // root's LayoutParams, and bind always receives the layout root rather than the parent that
    // inflate returns when it attaches.
    View root = inflater.inflate(R.layout.dialog_non_member_download, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNonMemberDownloadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path below. id always
    // holds the id tried last, so the message names the first missing view in this order.
    missingId: {
      id = R.id.cl_download;
      RConstraintLayout downloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadLayout == null) {
        break missingId;
      }

      id = R.id.cl_member_product;
      RConstraintLayout memberProductLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberProductLayout == null) {
        break missingId;
      }

      id = R.id.img_close_download;
      ImageView closeDownloadImage = ViewBindings.findChildViewById(rootView, id);
      if (closeDownloadImage == null) {
        break missingId;
      }

      id = R.id.img_refresh;
      ImageView refreshImage = ViewBindings.findChildViewById(rootView, id);
      if (refreshImage == null) {
        break missingId;
      }

      id = R.id.img_union;
      ImageView unionImage = ViewBindings.findChildViewById(rootView, id);
      if (unionImage == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.tv_balance_include;
      TextView balanceIncludeText = ViewBindings.findChildViewById(rootView, id);
      if (balanceIncludeText == null) {
        break missingId;
      }

      id = R.id.tv_balance_text;
      TextView balanceLabelText = ViewBindings.findChildViewById(rootView, id);
      if (balanceLabelText == null) {
        break missingId;
      }

      id = R.id.tv_download;
      RTextView downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.tv_join_now;
      RTextView joinNowButton = ViewBindings.findChildViewById(rootView, id);
      if (joinNowButton == null) {
        break missingId;
      }

      id = R.id.tv_member_subTitle;
      TextView memberSubTitleText = ViewBindings.findChildViewById(rootView, id);
      if (memberSubTitleText == null) {
        break missingId;
      }

      id = R.id.tv_member_title;
      TextView memberTitleText = ViewBindings.findChildViewById(rootView, id);
      if (memberTitleText == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.unlimited_chapter_price_calculating;
      CalculatingTextView unlimitedChapterPriceCalculating = ViewBindings.findChildViewById(rootView, id);
      if (unlimitedChapterPriceCalculating == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed. The cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new DialogNonMemberDownloadBinding((ConstraintLayout) rootView, downloadLayout,
          memberProductLayout, closeDownloadImage, refreshImage, unionImage, recycleView,
          balanceText, balanceIncludeText, balanceLabelText, downloadButton, joinNowButton,
          memberSubTitleText, memberTitleText, priceText, unlimitedChapterPriceCalculating);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. For
    // example, the message ends in id/tv_price when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
