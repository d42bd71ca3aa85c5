/*
 * Bundles a book profile, a chapter list and an unlocked-chapters record into one Serializable
 * holder. Each part stays null until its setter runs, and the getters return the stored objects as
 * they are.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class ReaderResult implements Serializable {

    private BookDetailBean bookProfile;
    private TOCListModel chapters;
    private UnlockBean unlockedChapters;

    public BookDetailBean getBookProfile() {
        return bookProfile;
    }

    public void setBookProfile(BookDetailBean bookProfile) {
        this.bookProfile = bookProfile;
    }

    public TOCListModel getChapters() {
        return chapters;
    }

    public void setChapters(TOCListModel chapters) {
        this.chapters = chapters;
    }

    public UnlockBean getUnlockedChapters() {
        return unlockedChapters;
    }

    public void setUnlockedChapters(UnlockBean unlockedChapters) {
        this.unlockedChapters = unlockedChapters;
    }

}
