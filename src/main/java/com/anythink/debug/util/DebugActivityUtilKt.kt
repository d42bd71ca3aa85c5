/*
 * Context extensions that either tear down every task of the app and end the process, or start an
 * Activity class with integer extras.
 */
package com.anythink.debug.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent

/**
 * 关闭程序
 */
fun Context.finishAllTasksAndExit() {
    val am = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    for (appTask in am.appTasks) {
        appTask.finishAndRemoveTask()
    }
    // The tasks are removed first so that none stays in the recents list once the process exits
    // with status 1.
    System.exit(1)
}

/**
 * 通用Activity跳转
 */
inline fun <reified T : Activity> Context.startActivityWithIntExtras(vararg params: Pair<String, Int>) {
    val intent = Intent(this, T::class.java)
    // A non-Activity context has no task to launch into, so Android requires NEW_TASK here and
    // refuses the start without it.
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    params.forEach { (key, value) ->
        intent.putExtra(key, value)
    }
    startActivity(intent)
}
