package shortview

import app.reader.chapter.ShortPageLocation

/**
 * Progress of a finger slide between two pages in the short reader's page mode.
 */
interface PageSlideListener {

    fun onPageSlideStart(location: ShortPageLocation?) {}

    fun onPageSlide(from: ShortPageLocation?, to: ShortPageLocation?, progress: Float) {}

    fun onPageSlideEnd(location: ShortPageLocation?) {}
}
