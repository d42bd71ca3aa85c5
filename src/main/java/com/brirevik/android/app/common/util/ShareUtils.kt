/*
 * Builds a share link for a book and opens the system share sheet for text or an image. buildUrl
 * reads a URL template from the app view model, fills in the language segment, then fills the book
 * name, id and user placeholders. The book name is percent-encoded for some languages and turned
 * into a slug for all others. slugify tries a slug library found by reflection and falls back to
 * toSlug when that fails. Failures while reading the template, in the fallback name cleanup or
 * during substitution make buildUrl return an empty string instead of throwing.
 */
package com.brirevik.android.app.common.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.brirevik.android.app.application.MyApp
import app.common.constant.GlobalConstant
import java.util.Locale

object ShareUtils {
    /**
     * Lowercasing uses Locale.ROOT so the result does not depend on the device locale. Example: "
     * Hello, World! " trims and lowercases to "hello, world!", runs of other characters collapse
     * to give "hello-world-", and the trailing dash is stripped to give "hello-world". Input with
     * no a–z or 0–9 characters becomes an empty string, and output is cut to 100 characters.
     */
    private fun toSlug(input: String): String {
        var result = input.trim().lowercase(Locale.ROOT)
        result = result.replace(Regex("[^a-z0-9]+"), "-")
        result = result.replace(Regex("^-|-$"), "")
        return result.take(100)
    }

    fun buildUrl(
        bookName: String?,
        bookId: String?,
        userId: String?,
        languageCode: String,
    ): String {
        var link = ""
        var lang = languageCode
        try {
            val url1 =
                MyApp
                    .getInstance()
                    .myAppViewModel.getShareUrl()

            // An empty template means no share URL, so nothing else is substituted.
            if (url1.isEmpty()) return ""

            // A blank languageCode falls back to the global language, and that resolved value also
            // chooses the book-name encoding below.
            lang = if (TextUtils.isEmpty(languageCode)) GlobalConstant.language else languageCode

            // For "en" the whole "/{lang}" segment is removed with its slash, so
            // "/{lang}/b/{bookId}" becomes "/b/{bookId}". For "fr" it becomes "/fr/b/{bookId}".
            link =
                if (lang == "en") {
                    url1.replace("/{lang}", "")
                } else {
                    url1.replace("{lang}", lang)
                }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

        // These languages keep the name, only percent-encoded, because the toSlug fallback would
        // turn their scripts into an empty slug.
        var bn: String
        try {
            // these languages keep the book name, percent-encoded
            when (lang) {
                "ja", "ko", "zh", "zh-TW", "th", "hi" -> {
                    bn = Uri.encode(bookName ?: "")
                }
                else -> {
                    bn = ShareUtils.slugify(bookName ?: "")
                }
            }
        } catch (e: Exception) {
            // This fallback replaces each character outside ASCII letters and digits with its own
            // dash and keeps the case. For example, "A B!" becomes "A-B-".
            if (bookName != null) {
                try {
                    bn = bookName.replace(Regex("[^a-zA-Z0-9]"), "-") ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                    return ""
                }
            } else {
                bn = ""
            }
        }

        // Every occurrence of each placeholder is replaced. A null id becomes an empty string, so
        // its placeholder disappears from the link.
        return try {
            link =
                link
                    .replace("{bookName}", bn ?: "")
                    .replace("{bookId}", bookId ?: "")
                    .replace("{userId}", userId ?: "")

            link
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

        /**
         * The url is sent as plain text through a chooser. subject is both the EXTRA_SUBJECT and
         * the chooser title, and the title falls back to "share" when subject is null.
         */
        fun shareText(
            context: Context,
            url: String,
            subject: String? = null
        ) {
            val intent =
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, url)
                    subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
                }

            context.startActivity(Intent.createChooser(intent, subject ?: "share"))
        }

        fun shareImage(
            context: Context,
            url: String,
            imageUri: Uri,
            subject: String? = null
        ) {
            val intent =
                Intent(Intent.ACTION_SEND).apply {
                    type = "image/*"
                    putExtra(Intent.EXTRA_TEXT, url)
                    putExtra(Intent.EXTRA_STREAM, imageUri)
                    subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
                }

            context.startActivity(Intent.createChooser(intent, subject ?: "share"))
        }

    /**
     * Each call loads the class again and builds a new instance. NoClassDefFoundError is an Error,
     * not an Exception, so it needs its own catch. A missing class or method is reported as an
     * Exception, and both cases fall back to toSlug.
     */
    private fun slugify(value: String): String {
        return try {
            val slugClass = Class.forName("com.github.slugify.Slugify")
            val ctor = slugClass.getDeclaredConstructor()
            val instance = ctor.newInstance()
            val method = slugClass.getMethod("slugify", String::class.java)
            method.invoke(instance, value) as String
        } catch (e: NoClassDefFoundError) {
            toSlug(value)
        } catch (e: Exception) {
            toSlug(value)
        }
    }
}
