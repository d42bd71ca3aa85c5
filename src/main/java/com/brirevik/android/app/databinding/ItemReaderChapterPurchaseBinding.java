/*
 * Binds the item_reader_chapter_purchase layout, whose single PurchaseTextView is inflated
 * straight into a caller-given parent. inflate attaches the layout's contents to parent and runs
 * bind on parent, so getRoot returns the parent. bind throws a NullPointerException naming the id
 * if the PurchaseTextView is absent.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.PurchaseTextView;

public final class ItemReaderChapterPurchaseBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final PurchaseTextView itemChapterPurchase;

  public ItemReaderChapterPurchaseBinding(@NonNull View rootView,
      @NonNull PurchaseTextView itemChapterPurchase) {
    this.rootView = rootView;
    this.itemChapterPurchase = itemChapterPurchase;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReaderChapterPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front with the message "parent", since this layout can only be
    // inflated into an existing container.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.item_reader_chapter_purchase, parent);
    // Binds on parent, so the lookup spans all of parent's children and not just the inflated
    // view.
    return bind(parent);
  }

  @NonNull
  public static ItemReaderChapterPurchaseBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.item_chapter_purchase;
      PurchaseTextView itemChapterPurchase = ViewBindings.findChildViewById(rootView, id);
      if (itemChapterPurchase == null) {
        break missingId;
      }

      return new ItemReaderChapterPurchaseBinding(rootView, itemChapterPurchase);
    }
    // Only reached when item_chapter_purchase was not found; its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
