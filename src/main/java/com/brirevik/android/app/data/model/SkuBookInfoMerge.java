/*
 * Serializable pair joining a book's detail record with one chapter's content, so both travel
 * together as a single object; accessors store and return them unchanged.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class SkuBookInfoMerge implements Serializable  {
    private BookDetailBean.Book book;
    private ChapterInBookModel chapterContent;

    public BookDetailBean.Book getBook() {
        return book;
    }

    public void setBook(BookDetailBean.Book book) {
        this.book = book;
    }

    public ChapterInBookModel getChapterContent() {
        return chapterContent;
    }

    public void setChapterContent(ChapterInBookModel chapterContent) {
        this.chapterContent = chapterContent;
    }
}
