/*
 * Gson type token subclass that captures ReaderResult's type for deserialization.
 */
package com.brirevik.android.app.ui.page.audio

import com.google.gson.reflect.TypeToken
import com.brirevik.android.app.data.model.ReaderResult

class ReaderResultTypeToken : TypeToken<ReaderResult>()
