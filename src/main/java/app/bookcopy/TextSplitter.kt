package app.bookcopy

import android.graphics.RectF
import app.ads.IndexHolder
import app.ads.PageRegion
import app.page.buffer.ParagraphBuf

/**
 * Splits a laid-out page into the regions a tap or a long press is matched against: one region per
 * text paragraph, with the paragraph's bounds and index.
 */
object TextSplitter {

    @JvmStatic
    fun splitIntoRegions(elements: List<ParagraphBuf>?): List<PageRegion> {
        if (elements.isNullOrEmpty()) return emptyList()
        val regions = ArrayList<PageRegion>()
        for (paragraph in elements) {
            if (!ParagraphTypes.isParagraph(paragraph.type)) continue
            val region = PageRegion()
            region.pageId = "${paragraph.chapterNumber}-${paragraph.paragraphNumber}"
            region.type = PageRegion.TYPE_TEXT
            region.block = IndexHolder().apply { setIndex(paragraph.index) }
            region.bounds = RectF(paragraph.contentRect)
            regions.add(region)
        }
        return regions
    }
}
