package com.brirevik.android.app.common.util

import com.google.gson.reflect.TypeToken

/**
 * 用于处理Map<String, Object>类型的Gson TypeToken
 */
class StringObjectMapTypeToken : TypeToken<Map<String, *>>()
