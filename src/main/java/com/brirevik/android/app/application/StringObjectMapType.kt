/*
 * Gson TypeToken subclass that keeps Map<String, Any> as its generic type at runtime.
 */
package com.brirevik.android.app.application

import com.google.gson.reflect.TypeToken

class StringObjectMapType : TypeToken<Map<String, Any>>()
