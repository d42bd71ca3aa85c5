package app.reader.chapter

/**
 * A short-story page's ad layout: the same parameters the book reader keeps in AdPageParams.
 */
typealias PageLayout = app.ads.AdPageParams
