/*
 * Callbacks for the vertical reader's paragraph items: one when an item becomes visible, with its
 * position, and one when it is tapped.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder;

import org.jetbrains.annotations.NotNull;

import app.page.buffer.ParagraphBuf;

public interface ParagraphListener {

  void onParagraphVisible(@NotNull ParagraphBuf item, int position);

  void onParagraphClick(@NotNull ParagraphBuf item);
}
