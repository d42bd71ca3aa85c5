/*
 * Bottom-sheet dialog holding two tabs, the recommended list and the author directory, in a
 * ViewPager2 that cannot be swiped. The sheet is sized to 90% of the display height and closes on
 * outside touch or the close button. The companion's current points at the dialog from onCreate
 * until dismiss. Tabs are built in a posted initTabs, which clamps the requested start tab and
 * attaches DirPagerAdapter to the host activity's fragment manager.
 */
package com.brirevik.android.app.ui.page.shorts.widget.dialog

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

class ShortDirDialog(
  context: Context,
  private val initialTab: Int = TAB_RECOMMEND, // 进入的目录tab
) : BottomSheetDialog(context) {

  private val binding: DialogShortDirBinding = DialogShortDirBinding.inflate(layoutInflater)
  /**
   * The dialog must be created with a FragmentActivity context; any other context makes this cast
   * throw when initTabs first reads it.
   */
  private val activity by lazy { context as FragmentActivity }
  private val tabTitles by lazy {
    listOf(
      context.getString(R.string.short_dir_recommended),
      context.getString(R.string.author_directory)
    )
  }

  init {
    setCanceledOnTouchOutside(true)
    setDraggable(false)
  }

  override fun dismiss() {
    // current is cleared before the base dismiss so no reference to a closing dialog stays
    // reachable.
    current = null
    super.dismiss()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    // A second dialog created later overwrites current, and dismissing either one clears it.
    current = this
    setupBinding()
    binding.viewPager.post { initTabs() }
  }

  override fun onSaveInstanceState(): Bundle {
    val bundle = super.onSaveInstanceState()
    val adapter = binding.viewPager.adapter
    binding.viewPager.adapter = null
    binding.viewPager.adapter = adapter
    return bundle
  }

  private fun setupBinding() {
    // 设置高度
    binding.root.apply {
      val params = layoutParams
      // The sheet is 90% of the display height; if the root has no layout params yet, the height
      // is not applied.
      params?.height = (ScreenUtils.getDisplayHeight() * HEIGHT_RATIO).toInt()
      layoutParams = params
    }

    // 关闭按钮
    binding.closeImage.setOnClickListener {
      dismiss()
    }

    // The pager keeps no saved state of its own; initTabs rebuilds its pages each time it runs.
    binding.viewPager.isSaveEnabled = false
  }

  private fun initTabs() {
    if (binding.viewPager.adapter != null) {
      binding.viewPager.adapter = null
    }

    // Clamps the start tab to the tab range: initialTab 5 with two titles becomes 1, and -1
    // becomes 0.
    val startTab = initialTab.coerceIn(TAB_RECOMMEND, tabTitles.size - 1)
    binding.viewPager.adapter = DirPagerAdapter(activity)
    binding.viewPager.setUserInputEnabled(false)
    // Page 0 is already the default, so the pager is moved only for a later tab, without
    // animation.
    if (startTab != TAB_RECOMMEND) {
      binding.viewPager.setCurrentItem(startTab, false)
    }
    binding.tabLayout.setTitles(tabTitles)
    binding.tabLayout.setupWithViewPager(binding.viewPager)
  }

  companion object {
    private const val HEIGHT_RATIO = 0.9f
    const val TAB_RECOMMEND = 0
    const val TAB_AUTHOR = 1

    var current: ShortDirDialog? = null
      private set
  }

  private inner class DirPagerAdapter(activity: FragmentActivity) :
    FragmentStateAdapter(activity.supportFragmentManager, activity.lifecycle) {
    override fun createFragment(position: Int): Fragment {
      val currentIndex = initialTab.coerceIn(TAB_RECOMMEND, tabTitles.size - 1)
      // The first argument marks the recommended page and the second tells both pages whether the
      // dialog was opened on the author tab: with initialTab 1, page 0 gets (true, true) and page
      // 1 gets (false, true).
      return ShortDirFragment.newInstance(position == TAB_RECOMMEND, currentIndex == TAB_AUTHOR)
    }

    override fun getItemCount(): Int {
      return tabTitles.size
    }
  }
}
