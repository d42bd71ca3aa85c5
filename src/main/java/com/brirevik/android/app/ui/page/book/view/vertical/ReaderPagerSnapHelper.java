/*
 * Limits PagerSnapHelper so that page snapping and fling handling in the vertical reader list
 * happen only in some chapter states. Both findSnapView and onFling check shouldSuppressSnap
 * first. That check takes the adapter items at the first and last visible positions and asks the
 * BookManager singleton whether their chapters can be read. When it says to suppress, findSnapView
 * returns no target and the fling is not consumed, so RecyclerView scrolls freely.
 */
package com.brirevik.android.app.ui.page.book.view.vertical;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevik.android.app.data.room.entity.Chapter;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.ReaderVerticalAdapter;

import app.page.buffer.ParagraphBuf;

import logging.Logger;

public class ReaderPagerSnapHelper extends PagerSnapHelper {

  public RecyclerView recyclerView;
  public ReaderVerticalAdapter readerAdapter;

  public ReaderPagerSnapHelper(RecyclerView recyclerView, ReaderVerticalAdapter mAdapter) {
    this.recyclerView = recyclerView;
    this.readerAdapter = mAdapter;
  }

  // Returns false, so snapping stays on, only when neither visible chapter can be read.
  public final boolean shouldSuppressSnap() {
    try {
      int width = recyclerView.getWidth(), height = recyclerView.getHeight();
      View centerView = recyclerView.findChildViewUnder(width / 2.0F, height / 2.0F);
      if (centerView == null) {
        return true;
      }
      int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
      int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
      ParagraphBuf firstParagraph = ((ReaderVerticalAdapter) recyclerView.getAdapter()).getItemAt(firstVisiblePosition);
      ParagraphBuf lastParagraph = ((ReaderVerticalAdapter) recyclerView.getAdapter()).getItemAt(lastVisiblePosition);
      Logger.debug("PagerSnapHelper: " + firstParagraph + " firstParagraph: " + lastParagraph);
      Chapter firstChapter = BookManager.Companion.getInstance().findChapter(firstParagraph.getChapterNumber());
      Chapter lastChapter = BookManager.Companion.getInstance().findChapter(lastParagraph.getChapterNumber());
      // If either chapter is readable, the result is true only when the last chapter was found, so
      // a readable first chapter with an unfound last chapter still returns false and keeps
      // snapping; with no readable chapter the result is false.
      if ((firstChapter != null && firstChapter.canRead()) || (lastChapter != null && lastChapter.canRead())) {
        return lastChapter != null;
      }
      return false;
    } catch (Exception e) {
      // Any failure in the cast, position lookup or chapter lookup lands here and falls through to
      // true, turning snapping off.
      e.printStackTrace();
    }
    return true;
  }


  @Nullable
  @Override
  public View findSnapView(RecyclerView.LayoutManager layoutManager) {
    if (shouldSuppressSnap()) {
      return null;
    }

    return super.findSnapView(layoutManager);
  }

  @Override
  public boolean onFling(int velocityX, int velocityY) {
    if (shouldSuppressSnap()) {
      return false;
    }
    return super.onFling(velocityX, velocityY);
  }

}
