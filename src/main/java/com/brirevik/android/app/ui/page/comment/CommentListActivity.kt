/*
 * Hosts a book's comment list screen. start packs the book id, sku id and click location into the
 * launch intent. loadData copies them into the activity's view model, records a behavior event and
 * watches the app-wide comment flow so the title can show the comment total. It then places a new
 * CommentListFragment in fragment_root, after the view model fields are set.
 */
package com.brirevik.android.app.ui.page.comment

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.databinding.ActivityCommentListBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModel
import kotlinx.coroutines.launch

@AndroidEntryPoint
class CommentListActivity : Hilt_CommentListActivity<ActivityCommentListBinding, CommentViewModel>() {

    companion object {
        const val EXTRA_BOOK_ID = "bookId"
        const val EXTRA_BOOK_SKU_ID = "bookSkuId"
        const val EXTRA_CLICK_LOCATION = "clickLocation"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context?, bookId: String?, skuId: String?, clickLocation: String = "") {
            val intent = Intent(context, CommentListActivity::class.java)
            intent.putExtra(EXTRA_BOOK_ID, bookId)
            intent.putExtra(EXTRA_BOOK_SKU_ID, skuId)
            intent.putExtra(EXTRA_CLICK_LOCATION, clickLocation)
            context?.startActivity(intent)
        }
    }

    override val viewModel: CommentViewModel by viewModels<CommentViewModel>()

    override val binding by lazy {
        ActivityCommentListBinding.inflate(layoutInflater)
    }

    override fun initView(): Unit = with(binding) {
        toolbar.showTitle(getString(R.string.comment_comments))
    }

    override fun loadData(): Unit = with(viewModel) {
        // Missing extras fall back to empty strings, so these view model fields never receive
        // null.
        this.bookId = intent?.getStringExtra(EXTRA_BOOK_ID) ?: ""
        this.skuId = intent?.getStringExtra(EXTRA_BOOK_SKU_ID) ?: ""
        // The click location is stored in draft as it stands, and that same value is passed to the
        // behavior event below.
        draft = intent?.getStringExtra(EXTRA_CLICK_LOCATION) ?: ""

        BehaviorLocalManager.singleton().commentInteraction(viewModel.draft, "评论列表曝光")

        // Shows the comment total in the title once it is known
        lifecycleScope.launch {
            MyApp.instance().bookCommentViewModel.commentFlow.collect {
                it?.let {
                    // A total of zero or less keeps the plain title set in initView; a total of 12
                    // gives the comments title followed by "(12)".
                    if (it.total > 0) {
                        binding.toolbar.showTitle(getString(R.string.comment_comments) + "(" + it.total + ")")
                    }
                }
            }
        }

        val commentListFragment = CommentListFragment.newInstance()
        // replace clears anything already in fragment_root, and each call to loadData builds a
        // fresh fragment.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_root, commentListFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit()
    }
}
