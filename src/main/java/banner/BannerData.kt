package banner

/**
 * One page of a recommendation banner: the book's cover and the ids that open it.
 */
data class BannerData(
    val imageUrl: String? = null,
    val bookId: String? = null,
    val bookSkuId: String? = null,
    val isShort: Boolean = false
) {
    val cover: String?
        get() = imageUrl

    val skuId: String?
        get() = bookSkuId
}
