/*
 * Shows a bookstore node's child nodes as tabs in a pager, with one fragment per child. The launch
 * helper puts the node bean, the starting tab index and a source tag into the intent. loadData
 * reads them back, builds the tab titles and a FragmentStateAdapter over the same child list,
 * links the tab layout and jumps to the starting tab. Closing the screen clears the more-page
 * exposure records.
 */
package com.brirevik.android.app.ui.page.bookstore.more

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.data.model.BookstoreDataBean
import com.brirevik.android.app.databinding.ActivityNodeMoreListStyleFiveBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class NodeMoreListStyleFiveActivity :
    Hilt_NodeMoreListStyleFiveActivity<ActivityNodeMoreListStyleFiveBinding, NodeMoreListStyleFiveViewModel>() {
    override val binding: ActivityNodeMoreListStyleFiveBinding by lazy { ActivityNodeMoreListStyleFiveBinding.inflate(layoutInflater) }
    override val viewModel: NodeMoreListStyleFiveViewModel by viewModels()
    private var bookstoreData: BookstoreDataBean? = null
    private var selectPosition: Int = 0
    override fun initView() {

    }
    /**
     * Defaults to "discover" and is replaced by the intent extra in loadData, then passed to every
     * child fragment.
     */
    private var firstSource: String = "discover"
    /**
     * Filled in child order, so title i labels pager page i.
     */
    private var titles: MutableList<String> = mutableListOf()
    override fun loadData() {
        intent ?: return
        // A missing extra casts to null, which the guard below treats like an empty node.
        bookstoreData = intent.getSerializableExtra(EXTRA_MORE_LIST_STYLE_FIVE_DATA_BEAN) as BookstoreDataBean?
        selectPosition = intent.getIntExtra(EXTRA_MORE_LIST_STYLE_FIVE_SELECT_POSITION, 0)
        firstSource = intent.getStringExtra(EXTRA_MORE_LIST_STYLE_FIVE_FIRST_SOURCE) ?: "discover"

        binding.bar.setTitle(bookstoreData?.name)
        val childNodes = bookstoreData?.childNodes
        // With no bean or no children, only the toolbar title is set and the pager gets no
        // adapter.
        if (bookstoreData == null || childNodes.isNullOrEmpty()) return

        for (i in childNodes.indices) {
            val bean = childNodes[i]
            titles.add(bean.name)
        }
        binding.viewPager2.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        // 让ViewPager2内部RecyclerView缓存更多子页面的View，并关闭预取
        (binding.viewPager2.getChildAt(0) as? RecyclerView)?.apply {
            layoutManager?.isItemPrefetchEnabled = false
            setItemViewCacheSize(5)
        }
        binding.viewPager2.adapter = object :
            FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount() = childNodes.size

            // Position indexes straight into childNodes, the same list that sets getItemCount, so
            // it stays in range.
            override fun createFragment(position: Int): Fragment {
                val id = childNodes[position].id
                val childName = childNodes[position].name
                return MoreNodeStyleFiveFragment.newInstance(
                    id = id,
                    name = childName,
                    isListen = bookstoreData?.isListen ?: false,
                    firstSource = firstSource
                )
            }
        }

        binding.tabLayout.setTitles(titles)
        // Titles must be set before linking so each tab has a label for its page.
        binding.tabLayout.setupWithViewPager(binding.viewPager2)
        // false jumps straight to the tab without a scroll animation.
        binding.viewPager2.setCurrentItem(selectPosition, false)

        BehaviorLocalManager.singleton().pageView("更多页")
    }

    companion object {
        const val EXTRA_MORE_LIST_STYLE_FIVE_DATA_BEAN = "bookstore_data_bean"
        const val EXTRA_MORE_LIST_STYLE_FIVE_SELECT_POSITION = "select_position"
        const val EXTRA_MORE_LIST_STYLE_FIVE_FIRST_SOURCE = "firstSource"
        /**
         * Lets Java callers call launch without going through Companion.
         */
        @JvmStatic
        fun launch(context: Context, bookstoreDataBean: BookstoreDataBean, position: Int, firstSource: String = "discover") {
            context.startActivity(
                Intent(context, NodeMoreListStyleFiveActivity::class.java).apply {
                    putExtra(EXTRA_MORE_LIST_STYLE_FIVE_DATA_BEAN, bookstoreDataBean)
                    putExtra(EXTRA_MORE_LIST_STYLE_FIVE_SELECT_POSITION, position)
                    putExtra(EXTRA_MORE_LIST_STYLE_FIVE_FIRST_SOURCE, firstSource)
                }
            )
        }
    }

    override fun onDestroy() {
        // 清空更多页的曝光记录
        BookExposureManager.clearNodeMoreExposure()
        super.onDestroy()
    }
}
