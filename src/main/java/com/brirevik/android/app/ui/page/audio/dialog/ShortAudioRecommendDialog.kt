/*
 * Shows a bottom sheet at 90% of the display height holding one ShortAudioRecommendFragment, which
 * cannot be swiped and receives onBookSelected directly. It reuses the directory dialog layout but
 * hides its tab bar. onCreate sets the content view, registers the dialog in a static slot read
 * through getInstance and sets up the layout. It then posts setupPager, so the adapter is attached
 * after onCreate returns.
 */
package com.brirevik.android.app.ui.page.audio.dialog

import com.brirevik.android.app.ui.page.shorts.widget.setDraggable
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.databinding.DialogShortDirBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.BottomSheetDialog

class ShortAudioRecommendDialog(context: Context, private val onBookSelected: (String) -> Unit) :
    BottomSheetDialog(context) {

    private val binding = DialogShortDirBinding.inflate(layoutInflater)
    private val activity by lazy { context as FragmentActivity }
    private val titles by lazy {
        listOf(
            context.getString(R.string.short_dir_recommended)
        )
    }

    init {
        setCanceledOnTouchOutside(true)
        setDraggable(false)
    }

    private fun setupLayout() {
        // On a 2400 px display this gives 2160 px, and when the root has no layout params nothing
        // is set.
        binding.root.layoutParams = binding.root.layoutParams?.apply {
            height = (ScreenUtils.getDisplayHeight() * HEIGHT_RATIO).toInt()
        }
        binding.closeImage.setOnClickListener {
            dismiss()
        }
        // With one page there is nothing to switch, so the tab bar is hidden.
        binding.tabLayout.visibility = View.GONE
        binding.viewPager.isSaveEnabled = false
    }

    private fun setupPager() {
        if (binding.viewPager.adapter != null) {
            binding.viewPager.adapter = null
        }
        binding.viewPager.adapter = RecommendPagerAdapter(activity, onBookSelected)
        binding.viewPager.isUserInputEnabled = false
        // Even while hidden, the tab bar still gets its single title and is linked to the pager.
        binding.tabLayout.setTitles(titles)
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    override fun dismiss() {
        instance = null
        super.dismiss()
    }

    override fun onDetachedFromWindow() {
        // The identity check stops an older dialog that detaches late from clearing the slot a
        // newer dialog has already taken.
        if (instance === this) {
            instance = null
        }
        super.onDetachedFromWindow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // getInstance stays null until onCreate runs, and dismiss or window detach clears it again.
        instance = this
        setupLayout()
        binding.viewPager.post {
            setupPager()
        }
    }

    override fun onSaveInstanceState(): Bundle {
        val state = super.onSaveInstanceState()
        // Detach and reattach the current pager adapter
        val fragments = binding.viewPager.adapter
        binding.viewPager.adapter = null
        binding.viewPager.adapter = fragments
        return state
    }

    inner class RecommendPagerAdapter(activity: FragmentActivity, val onBookSelected: (String) -> Unit) :
        FragmentStateAdapter(activity.supportFragmentManager, activity.lifecycle) {
        /**
         * There is always one page, matching the single title.
         */
        override fun getItemCount() = 1
        override fun createFragment(position: Int): Fragment = ShortAudioRecommendFragment.newInstance(onBookSelected)
    }

    companion object {
        private var instance: ShortAudioRecommendDialog? = null

        fun getInstance() = instance

        const val HEIGHT_RATIO = 0.9f
    }
}
