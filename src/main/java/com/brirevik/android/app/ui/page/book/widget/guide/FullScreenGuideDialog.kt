/*
 * Full-screen guide overlay: Glide loads the guide drawable into `tvGesture`, and a tap anywhere
 * on the root view dismisses it. Window settings are applied in the constructor. The binding is
 * inflated and the views are wired in `onCreate`, so the properties read there must be set before
 * the dialog is first shown.
 */
package com.brirevik.android.app.ui.page.book.widget.guide

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.brirevik.android.app.R
import com.brirevik.android.app.databinding.ViewReadGuideMenuBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseFullScreenDialog

class FullScreenGuideDialog(content: Context) : BaseFullScreenDialog(content) {

    companion object {
        const val MODE_ONE = 1
        const val MODE_TWO = 2
        const val MODE_THREE = 3
        const val MODE_FOUR = 4
    }

    /**
     * Read only by `inflateBinding` during `onCreate`. Both branches inflate
     * `ViewReadGuideMenuBinding`, so the value does not change the layout shown.
     */
    var mode = MODE_ONE

    init {
        setupWindow()
        setOutsideCancelable(false)
        setFullWidth()
        setFullHeight()
        setBackCancelable(false)
    }

    private fun setupViews() {
        // The root covers the whole overlay, so any tap closes it.
        binding.root.setOnClickListener {
            dismiss()
        }

        (binding as ViewReadGuideMenuBinding).apply {
            Glide.with(context)
                .asDrawable()
                .load(R.drawable.reader_guide)
                .into(tvGesture)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `binding` must be assigned before `setupViews` reads it; reading the lateinit earlier
        // throws `UninitializedPropertyAccessException`.
        binding = inflateBinding()
        setContentView(binding.root)
        setupViews()
    }

    fun inflateBinding(): ViewBinding {
        return if (mode == MODE_ONE) {
            ViewReadGuideMenuBinding.inflate(LayoutInflater.from(context))
        } else {
            ViewReadGuideMenuBinding.inflate(LayoutInflater.from(context))
        }
    }

    /**
     * Assigned only in `onCreate`.
     */
    lateinit var binding: ViewBinding
}
