/*
 * Supplies a ViewModelProvider.Factory as a function object by always returning the activity's
 * default factory.
 */
package com.brirevik.android.app.ui.page.comment.dialog

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Factory of the ViewModelProvider.
 */
class CommentChapterDialogFactoryProducer(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
