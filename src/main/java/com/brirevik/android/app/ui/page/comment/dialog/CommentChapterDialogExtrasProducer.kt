/*
 * Supplies CreationExtras for a ViewModelProvider: a caller-given producer if there is one,
 * otherwise the activity's default extras.
 */
package com.brirevik.android.app.ui.page.comment.dialog

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/** Extra of the ViewModelProvider. */
class CommentChapterDialogExtrasProducer(
  private val extrasProducer: (() -> CreationExtras)?,
  private val activity: ComponentActivity
) : () -> CreationExtras {
  override fun invoke(): CreationExtras {
    // The elvis branch applies only when no producer was passed, because a present producer
    // returns non-null extras.
    return extrasProducer?.invoke()
      ?: activity.defaultViewModelCreationExtras
  }
}
