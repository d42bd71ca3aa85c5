/*
 * Holds a list of UnlockList chapter entries.
 */
package com.brirevik.android.app.data.model

data class UnlockBean(
    val chapters: List<UnlockList>
)
