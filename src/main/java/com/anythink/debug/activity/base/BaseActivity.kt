package com.anythink.debug.activity.base

import android.app.Activity
import android.os.Bundle

/** Base of the debugger's screens: sets the screen's layout, then lets it set up its views. */
abstract class BaseActivity : Activity() {

    abstract fun getLayoutId(): Int

    open fun setupViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setupViews()
    }
}
