/*
 * Shows a full-screen guide overlay that closes when the user taps anywhere on it or presses back.
 * The constructor sets up the window without animation, and the view is built only in onCreate.
 * After that, a click on the root view dismisses the dialog. guideType is read by createBinding
 * during onCreate, so it has to be set before the dialog is first shown.
 */
package com.brirevik.android.app.ui.page.shorts.widget.guide

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.databinding.ViewShortGuideMenuBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseFullScreenDialog
import com.brirevik.android.app.ui.page.shorts.widget.setAnimationEnabled
import com.brirevik.android.app.ui.page.shorts.widget.setFullScreenMode
import com.brirevik.android.app.ui.page.shorts.widget.setupWindow

class FullScreenShortGuideDialog(content: Context) : BaseFullScreenDialog(content) {
    companion object {
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
        const val TYPE_THREE = 3
        const val TYPE_FOUR = 4
    }
    var guideType = 1 // 默认为第一种类型
    init {
        setupWindow()
        setFullScreenMode(false)
        initListeners()
        initData()
        setAnimationEnabled(false)
    }

    /** The guide closes on the back key as well as on its own tap. */
    private fun initListeners() {
        setCancelable(true)
    }

    /** The guide shows fixed pictures; nothing is loaded before it shows. */
    private fun initData() {
    }


    /**
     * Assigned in onCreate; reading it before the dialog is first created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ViewBinding

    private fun createBinding(): ViewBinding {
        return if (guideType == TYPE_ONE) {
            ViewShortGuideMenuBinding.inflate(LayoutInflater.from(context))
        } else {
            ViewShortGuideMenuBinding.inflate(LayoutInflater.from(context))
        }
    }


    private fun setRootClickListener() {
        binding.root.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and setRootClickListener, which both read
        // binding.root.
        binding = createBinding()
        setContentView(binding.root)
        setRootClickListener()
    }

}
