/*
 * Extension helpers on the Room Book entity that derive an author label, a charset, a default
 * cover, a BookKey and type checks from the book's fields.
 */
package app.ads

import android.text.TextUtils
import com.brirevik.android.app.R
import com.brirevik.android.app.data.room.entity.Book
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

/**
 * isNullOrBlank treats a whitespace-only author as absent, while TextUtils.isEmpty below does not,
 * so an author of two spaces still gets a label there.
 */
fun Book.formatAuthorLabel(): String =
    if (author.isNullOrBlank()) "" else "作者：$author"

fun Book.formatAuthorLabelIfPresent(): String =
    if (TextUtils.isEmpty(author)) "" else "作者：$author"

/**
 * Charset.forName throws for an unknown or unsupported name; only a null or empty value falls back
 * to UTF-8.
 */
fun Book.getCharset(): Charset =
    if (!charset.isNullOrEmpty()) Charset.forName(charset) else StandardCharsets.UTF_8

/**
 * Any book that is not EPUB, including books whose type is not 2, gets the TXT cover.
 */
fun Book.getCoverResId(): Int =
    if (isEpubFile()) R.drawable.ic_cover_default_epub
    else if (isTxtFile()) R.drawable.ic_cover_default_txt
    else R.drawable.ic_cover_default_txt

fun Book.toBookKey(): BookKey = BookKey(bookSkuId, type)

@Deprecated("新逻辑请勿再使用string id", ReplaceWith("bookId"))
val Book.bookId: String
    get() = bookSkuId

fun Book.isEpubFile(): Boolean = type == 2 && fileType == 2

fun Book.isTxtFile(): Boolean = type == 2 && fileType == 1

fun Book.isTypeTwoBook(): Boolean = type == 2

fun Book.isTypeThree(): Boolean = type == 3

fun Book.isTypeZero(): Boolean = type == 0

fun Book.isTypeZeroOrThree(): Boolean = type == 0 || type == 3
