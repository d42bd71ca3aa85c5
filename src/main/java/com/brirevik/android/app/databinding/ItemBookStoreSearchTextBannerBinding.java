/*
 * Wraps item_book_store_search_text_banner, a layout that consists of a single TextView. Because
 * that TextView is the root, bind does no id lookup: it casts the given view and uses it as both
 * rootView and title.
 */
package com.brirevik.android.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.R;

/**
 * Binding class for the item_book_store_search_text_banner layout.
 */
public final class ItemBookStoreSearchTextBannerBinding implements ViewBinding {
    @NonNull
    public final TextView rootView;

    @NonNull
    public final TextView title;

    public ItemBookStoreSearchTextBannerBinding(@NonNull TextView rootView, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.title = tvTitle;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBookStoreSearchTextBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBookStoreSearchTextBannerBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_book_store_search_text_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBookStoreSearchTextBannerBinding bind(@NonNull View rootView) {
        // A null view is rejected here with a message naming rootView. The cast below would
        // otherwise let null through into the constructor.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A view of any other type throws ClassCastException here, since no child search is made
        // for a TextView further down.
        TextView tvTitle = (TextView) rootView;
        return new ItemBookStoreSearchTextBannerBinding(tvTitle, tvTitle);
    }
}
