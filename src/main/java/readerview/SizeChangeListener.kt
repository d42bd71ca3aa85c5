package readerview

/**
 * Told when a reader view (page or vertical) changes size, so the reader can lay its pages out again.
 */
fun interface SizeChangeListener {
    fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int)
}
