package com.brirevik.android.app.ui.page.shorts.usecase

/**
 * One step of the short reader's work (download, preload, unlock), run as a suspend call.
 */
interface UseCase<in P, out R> {
    suspend operator fun invoke(params: P): R
}
