package model

/**
 * One tag of a book as the book table keeps it (Book.tags, stored as JSON).
 */
data class BookTag(
    var tagId: String? = null,
    var name: String? = null,
)
