/*
 * Holds pending and current paragraph buffer lists and an index that starts at -1.
 */
package app.ads

import app.page.buffer.ParagraphBuf

class PageBuffers {
    var pendingPages: MutableList<ParagraphBuf> = mutableListOf()
    var currentPages: MutableList<ParagraphBuf> = mutableListOf()
    var currentIndex: Int = -1
}
