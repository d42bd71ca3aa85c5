package com.brirevik.android.app.data.room.repository

/**
 * The name most callers use for the book table's data source.
 */
typealias BookRepository = BookDataSource
