/*
 * Sorts chapters ascending by short chapter number.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.data.room.entity.Chapter

import java.util.Comparator

class ChapterNumberComparator : Comparator<Chapter> {
    override fun compare(o: Chapter, o1: Chapter): Int {
        // compareValues ranks null before any non-null number.
        return compareValues(o.shortChapterNumber, o1.shortChapterNumber)
    }
}
