package com.brirevik.android.app.ui.page.me.inbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.databinding.ActivityInboxBinding
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import dagger.hilt.android.AndroidEntryPoint

/**
 * The inbox: activity messages on the first tab and interactive messages on the second, each
 * tab showing its unread count. The message fragments lower the counts as they mark messages
 * read.
 */
@AndroidEntryPoint
class InboxActivity : Hilt_InboxActivity<ActivityInboxBinding, InboxViewModel>() {

    companion object {
        private const val EXTRA_TAB_INDEX = "tabIndex"
        private const val EXTRA_ACTIVITY_MESSAGES_COUNT = "activityMessagesCount"
        private const val EXTRA_INTERACTIVE_MESSAGES_COUNT = "interactiveMessagesCount"

        /** Opens the first tab with the unread counts the caller already has. */
        @JvmStatic
        fun launch(context: Context, activityMessagesCount: Int, interactiveMessagesCount: Int) {
            start(context, 0, activityMessagesCount, interactiveMessagesCount)
        }

        /** Opens the given tab; without counts the last inbox totals the app loaded are shown. */
        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context,
            tabIndex: Int = 0,
            activityMessagesCount: Int = MyApp.instance.myAppViewModel.getInboxMessageTotal2().unreadMessageCount,
            interactiveMessagesCount: Int = MyApp.instance.myAppViewModel.getInboxMessageTotal2().unreadNotificationCount
        ) {
            val intent = Intent(context, InboxActivity::class.java)
            intent.putExtra(EXTRA_TAB_INDEX, tabIndex)
            intent.putExtra(EXTRA_ACTIVITY_MESSAGES_COUNT, activityMessagesCount)
            intent.putExtra(EXTRA_INTERACTIVE_MESSAGES_COUNT, interactiveMessagesCount)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override val binding by viewBindingLazy(ActivityInboxBinding::inflate)

    override val viewModel by viewModels<InboxViewModel>()

    /** Unread activity messages, shown on the first tab. */
    var activityMessagesCount = 0

    /** Unread interactive messages, shown on the second tab. */
    var interactiveMessagesCount = 0

    private val fragments: MutableList<Fragment> = ArrayList()

    private class InboxTabEntity(private val title: String) : CustomTabEntity {
        override fun getTabTitle(): String = title
        override fun getTabSelectedIcon(): Int = 0
        override fun getTabUnselectedIcon(): Int = 0
    }

    override fun initView() {
        binding.bar.showTitle(getString(R.string.inbox))
        activityMessagesCount = intent.getIntExtra(EXTRA_ACTIVITY_MESSAGES_COUNT, 0)
        interactiveMessagesCount = intent.getIntExtra(EXTRA_INTERACTIVE_MESSAGES_COUNT, 0)
    }

    override fun loadData() {
        fragments.add(findPagerFragment(0, ActivityMessagesFragment.newInstance()))
        fragments.add(findPagerFragment(1, InteractiveMessagesFragment.newInstance()))
        binding.vp.adapter = InboxPagerAdapter(supportFragmentManager)
        binding.tabLayout.setTabData(
            arrayListOf<CustomTabEntity>(
                InboxTabEntity(getString(R.string.inbox_activities)),
                InboxTabEntity(getString(R.string.inbox_interactions))
            )
        )
        binding.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                binding.vp.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        val tabIndex = intent.getIntExtra(EXTRA_TAB_INDEX, 0).coerceIn(0, fragments.size - 1)
        binding.tabLayout.currentTab = tabIndex
        binding.vp.currentItem = tabIndex
        updateActivityMessagesTab()
        updateInteractiveMessagesTab()
    }

    /** Shows the activity messages count on its tab, or no badge once none are unread. */
    fun updateActivityMessagesTab() {
        updateTab(0, activityMessagesCount)
    }

    /** Shows the interactive messages count on its tab, or no badge once none are unread. */
    fun updateInteractiveMessagesTab() {
        updateTab(1, interactiveMessagesCount)
    }

    private fun updateTab(position: Int, count: Int) {
        if (count > 0) {
            binding.tabLayout.showMsg(position, count)
        } else {
            binding.tabLayout.hideMsg(position)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The Me tab shows the totals the app holds; they are loaded again so it shows the counts
        // as they are after this visit.
        MyApp.instance.myAppViewModel.getInboxMessageTotal()
    }

    private fun findPagerFragment(position: Int, fragment: Fragment): Fragment {
        val tag = "android:switcher:" + binding.vp.id + ":" + position
        return supportFragmentManager.findFragmentByTag(tag) ?: fragment
    }

    private inner class InboxPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int = fragments.size

        override fun getItem(position: Int): Fragment = fragments[position]

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}
    }
}
