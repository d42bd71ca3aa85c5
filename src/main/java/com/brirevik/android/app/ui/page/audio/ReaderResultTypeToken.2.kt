package com.brirevik.android.app.ui.page.audio

import com.google.gson.reflect.TypeToken
import com.brirevik.android.app.data.model.ReaderResult

/**
 * Gson reads ReaderResult's type from this subclass's generic superclass.
 */
class ReaderResultTypeToken : TypeToken<ReaderResult>()
