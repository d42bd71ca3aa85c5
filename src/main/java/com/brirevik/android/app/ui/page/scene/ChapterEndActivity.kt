package com.brirevik.android.app.ui.page.scene

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import app.analytics.event.OpenBookEvent
import app.bookcopy.BookNavigator
import app.state.AndroidEntryPoint
import com.brirevik.android.app.R
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.databinding.ActivityChapterEndBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.scene.viewmodel.SceneViewModel
import javax.inject.Inject

/**
 * The book's end, opened when the reader turns past the last page: the book (title, author, status,
 * chapter count), adding it to the shelf, and the book recommended next, which opens in the reader.
 */
@AndroidEntryPoint
class ChapterEndActivity : Hilt_ChapterEndActivity<ActivityChapterEndBinding, SceneViewModel>() {

    @Inject
    lateinit var manager: BookManager

    override val viewModel: SceneViewModel by viewModels()

    override val binding: ActivityChapterEndBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityChapterEndBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.iconBack.setOnClickListener { finish() }
        showBook()
        showRecommendation(firstRecommendation())
    }

    private fun showBook() {
        val book = manager.getBook()
        binding.ceTitle.text = book?.bookName.orEmpty()
        binding.tvAuthor.text = book?.author.orEmpty()
        binding.tvBookStatus.setText(if (book?.isFinished == true) R.string.chapter_complete else R.string.chapter_ongoing)
        binding.tvChapterCount.text = manager.getChapterCount().toString()
        updateShelfButton(book?.isAddBookShelf == true)
        binding.ceImgAdd.setOnClickListener {
            val current = manager.getBook() ?: return@setOnClickListener
            BookNavigator.addToShelf(current, 2)
            updateShelfButton(true)
        }
    }

    private fun updateShelfButton(added: Boolean) {
        binding.ceImgAdd.visibility = if (added) View.GONE else View.VISIBLE
        binding.beAdded.visibility = if (added) View.VISIBLE else View.GONE
    }

    private fun firstRecommendation(): SceneBookBean.SceneBookInfo? =
        manager.getSceneBook()?.bookInfoList?.firstOrNull { it.bookSkuId != manager.bookSkuId }

    /** The recommended book's title and opening; "read now" opens it at its first chapter. */
    private fun showRecommendation(info: SceneBookBean.SceneBookInfo?) {
        if (info == null) {
            binding.ceBottom.visibility = View.GONE
            return
        }
        binding.ceBottom.visibility = View.VISIBLE
        binding.ceChapterTitle.text = info.title.orEmpty()
        binding.ceChapterContent.text = info.description.orEmpty()
        binding.ceReadNow.setOnClickListener {
            BookNavigator.openBook(this, OpenBookEvent(info.bookId, info.bookSkuId).apply {
                purchased = info.isShort
            })
            finish()
        }
    }

    companion object {
        const val TAG = "ChapterEndActivity"

        @JvmStatic
        fun start(activity: FragmentActivity?) {
            if (activity != null) {
                activity.startActivity(Intent(activity, ChapterEndActivity::class.java))
            }
        }
    }
}
