package readerpage

/** The chapter the short reader moved to, as the view model records it. */
class ShortChapterInfo {
    var chapterIndex: Int = 0
}
