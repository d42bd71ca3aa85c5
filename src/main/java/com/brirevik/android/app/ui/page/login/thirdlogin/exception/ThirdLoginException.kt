package com.brirevik.android.app.ui.page.login.thirdlogin.exception

/** A provider sign-in that failed or was cancelled; [errorMessage] says which and why. */
class ThirdLoginException(val errorMessage: String, cause: Throwable? = null) :
    Exception(errorMessage, cause)
