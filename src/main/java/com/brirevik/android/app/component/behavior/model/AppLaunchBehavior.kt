/*
 * Launch record holding one field, action_type, which defaults to zero.
 */
package com.brirevik.android.app.component.behavior.model

data class AppLaunchBehavior(
  var action_type: Int = 0,



  )
