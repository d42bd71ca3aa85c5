/*
 * Hosts a pager of task pages: a task centre page that is always present and a member centre page
 * that exists only while the user is logged in. initView builds the shared pages list, the adapter
 * and the tab titles, then registers a listener that reports page changes. On every resume
 * syncTabs grows or shrinks that list to match login state, notifies the adapter, picks the
 * selected page again and rebuilds the titles. The adapter, the titles and the lookup of the task
 * centre page all read the same list.
 */
package com.brirevik.android.app.ui.page.taskcenter

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUpdateHelper
import com.brirevik.android.app.common.util.SystemBarHelper
import com.brirevik.android.app.databinding.FragmentTaskBinding
import com.brirevik.android.app.ui.page.main.MainActivity
import pagenav.showReachPop
import dagger.hilt.android.AndroidEntryPoint
import app.user.UserSession

@AndroidEntryPoint
class TaskFragment() : Hilt_TaskFragment<FragmentTaskBinding, TaskCenterViewModel>() {

    override val binding: FragmentTaskBinding by viewBindingLazy(FragmentTaskBinding::inflate)

    override val viewModel: TaskCenterViewModel by viewModels()

    private var pagerAdapter: FragmentStateAdapter? = null
    /**
     * Index 0 is always the task centre page; index 1, when present, is the member centre page.
     */
    val pages = mutableListOf<Fragment>()

    companion object {
        fun create() = TaskFragment()
    }

    /**
     * After the base reload, selects the tab again and reapplies the tab title colours.
     */
    override fun reload() {
        super.reload()
        selectInitialTab()
    }

    override fun initView() {
        binding.tabLayout.let {
            // Moves the tab strip below the status bar by using the status bar height as its top
            // margin; the cast requires a ConstraintLayout parent.
            val tlp = binding.tabLayout.layoutParams as ConstraintLayout.LayoutParams
            val statusBarHeight = SystemBarHelper.getStatusBarHeight(requireContext())
            tlp.topMargin = statusBarHeight
            it.layoutParams = tlp
        }

        val isLogin = UserSession.isLogin()
        // 页面1：赚钱中心（始终存在）
        pages.add(TaskCenterFragment.create())
        
        // 页面2：会员中心（仅登录时创建）
        if (isLogin) {
            pages.add(VipCenterFragment.newInstance())
        }

        // 禁用 ViewPager2 的左右滑动手势
        binding.viewPager2.isUserInputEnabled = false

        // createFragment hands back the stored instance rather than a new one, so the adapter and
        // getTaskCenterFragment work on the same objects.
        pagerAdapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun createFragment(position: Int): Fragment {
                // 获取指定位置的 Fragment
                return pages[position]
            }

            override fun getItemCount(): Int {
                // 返回页面数量
                return pages.size
            }
        }

        // 为 ViewPager2 设置适配器
        binding.viewPager2.adapter = pagerAdapter
        // A logged-in VIP opens on the member centre page, switched to without animation.
        if (pages.size > 1 && UserSession.isVip()) {
            binding.viewPager2.setCurrentItem(1, false)
        }

        updateTitles(false)

        // 将 ViewPager2 与 TabLayout 连接起来
        val tabLayout = binding.tabLayout
        tabLayout.setupWithViewPager(binding.viewPager2)

        registerPageListener()
    }

    /**
     * 获取赚钱中心 Fragment（如果存在且已添加则返回，否则返回null）
     */
    private fun getTaskCenterFragment(): TaskCenterFragment? {
        // Returns a page only while it is attached to its manager; otherwise callers get null and
        // skip the call.
        return pages.find { it is TaskCenterFragment && it.isAdded && !it.isDetached && !it.isRemoving} as? TaskCenterFragment
    }

    /**
     * 判断当前页面是否在赚钱中心标签页（第一个页面）
     * @return true 表示在赚钱中心标签页，false 表示在会员中心标签页
     */
    private fun isOnTaskCenterTab(): Boolean {
        // Before the view exists the binding cannot be read, so this reports the task centre tab.
        return if (!isAdded || view == null) {
            // Fragment 未添加或视图未准备好，默认返回 true
            true
        } else {
            binding.viewPager2.currentItem == 0
        }
    }

    /**
     * 初始化选择标签
     */
    private fun selectInitialTab() {
        // 默认选择第一个标签（赚钱中心），满足条件时选择会员中心
        val targetIndex = if (pages.size > 1 && UserSession.isVip()) 1 else 0
        // Example: a VIP with two pages gets index 1; a logged-out user has one page and gets
        // index 0.
        binding.viewPager2.setCurrentItem(targetIndex, false)
        binding.tabLayout.setTitleColors(
            ContextCompat.getColor(requireContext(), R.color.white_60),
            ContextCompat.getColor(requireContext(), R.color.white)
        )
    }

    private fun registerPageListener() {
        binding.viewPager2.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Only positions 0 and 1 are reported, with event codes 4 and 6.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when(position) {
                    0 -> {
                        trackPageEvent(4, "TaskCenter")
                    }
                    1 -> {
                        trackPageEvent(6, "VipCenter")
                    }
                }
            }
        })
    }

    /**
     * 同步标签页状态：根据登录状态动态管理页面
     */
    fun syncTabs() {
        val isLogin = UserSession.isLogin()
        val newPageCount = if (isLogin) {
            2  // 登录：2个页面
        } else {
            1  // 未登录：1个页面
        }

        val currentPageCount = pages.size
        
        // 如果页面数量没变化，不做处理
        if (newPageCount == currentPageCount) {
            return
        }

        // Read before the list changes so that it can be clamped below.
        val currentItem = binding.viewPager2.currentItem
        
        // 登出：移除会员中心页面
        if (newPageCount == 1 && currentPageCount == 2) {
            // The list shrinks before the adapter is notified, so getItemCount already matches
            // when the adapter reacts.
            pages.removeAt(1)
            pagerAdapter?.notifyItemRemoved(1)
        }
        // 登录：添加会员中心页面
        else if (newPageCount == 2 && currentPageCount == 1) {
            pages.add(VipCenterFragment.newInstance())
            pagerAdapter?.notifyItemInserted(1)
        }

        // 调整当前选中索引，避免越界
        val newIndex = when {
            // Examples: logging out while on page 1 gives 1 >= 1, so index 0; a VIP logging in
            // gets 1; a non-VIP who logs in while on page 0 stays at 0.
            currentItem >= newPageCount -> 0  // 索引越界，选择第一个
            isLogin && UserSession.isVip() && newPageCount > 1 -> 1  // Vip登录，选择会员中心
            else -> currentItem.coerceAtMost(newPageCount - 1)
        }
        
        binding.viewPager2.setCurrentItem(newIndex, false)
        updateTitles(true)
    }
    
    /**
     * The reward title is always shown; the membership title appears only when logged in with two
     * pages. updateView rebuilds the tab views as well.
     */
    private fun updateTitles(updateView: Boolean = false) {
        val isLogin = UserSession.isLogin()
        val count = pages.size
        val titles = mutableListOf<String>().apply {
            add(getString(R.string.task_tab_reward))
            if (isLogin && count > 1) {
                add(getString(R.string.task_tab_membership))
            }
        }
        binding.tabLayout.setTitles(titles)
        if (updateView) populateTabs()
    }

    fun populateTabs() {
        try {
            val tabLayout = binding.tabLayout
            
            // 使用反射调用 TabLayout 的 populateFromPagerAdapter() 方法
            val method = tabLayout.javaClass.getDeclaredMethod("populateFromPagerAdapter")
            // The method is looked up by name on the tab layout's runtime class; any failure is
            // printed and the tabs stay as they were.
            method.isAccessible = true
            method.invoke(tabLayout)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置赚钱中心的来源名（如果已添加）
     */
    fun refreshTaskCenter(sourceName: String?) {
        getTaskCenterFragment()?.setSourceName(sourceName)
    }

    override fun onResume() {
        super.onResume()
        // Login state may change while this screen is away, so the tabs are synced on every
        // resume.
        syncTabs()
    }

    private fun trackPageEvent(event: Int, sub: String) {
        // Shows nothing outside MainActivity, while the update prompt is shown, or when the
        // activity is not on its task centre tab.
        val activity = activity as? MainActivity ?: return
        if (AppUpdateHelper.checkAndShowAppUpdate()) return
        val targetTab = activity.getTaskCenterTabIndex()
        if (activity.getCurrentTab() != targetTab) return
        showReachPop(targetTab, event, "TaskFragment_$sub")
    }

    /** The task centre page, if it is added (MainActivity refreshes it). */
    @get:JvmName("taskCenterFragmentOrNull")
    val taskCenterFragment: TaskCenterFragment?
        get() = getTaskCenterFragment()

    /**
     * Also reports true before the view exists.
     */
    fun isTaskCenterMode(): Boolean = isOnTaskCenterTab()

    /** Opened from another tab or a link ([goType] names where from): the task centre page shows, told its source. */
    fun handleGoType(goType: String?) {
        // Switches to the task centre page only once the view exists. The source name is still
        // passed on, which does nothing when that page is not added.
        if (isAdded && view != null && binding.viewPager2.currentItem != 0) {
            binding.viewPager2.setCurrentItem(0, false)
        }
        refreshTaskCenter(goType)
    }
}
