/*
 * Opens a comment detail screen: the companion's startActivity packs a book id, sku id, optional
 * serializable comment, click location and show-book flag into an Intent, and loadData reads them
 * back onto the view model. It then records an interaction through BehaviorLocalManager and places
 * CommentDetailFragment into fragment_root. The view model fields are set before the fragment
 * transaction is committed.
 */
package com.brirevik.android.app.ui.page.comment

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.fragment.app.FragmentTransaction
import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.databinding.ActivityCommentDetailBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CommentDetailActivity :
    Hilt_CommentDetailActivity<ActivityCommentDetailBinding, CommentViewModel>() {

    override val binding by lazy { ActivityCommentDetailBinding.inflate(layoutInflater) }

    override val viewModel: CommentViewModel by viewModels()

    override fun initView() {
        binding.toolbar.setTitle(getString(R.string.comment_detail))
    }

    override fun loadData() {
        // Absent or null id extras become empty strings, so the view model never holds null ids.
        viewModel.skuId = intent?.getStringExtra(EXTRA_BOOK_SKU_ID) ?: ""
        viewModel.bookId = intent?.getStringExtra(EXTRA_BOOK_ID) ?: ""
        // The nullable cast yields null when no comment was passed instead of throwing.
        viewModel.parentComment =
            intent?.getSerializableExtra(EXTRA_COMMENT_INFO) as CommentListBean?
        viewModel.draft = intent?.getStringExtra(EXTRA_CLICK_LOCATION) ?: ""
        // The show-book flag is stored in isLoading and defaults to false.
        viewModel.isLoading = intent?.getBooleanExtra(EXTRA_SHOW_BOOK, false) ?: false
        BehaviorLocalManager.singleton()
            .commentInteraction(viewModel.draft, "评论详情曝光")
        val fragment = CommentDetailFragment.newInstance()
        // replace, unlike add, leaves exactly one fragment in fragment_root even if one is already
        // attached.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_root, fragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit()
    }

    companion object {
        const val EXTRA_BOOK_ID = "bookId"
        const val EXTRA_BOOK_SKU_ID = "bookSkuId"
        const val EXTRA_COMMENT_INFO = "commentInfo"
        const val EXTRA_CLICK_LOCATION = "clickLocation"
        const val EXTRA_SHOW_BOOK = "showBook"

        /**
         * 评论详情页入口，可选携带评论、点击来源及是否展示书籍。
         */
        @JvmStatic
        @JvmOverloads
        fun startActivity(
            context: Context?, bookId: String?, bookSkuId: String?,  commentListBean: CommentListBean?=null,clickLocation: String="",showBook:Boolean=false
        ) {
            // With a null context nothing starts. @JvmOverloads lets Java callers omit the
            // trailing defaulted arguments.
            context?.startActivity(
                Intent(context, CommentDetailActivity::class.java).apply {
                    putExtra(EXTRA_BOOK_ID, bookId)
                    putExtra(EXTRA_BOOK_SKU_ID, bookSkuId)
                    putExtra(EXTRA_COMMENT_INFO, commentListBean)
                    putExtra(EXTRA_CLICK_LOCATION, clickLocation)
                    putExtra(EXTRA_SHOW_BOOK, showBook)
                })
        }
    }
}
