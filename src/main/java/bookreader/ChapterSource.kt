package bookreader

import app.ads.PageProgress
import com.brirevik.android.app.data.room.entity.Chapter

/**
 * What the page view asks of the reader while a page slides: the chapters it shows, and the slide's
 * start, progress and end (the positions of the pages on each side).
 */
interface ChapterSource {

    fun getChapter(index: Int): Chapter?

    fun onPageSlideStart(leftPage: PageProgress?)

    fun onPageSlide(leftPage: PageProgress?, rightPage: PageProgress?, progress: Float)

    fun onPageSlideCompleted(progress: PageProgress?)

    fun onPageSlideProgress(i: Int) {
    }
}
