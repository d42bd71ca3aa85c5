/*
 * Shows a bottom sheet, sized to 90% of the display height, whose pager holds two pages that
 * cannot be swiped and are switched by a tab bar. Each page is a ShortAudioDirFragment that is
 * told only whether it is the recommended page. onCreate sets the content view and registers the
 * dialog in a static slot read through getInstance. It then applies the height and close button
 * and posts setupPager, so the adapter is attached after onCreate returns. dismiss clears the
 * static slot and detaches the adapter before closing.
 */
package com.brirevik.android.app.ui.page.audio.dialog

import com.brirevik.android.app.ui.page.shorts.widget.setDraggable
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.databinding.DialogShortDirBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.BottomSheetDialog

class ShortAudioDirDialog(context: Context, private val initialTab: Int = 0, private val onBookSelected: (String) -> Unit) :
    BottomSheetDialog(context) {

    private val binding = DialogShortDirBinding.inflate(layoutInflater)
    private val activity by lazy { context as FragmentActivity }
    private val titles by lazy {
        listOf(
            context.getString(R.string.short_dir_recommended),
            context.getString(R.string.author_directory)
        )
    }

    init {
        setCanceledOnTouchOutside(true)
        setDraggable(false)
    }

    private fun setupLayout() {
        // The height is set only when the root already has layout params; with none, null is
        // assigned back. For a display height of 2000 px, 2000 * 0.9 gives 1800.
        binding.root.layoutParams = binding.root.layoutParams?.apply {
            height = (ScreenUtils.getDisplayHeight() * HEIGHT_RATIO).toInt()
        }
        binding.closeImage.setOnClickListener {
            dismiss()
        }
        // With state saving off, the pager's own saved state is not stored, and for a
        // FragmentStateAdapter that state includes its fragments.
        binding.viewPager.isSaveEnabled = false
    }

    fun setupPager() {
        if (binding.viewPager.adapter != null) {
            binding.viewPager.adapter = null
        }
        // With two titles the range is 0..1, so an initialTab of 5 becomes 1 (TAB_AUTHOR) and -1
        // becomes 0.
        val curTab = initialTab.coerceIn(0, titles.size - 1)
        binding.viewPager.adapter = DirPagerAdapter(activity, onBookSelected)
        binding.viewPager.isUserInputEnabled = false
        // A new adapter starts on page 0, so a jump is only needed for the author page, and it is
        // done without animation.
        if (curTab != TAB_RECOMMENDED) {
            binding.viewPager.setCurrentItem(curTab, false)
        }
        binding.tabLayout.setTitles(titles)
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    override fun dismiss() {
        // Clearing the slot here means getInstance returns null as soon as the dialog is
        // dismissed.
        instance = null
        binding.viewPager.adapter = null
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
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

    inner class DirPagerAdapter(activity: FragmentActivity, val onBookSelected: (String) -> Unit) :
        FragmentStateAdapter(activity.supportFragmentManager, activity.lifecycle) {
        override fun getItemCount() = titles.size
        override fun createFragment(position: Int): Fragment = ShortAudioDirFragment.newInstance(position == TAB_RECOMMENDED)
    }

    companion object {
        private var instance: ShortAudioDirDialog? = null

        fun getInstance() = instance

        const val TAB_RECOMMENDED = 0
        const val TAB_AUTHOR = 1

        const val HEIGHT_RATIO = 0.9f
    }
}
