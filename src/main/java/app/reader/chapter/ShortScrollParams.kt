/*
 * Immutable scroll target: a position (default 0) and an offset (default -1).
 */
package app.reader.chapter

data class ShortScrollParams(val position: Int = 0, val offset: Int = -1)
