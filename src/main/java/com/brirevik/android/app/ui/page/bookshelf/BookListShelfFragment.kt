/*
 * Shows the bookshelf list, combining the user's shelf books with recommended scene books from
 * Initializer in one adapter. initView wires the click handlers and RecyclerView, then starts two
 * child coroutines in lifecycleScope: one collects the shelf-book flow through BookFlowCollector,
 * the other precomposes chapter caches on the IO dispatcher. The flow, RefreshEvents and delayed
 * retries all funnel into updateShelfView, which throttles refreshes to one per 100 ms. loadData
 * asks the ViewModel for shelf books and resets or reloads them when login state changes.
 */
package com.brirevik.android.app.ui.page.bookshelf

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.FragmentBookListShelfBinding
import com.brirevik.android.app.ui.page.book.work.ChapterCacheWorker
import com.brirevik.android.app.ui.page.bookshelf.adapter.BookListShelfAdapter
import com.brirevik.android.app.ui.page.bookshelf.editlist.EditBookshelfListActivity
import com.brirevik.android.app.ui.page.bookstore.search.SearchActivity
import com.brirevik.android.app.ui.page.main.MainActivity
import app.user.UserManager
import dagger.hilt.android.AndroidEntryPoint
import event.RefreshEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 书架 Fragment
 *
 * - 初始化时启动一个 Flow 订阅，监听书架书籍变化，书籍变更时自动刷新界面。
 */
@AndroidEntryPoint
class BookListShelfFragment : Hilt_BookListShelfFragment<FragmentBookListShelfBinding, BookshelfViewModel>() {

    // ViewBinding，懒加载并线程安全
    override val binding: FragmentBookListShelfBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Lazy on the fragment instance, so one inflated binding is reused for the fragment's
        // whole life rather than created per view.
        FragmentBookListShelfBinding.inflate(layoutInflater)
    }

    // ViewModel 实例
    override val viewModel: BookshelfViewModel by viewModels()

    // 列表适配器
    private lateinit var mBookshelfAdapter: BookListShelfAdapter

    // 上次刷新时间戳，用于限制刷新频率
    private var lastRefreshTime = 0L

    // 刷新最小间隔（毫秒）
    private val refreshInterval = 100

    // 被限流时延后执行的刷新任务
    private var pendingRefresh: Job? = null

    companion object {
        fun newInstance(): BookListShelfFragment {
            return BookListShelfFragment()
        }
    }

    // ── 按钮点击回调 ────────────────────────────────

    /** 点搜索按钮，跳转搜索页 */
    private fun onSearchClick(view: View) {
        SearchActivity.start(requireContext())
    }

    /** 点任务按钮，交给 MainActivity 处理 */
    private fun onTaskClick(view: View) {
        // Logs the page click first; because of the as? cast, nothing else happens when the host
        // activity is not MainActivity.
        BehaviorLocalManager.singleton().pageClick("书架-任务")
        (requireActivity() as? MainActivity)?.selectTaskCenterTab("书架")
    }

    /** 点编辑按钮，跳转 EditBookshelfListActivity */
    private fun onEditClick(view: View) {
        BehaviorLocalManager.singleton().pageClick("书架-编辑")
        startActivity(Intent(requireContext(), EditBookshelfListActivity::class.java))
    }

    // ── Fragment 初始化 ─────────────────────────────

    override fun initView() {
        Log.e("BookshelfFragment", "initData")

        // Must run before the flow collection starts below, since each emission calls
        // updateShelfView, which uses this lateinit adapter.
        mBookshelfAdapter = BookListShelfAdapter()
        bindClickListeners()

        // 设置 RecyclerView 的布局管理器和适配器
        val layoutManager = LinearLayoutManager(requireContext())
        binding.recycleViewLibrary.also {
            it.layoutManager = layoutManager
            it.adapter = mBookshelfAdapter
        }

        // 事件总线：书架刷新事件触发 UI 刷新
        RefreshEvents.refreshEvent.observe(this) {
            updateShelfView()
        }

        // 订阅书架书籍变更，并在后台同步书籍
        lifecycleScope.launch {
            // Both children run under lifecycleScope, so collection is cancelled when the
            // fragment's lifecycle ends; each emission triggers a throttled refresh.
            launch {
                BookDataSource.instance.observeShelfBooks()
                    .collect(BookFlowCollector(this@BookListShelfFragment))
            }

            // Runs off the main thread; syncBookWork reads shelfBooks once and does not wait for
            // the flow's first emission.
            launch(Dispatchers.IO) {
                syncBookWork()
            }
        }
    }

    // ── 书籍同步 ────────────────────────────────────

    /**
     * 对书架上的每本书调用 BookWorkManager，抛出异常时打印堆栈
     */
    fun syncBookWork() {
        try {
            // Nulls are dropped; a null shelfBooks queues nothing, and an exception on one book
            // ends the loop for the books after it.
            val books = BookDataSource.instance.shelfBooks?.filterNotNull()
            if (books != null) {
                for (book in books) {
                    ChapterCacheWorker.getInstance().precomposeBook(book.bookId)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 根据书架书籍和推荐书刷新列表。
     */
    fun updateShelfView() {
        // 限制刷新：距上次刷新不足间隔则延后再刷新
        if (System.currentTimeMillis() - lastRefreshTime < refreshInterval) {
            // isActive != true also covers a null job, so a burst of calls within the window
            // schedules at most one delayed retry.
            if (pendingRefresh?.isActive != true) {
                pendingRefresh = lifecycleScope.launch {
                    // Example: a refresh at t=1000 and a call at t=1040 gives 40 < 100, so this
                    // retry fires near t=1140, where 140 ≥ 100 lets it through.
                    delay(refreshInterval.toLong())
                    updateShelfView()
                }
            }
            return
        }
        lastRefreshTime = System.currentTimeMillis()

        val realBooks = BookDataSource.instance.shelfBooks?.filterNotNull()
        val sceneBookInfoList = Initializer.sceneBookBean?.bookInfoList
        val abResult = Initializer.sceneBookBean?.abResult

        // Both flags are taken before convertToBooks drops recommendations already on the shelf,
        // so hasRecommend can be true while the converted list ends up empty.
        val hasRecommend = sceneBookInfoList != null && !sceneBookInfoList.isEmpty()
        val hasRealBooks = realBooks != null && !realBooks.isEmpty()

        if (hasRecommend && hasRealBooks) {
            // 两类都有：显示整个布局，合并列表
            binding.scrollView.visibility = View.VISIBLE
            binding.imgEdit.visibility = View.VISIBLE
            binding.recycleViewLibrary.visibility = View.VISIBLE
            val recommend = convertToBooks(sceneBookInfoList)
            // Shelf books come first, followed by recommendations not already on the shelf.
            mBookshelfAdapter.updateData((realBooks + recommend).filterNotNull(), abResult, false)
            return
        } else if (!hasRecommend && !hasRealBooks) {
            // 两类都没有，隐藏编辑按钮和列表
            binding.imgEdit.visibility = View.GONE
            binding.recycleViewLibrary.visibility = View.GONE
            return
        } else if (hasRecommend) {
            // 仅有推荐书
            binding.scrollView.visibility = View.VISIBLE
            binding.imgEdit.visibility = View.VISIBLE
            binding.recycleViewLibrary.visibility = View.VISIBLE
            // Reached only with recommendations but no shelf books, so the hasRealBooks branch
            // below is then skipped.
            mBookshelfAdapter.updateData(convertToBooks(sceneBookInfoList).filterNotNull(), abResult, false)
        }
        if (hasRealBooks) {
            // 仅有书架书籍
            binding.scrollView.visibility = View.VISIBLE
            binding.imgEdit.visibility = View.VISIBLE
            binding.recycleViewLibrary.visibility = View.VISIBLE
            // Reached only with shelf books but no recommendations, since the merged case returns
            // early; the adapter gets the shelf books alone.
            mBookshelfAdapter.updateData(realBooks, abResult, false)
        }
    }

    // ── 推荐书解析 ──────────────────────────────────

    /**
     * 将 SceneBookInfo 转换为 Book，已在书架上的书会从传入列表中移除
     */
    fun convertToBooks(sceneBooks: MutableList<SceneBookBean.SceneBookInfo?>?): List<Book?> {
        val books: MutableList<Book?> = ArrayList()
        // Requires a non-null list with non-null entries, as the !! operators throw otherwise;
        // updateShelfView only calls this when the list is non-empty.
        val iterator = sceneBooks!!.iterator()
        while (iterator.hasNext()) {
            val sceneBook = iterator.next()
            if (BookDataSource.instance.isBookOnShelf(sceneBook!!.bookId)) {
                // Removes the entry from the passed list itself, so the caller's list also loses
                // books that are on the shelf, not just this method's result.
                iterator.remove()
                continue
            }

            val book = Book()
            book.bookId = sceneBook.bookId
            book.bookSkuId = sceneBook.bookSkuId
            book.bookName = sceneBook.title
            book.cover = sceneBook.cover
            // Flags the entry as a recommendation, distinguishing it from shelf books in the
            // merged list.
            book.isRecommend = true
            book.isFinished = sceneBook.isCompleted
            book.chapterCount = sceneBook.chapterCount

            books.add(book)
        }
        return books
    }

    // ── 点击监听 ────────────────────────────────────

    /** 绑定编辑、搜索、任务点击事件 */
    private fun bindClickListeners() {
        binding.imgEdit.setOnClickListener(View.OnClickListener { this.onEditClick(it) })
        binding.ivShelfSearch.setOnClickListener(View.OnClickListener { this.onSearchClick(it) })
        binding.imgReward.setOnClickListener(View.OnClickListener { this.onTaskClick(it) })
    }

    // ── 登录状态监听 ────────────────────────────────

    override fun loadData() {
        super.loadData()
        viewModel.getBookShelfBook()

        // 登录事件：重新加载并触发刷新
        val loginEvent = UserManager.instance().getLoginEvent()
        if (loginEvent != null) {
            // Set to false before observing, so the observer's first delivery is false and does
            // not reset and reload the shelf.
            loginEvent.value = false
            loginEvent.observe(this) { loggedIn ->
                if (loggedIn) {
                    viewModel.resetBookShelf()
                    viewModel.getBookShelfBook()
                }
            }
        }

        // 登录状态监听：为真时重新加载
        UserManager.instance().getLoginState().observe(this) { loggedIn ->
            if (loggedIn) {
                // Only resets here; unlike the login event handler, this observer does not call
                // getBookShelfBook.
                viewModel.resetBookShelf()
            }
        }
    }

    // ── 生命周期 ────────────────────────────────────

    override fun onDestroy() {
        super.onDestroy()
        // Reports collected behavior events after the fragment's own teardown.
        BehaviorOnlineManager.singleton().reportCollectInfoEvents()
    }
}
