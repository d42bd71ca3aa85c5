/*
 * Shows one genre channel as two linked lists, with group names on the left and group contents on
 * the right. create puts the channel bean, with its position set, and the isShort flag into the
 * fragment arguments. loadData reads them back, marks the first group selected, derives channelKey
 * and channelId, and builds both adapters from the same group list. Tapping a left group records a
 * click and scrolls the right list to that group. Scrolling the right list moves the left
 * selection to the first visible row.
 */
package com.brirevik.android.app.ui.page.genres

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.GenresBean
import com.brirevik.android.app.databinding.FragmentGenreChannelBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import com.brirevik.android.app.ui.page.genres.adapter.GenreLeftAdapter
import com.brirevik.android.app.ui.page.genres.adapter.GenreRightAdapter
import com.brirevik.android.app.ui.page.genres.viewmodel.GenreChannelViewModel

class GenreChannelFragment: BaseFragment<FragmentGenreChannelBinding, GenreChannelViewModel>() {

    override val binding: FragmentGenreChannelBinding by viewBindingLazy(FragmentGenreChannelBinding::inflate)

    override val viewModel: GenreChannelViewModel by viewModels()

    override fun loadData() {
        super.loadData()
        // A missing or wrongly typed argument leaves this null, which gives both lists an empty
        // group list.
        var mChannelBean = arguments?.getSerializable("bean") as? GenresBean.ChannelBean
        binding.apply {
            isShort = arguments?.getBoolean("isShort") ?: false
            // Select the first group by default
            for ((index, group) in (mChannelBean?.list?.withIndex() ?: emptyList())) {
                if (index == 0) {
                    group.isSelected = true
                    break
                }
            }
            // The 0-based position from create becomes 1-based, so position 2 and name "Drama"
            // give "3_Drama", while a null bean gives "1_null".
            channelKey = ((mChannelBean?.position ?: 0) + 1).toString() + "_" + mChannelBean?.name.toString()
            // A missing or non-numeric channel yields null, replacing the field's default of -1.
            channelId = mChannelBean?.channel?.toIntOrNull()
            val mAdapter = GenreLeftAdapter(mChannelBean?.list ?: emptyList())
            recycleViewLeft.layoutManager = LinearLayoutManager(requireContext())
            recycleViewLeft.adapter = mAdapter
            binding.recycleViewRight.layoutManager = LinearLayoutManager(requireContext())
            // This is the same list the left adapter received, so one index names the same group
            // in both lists.
            binding.recycleViewRight.adapter = GenreRightAdapter(requireContext(),channelKey,channelId,mChannelBean?.list ?: emptyList(),isShort)
            // The cast holds because a LinearLayoutManager was assigned just above.
            val linearLayoutManager = binding.recycleViewRight.layoutManager as LinearLayoutManager
            mAdapter.setOnGroupClickListener(object : GenreLeftAdapter.OnGroupClickListener {
                override fun onGroupClick(position: Int, name: String) {
                    // Reports the tap with the group's 1-based position and its name.
                    BehaviorLocalManager.singleton().pageClick(
                        "分类-二级",
                        null,
                        (position + 1).toString(),
                        false,
                        name,
                        null,
                        0,
                        0
                    )
                    mAdapter.selectItem(position)
                    // An offset of 0 puts the chosen group's first row at the top of the right
                    // list.
                    linearLayoutManager.scrollToPositionWithOffset(position, 0)
                }
            })
            recycleViewRight.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val firstVisibleItemPosition =
                        linearLayoutManager.findFirstVisibleItemPosition()
                    if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                        // Runs on every scroll callback, so the left list follows the right list's
                        // first visible row.
                        recycleViewLeft.smoothScrollToPosition(firstVisibleItemPosition)
                        mAdapter.selectItem(firstVisibleItemPosition)
                    }
                }
            })
        }
    }

    override fun initView() {}

    var channelKey:String? = null
    var isShort = false

    var channelId:Int? = -1

    companion object{
        fun create(channelBean: GenresBean.ChannelBean?,position:Int,isShort:Boolean = false):GenreChannelFragment{
            val mFragment = GenreChannelFragment()
            val bundle = Bundle()
            // This changes the caller's bean before it is stored, and a null bean stores a null
            // argument.
            channelBean?.position = position
            bundle.putSerializable("bean",channelBean)
            bundle.putBoolean("isShort",isShort)
            mFragment.arguments = bundle
            return mFragment
        }
    }

}
