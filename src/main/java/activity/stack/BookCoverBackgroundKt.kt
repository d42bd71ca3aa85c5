/*
 * Extension that gives any View a gradient background drawn from a book cover URL, building a new
 * BookCoverBackgroundManager around the view for each call.
 */
package activity.stack

import android.content.Context
import android.view.View

/**
 * 扩展函数，方便直接在 View 上调用
 */
fun View.applyCoverBackground(
    context: Context,
    coverUrl: String?,
    config: BookCoverBackgroundManager.GradientConfig =
        BookCoverBackgroundManager.GradientConfig(),
    onSuccess: ((BookCoverBackgroundManager.ExtractedColors) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null
) {
    // No reference to the manager is kept, so later calls such as clearBackground need a manager
    // built separately for the same view.
    BookCoverBackgroundManager(context, this).apply {
        applyCoverUrl(coverUrl, config, onSuccess, onError)
    }
}
