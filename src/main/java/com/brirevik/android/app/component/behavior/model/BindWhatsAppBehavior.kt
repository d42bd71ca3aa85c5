/*
 * Binding record of three nullable strings, none given a default.
 */
package com.brirevik.android.app.component.behavior.model

data class BindWhatsAppBehavior(
  var whatsAppId: String?,
  var sourceType: String?,
  var sourceParameter: String?,

  )
