package callback

/**
 * Takes a value when it is ready (a chapter's price state, an unlock request, a cached contents list).
 */
fun interface ModelConsumer<T> {
    fun accept(model: T)
}
