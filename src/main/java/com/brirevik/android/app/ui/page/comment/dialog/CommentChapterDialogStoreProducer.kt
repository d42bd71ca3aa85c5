/*
 * Supplies a ViewModelStore as a function object, so ViewModels made with it live in the
 * activity's store.
 */
package com.brirevik.android.app.ui.page.comment.dialog

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/** Store of the ViewModelProvider. */
class CommentChapterDialogStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
  override fun invoke(): ViewModelStore = activity.viewModelStore
}
