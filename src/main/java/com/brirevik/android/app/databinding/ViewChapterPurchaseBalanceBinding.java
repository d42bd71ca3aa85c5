/*
 * Gives typed, final references to the five text views that the chapter purchase balance layout
 * must contain, resolved once so callers need no further id lookups. inflate adds the layout to a
 * parent and binds that parent, while bind works on any view that already holds the layout. The
 * constructor runs only when all five ids are found; otherwise bind throws naming the first id
 * that failed, in the order they are tried.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;

public final class ViewChapterPurchaseBalanceBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatTextView chapterPurchaseBalanceRemain;

  @NonNull
  public final AppCompatTextView readerChapterPurchaseBonus;

  @NonNull
  public final AppCompatTextView readerChapterPurchaseBonusRemain;

  @NonNull
  public final AppCompatTextView readerChapterPurchaseCoins;

  @NonNull
  public final AppCompatTextView readerChapterPurchaseCoinsRemain;

  public ViewChapterPurchaseBalanceBinding(@NonNull View rootView,
      @NonNull AppCompatTextView chapterPurchaseBalanceRemain,
      @NonNull AppCompatTextView readerChapterPurchaseBonus,
      @NonNull AppCompatTextView readerChapterPurchaseBonusRemain,
      @NonNull AppCompatTextView readerChapterPurchaseCoins,
      @NonNull AppCompatTextView readerChapterPurchaseCoinsRemain) {
    this.rootView = rootView;
    this.chapterPurchaseBalanceRemain = chapterPurchaseBalanceRemain;
    this.readerChapterPurchaseBonus = readerChapterPurchaseBonus;
    this.readerChapterPurchaseBonusRemain = readerChapterPurchaseBonusRemain;
    this.readerChapterPurchaseCoins = readerChapterPurchaseCoins;
    this.readerChapterPurchaseCoinsRemain = readerChapterPurchaseCoinsRemain;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Each miss breaks out of the labeled block with id left at the failed lookup; for example, if
   * only reader_chapter_purchase_coins is absent, the first three lookups succeed, the fourth
   * breaks out, and the message names that id.
   */
  @NonNull
  public static ViewChapterPurchaseBalanceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chapter_purchase_balance_remain;
      // The result is cast to AppCompatTextView at this assignment, so a view with this id but
      // another class throws ClassCastException rather than the missing-id error.
      AppCompatTextView chapterPurchaseBalanceRemain = ViewBindings.findChildViewById(rootView, id);
      if (chapterPurchaseBalanceRemain == null) {
        break missingId;
      }

      id = R.id.reader_chapter_purchase_bonus;
      AppCompatTextView readerChapterPurchaseBonus = ViewBindings.findChildViewById(rootView, id);
      if (readerChapterPurchaseBonus == null) {
        break missingId;
      }

      id = R.id.reader_chapter_purchase_bonus_remain;
      AppCompatTextView readerChapterPurchaseBonusRemain = ViewBindings.findChildViewById(rootView, id);
      if (readerChapterPurchaseBonusRemain == null) {
        break missingId;
      }

      id = R.id.reader_chapter_purchase_coins;
      AppCompatTextView readerChapterPurchaseCoins = ViewBindings.findChildViewById(rootView, id);
      if (readerChapterPurchaseCoins == null) {
        break missingId;
      }

      id = R.id.reader_chapter_purchase_coins_remain;
      AppCompatTextView readerChapterPurchaseCoinsRemain = ViewBindings.findChildViewById(rootView, id);
      if (readerChapterPurchaseCoinsRemain == null) {
        break missingId;
      }

      return new ViewChapterPurchaseBalanceBinding(rootView, chapterPurchaseBalanceRemain,
          readerChapterPurchaseBonus, readerChapterPurchaseBonusRemain, readerChapterPurchaseCoins,
          readerChapterPurchaseCoinsRemain);
    }
    // Converts the numeric id to its package:type/entry text so the message names the view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewChapterPurchaseBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, so parent is what gets bound and
    // what getRoot returns.
    inflater.inflate(R.layout.view_chapter_purchase_balance, parent);
    return ViewChapterPurchaseBalanceBinding.bind(parent);
  }
}
