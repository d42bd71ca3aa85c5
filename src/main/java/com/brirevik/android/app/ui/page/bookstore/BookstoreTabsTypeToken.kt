/*
 * Captures List<BookstoreTopTabBean> as a runtime type for Gson deserialization.
 */
package com.brirevik.android.app.ui.page.bookstore

import com.google.gson.reflect.TypeToken
import com.brirevik.android.app.data.model.BookstoreTopTabBean

class BookstoreTabsTypeToken : TypeToken<List<BookstoreTopTabBean>>()
