package app.reader.chapter

/**
 * A glyph's place in its text for the short-story reader: the same position and ratio the book
 * reader keeps in PositionScale.
 */
typealias CharMetrics = app.ads.PositionScale
