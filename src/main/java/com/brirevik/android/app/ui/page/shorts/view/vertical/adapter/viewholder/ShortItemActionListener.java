/*
 * Callbacks for a short item: a tap passes the chapter and its position, a long press only the
 * chapter.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.viewholder;

import app.book.model.ShortParagraphBuf;

import org.jetbrains.annotations.NotNull;

public interface ShortItemActionListener {
    void onItemClick(@NotNull ShortParagraphBuf chapter, int position);
    void onItemLongClick(@NotNull ShortParagraphBuf chapter);
}
