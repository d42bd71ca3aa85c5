/*
 * Builds the debugger's first screen in code: a vertical column of two buttons, one opening the
 * integration check and one the UMP status screen, placed full-width at the top of the layout's
 * content container.
 */
package com.anythink.debug.activity

import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.anythink.debug.R
import com.anythink.debug.activity.base.BaseCommonViewActivity
import com.anythink.debug.util.startActivityWithIntExtras

/** The ad SDK debugger's first screen: the way into its integration check and UMP status pages. */
class MainActivity : BaseCommonViewActivity() {

    override fun getLayoutId(): Int = R.layout.brilano_debug_ac_basic

    override fun setupViews() {
        super.setupViews()
        // Without the content container the screen stays empty rather than failing.
        val container = findViewById<FrameLayout>(R.id.brilano_debug_ac_content_container) ?: return
        val entries = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        entries.addView(Button(this).apply {
            text = "Integration check"
            setOnClickListener { startActivityWithIntExtras<IntegrateStatusActivity>() }
        })
        entries.addView(Button(this).apply {
            text = "UMP status"
            setOnClickListener { startActivityWithIntExtras<UmpStatusActivity>() }
        })
        // Wrap-content height keeps the column only as tall as its two buttons.
        container.addView(
            entries,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }
}
