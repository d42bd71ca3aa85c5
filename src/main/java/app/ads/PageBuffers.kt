package app.ads

import app.page.buffer.ParagraphBuf

class PageBuffers {
    var pendingPages: List<ParagraphBuf> = mutableListOf()
    var currentPages: List<ParagraphBuf> = mutableListOf()
    /**
     * Starts at -1, before the first entry of currentPages.
     */
    var currentIndex: Int = -1
}
