/*
 * Shows the chapters unlocked for one book. start passes the book name and SKU id as intent
 * extras, and loadData reads them back, titles the toolbar and attaches a vertical list. The list
 * is filled from the view model's unlockedChapters LiveData through updateChapters. A missing
 * bookSkuId means no load is requested.
 */
package com.brirevik.android.app.ui.page.me.chapterunlocked

import com.brirevik.android.app.data.model.UnlockedChapterBean
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirevik.android.app.databinding.ActivityUnlockedChapterBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class UnlockedChapterActivity : Hilt_UnlockedChapterActivity<ActivityUnlockedChapterBinding,UnlockedChapterViewModel>() {

    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActivityUnlockedChapterBinding.inflate(layoutInflater)}
    override val viewModel by viewModels<UnlockedChapterViewModel>()

    override fun initView() {
    }

    companion object{

        @JvmStatic
        fun start(context: Context,booName:String,bookSkuId:String?){
            val intent = Intent(context, UnlockedChapterActivity::class.java)
            intent.putExtra("bookName",booName)
            intent.putExtra("bookSkuId",bookSkuId)
            context.startActivity(intent)
        }
    }

    lateinit var mAdapter: UnlockedChapterAdapter

    private var bookSkuId:String? = null

    override fun loadData() {
        val bookName = intent?.getStringExtra("bookName")
        // An empty or missing name leaves the toolbar title from the layout unchanged.
        if (!TextUtils.isEmpty(bookName)){
            binding.bar.title = bookName
        }
        bookSkuId = intent?.getStringExtra("bookSkuId")
        mAdapter = UnlockedChapterAdapter()
        val manager = LinearLayoutManager(this)
        binding.recycleView.layoutManager = manager
        binding.recycleView.adapter = mAdapter
        // A load is requested only while the LiveData has no value, so a view model that already
        // holds data, for example after rotation, is not asked again.
        if (viewModel.unlockedChapters.value == null) bookSkuId?.let {
            viewModel.loadUnlockedChapters(it)
        }
        viewModel.unlockedChapters.observe(this){
            updateChapters(it)
        }
    }

    private fun updateChapters(list: List<UnlockedChapterBean>?) {
        // Null or empty results are dropped, so the adapter keeps whatever it already shows.
        // Otherwise addChapters is given the whole list.
        if (list==null || list.isEmpty()){
            return
        }
        mAdapter.addChapters(list)
    }
}
