/*
 * Runs the bookstore search page. A debounced stream of the input text drives paged requests
 * through the view model, and the aggregated replies come back via LiveData to handleSearchResult.
 * That method routes them to a short unpaged list, a paged list, a no-results panel or a full-page
 * empty view. Search history lives in SearchHistoryStore as JSON keyed by a millisecond timestamp,
 * and every emitted keyword reloads and redraws it. The page counter, searchType and searchSource
 * are shared by the text stream, the click handlers and the result handler, and the last two are
 * sent with exposure events. A Coil loader plays an animated loading drawable while a request is
 * in flight.
 */
package com.brirevik.android.app.ui.page.bookstore.search

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Build
import android.os.IBinder
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.Disposable
import coil.request.ImageRequest

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.SearchHistoryStore
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.SearchPageExposureBehavior
import com.brirevik.android.app.component.behavior.model.SearchResultExposureBehavior
import com.brirevik.android.app.data.model.HotWordsBean
import com.brirevik.android.app.data.model.SearchAggregationResponseBean
import com.brirevik.android.app.data.model.SearchShowResponseBean
import com.brirevik.android.app.data.model.WordScrollResponseBean
import com.brirevik.android.app.databinding.ActivitySearchBinding
import com.brirevik.android.app.ui.page.bookstore.adapter.SearchListAdapter
import com.brirevik.android.app.ui.page.bookstore.adapter.TrendingSearchAdapter
import com.ruffian.library.widget.RTextView

import dagger.hilt.android.AndroidEntryPoint

import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow

/**
 * Both result adapters are lateinit and are created in loadData. handleSearchResult writes to
 * them, so the LiveData observers that call it are registered there only after the adapters exist.
 */
@AndroidEntryPoint
class SearchActivity :
    Hilt_SearchActivity<ActivitySearchBinding, SearchViewModel>() {

    // 缓存搜索词
    private var wordScrollBean: WordScrollResponseBean? = null

    /**
     * Set to true by the keyboard search action, except when the typed text equals a carousel
     * hint, where it becomes false. Typing alone leaves it unchanged. mapSearchType reads it to
     * pick the reported search label.
     */
    private var searchTriggered = false


    // 无分页列表
    private lateinit var noLoadMoreAdapter: SearchListAdapter

    // 分页列表
    private lateinit var loadMoreAdapter: SearchListAdapter

    /**
     * Created in loadData with the pattern yyyyMMddHHmmssSSS, and its output is each history key.
     * The pattern is fixed-width with the largest unit first, so string order of the keys matches
     * time order.
     */
    private var dateFormat: SimpleDateFormat? = null

    /**
     * Inflated once, on first access, with synchronized lazy initialization so every caller gets
     * the same binding.
     */
    override val binding: ActivitySearchBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivitySearchBinding.inflate(layoutInflater)
    }

    override val viewModel: SearchViewModel by viewModels()

    // 加载动画
    private lateinit var imageLoader: ImageLoader
    /**
     * Handle to the enqueued Coil request for the loading drawable, disposed in onDestroy.
     */
    private var loadingRequest: Disposable? = null
    /**
     * Set only when the loaded drawable is Animatable and null until the request succeeds.
     * showLoadingAnimation and ensureLoading both branch on that null.
     */
    private var loadingAnimation: Animatable? = null

    //搜索请求的页数
    private var page = 1

    //搜索请求每页的数量
    private val pageSize = 10
    /**
     * Despite its name, holds the search history read by loadHistory, newest first, and is cleared
     * and refilled on every reload.
     */
    private var hotWords = mutableListOf<HotWordsBean>()

    //搜索类型
    private var searchType = "自主搜索"

    // 搜索入口
    private var searchSource = "关键词搜索"
    /**
     * Entry source from the launching intent, reported with the page exposure event. A missing
     * extra becomes an empty string.
     */
    private var sourceFrom: String? = ""

    companion object {

        /**
         * Intent extra key shared by both start overloads and read back in loadData.
         */
        const val EXTRA_SOURCE_FROM = "source_from"

        /**
         * 启动 搜索页
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, sourceFrom: String? = "") {
            // Only the source is passed, so loadData sees triggerSearch as false and no carousel
            // word.
            val intent = Intent(context, SearchActivity::class.java).apply {
                putExtra(EXTRA_SOURCE_FROM, sourceFrom)
            }
            context.startActivity(intent)
        }

        /**
         * 启动 搜索页
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, wordScrollBean: WordScrollResponseBean?, triggerSearch: Boolean?, sourceFrom: String? = "") {
            // The word is read back with getSerializableExtra. With triggerSearch true, loadData
            // types it into the box and saves it to history; otherwise it only becomes the hint.
            val intent = Intent(context, SearchActivity::class.java).apply {
                putExtra("wordScrollBean", wordScrollBean)
                putExtra("triggerSearch", triggerSearch)
                putExtra(EXTRA_SOURCE_FROM, sourceFrom)
            }
            context.startActivity(intent)
        }

    }


    /**
     * Turns off both focus flags before clearing, so a touch cannot refocus the box until
     * focusSearchInput or the box's click listener restores them.
     */
    private fun clearSearchFocus() {
        binding.etSearch.apply {
            isFocusable = false
            isFocusableInTouchMode = false
            clearFocus()
        }
    }

    /**
     * The focus flags are restored before requestFocus, because a view that is not focusable
     * ignores the request.
     */
    private fun focusSearchInput() {
        binding.etSearch.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    /**
     * Starts the drawable load only while no animation is cached.
     */
    private fun ensureLoading() {
        if (loadingAnimation == null) {
            loadLoadingImage()
        }
    }


    /**
     * Loads the animated loading drawable through the custom loader built in initView, so it needs
     * imageLoader to exist first. On success it caches the drawable if it is Animatable, keeps it
     * stopped and hides the image until showLoadingAnimation reveals it. Binding the request to
     * this activity's lifecycle lets Coil hold or cancel it along with the activity.
     */
    private fun loadLoadingImage() {
        val request = ImageRequest.Builder(this)
            .data(R.drawable.ic_search_loading)
            .target(
                onSuccess = { drawable ->
                    binding.imgLoading.setImageDrawable(drawable)
                    if (drawable is Animatable) {
                        loadingAnimation = drawable
                        loadingAnimation?.stop()
                    }
                    binding.imgLoading.visibility = View.GONE
                }
            )
            .lifecycle(this)
            .build()

        loadingRequest = imageLoader.enqueue(request)
    }

    /**
     * Rebuilds hotWords from the store, newest first. Keys are sorted ascending and then read from
     * the end: with keys k1 < k2 < k3, i = 1 reads k3 and i = 3 reads k1. The history block is
     * hidden here and shown again only by renderHistory when entries exist.
     */
    private fun loadHistory(){
        // 清空原 本地数据
        hotWords.clear()
        binding.llRecommendSearchHistory.visibility = View.GONE
        // 按时间倒序取出搜索历史
        val map = SearchHistoryStore.getAll(this) as Map<String, String>
        val keys = map.keys.toTypedArray()
        Arrays.sort(keys)

        var i = 1
        while (i <= keys.size) {
            val bean = Gson().fromJson(
                map[keys[keys.size - i]],
                HotWordsBean::class.java
            )

            hotWords.add(bean!!)

            i++
        }
    }

    /**
     * Stores a keyword as the newest history entry and ignores keywords that are blank after
     * trimming. Any stored entry whose JSON equals the new bean's JSON is removed first. So
     * searching the same word twice leaves one entry, under the newer timestamp key. It only
     * writes; the panel is redrawn on the next emission of the text flow.
     */
    private fun saveSearchHistory(bean: HotWordsBean){
        val keyword = bean.keyword
        if (!TextUtils.isEmpty(keyword.trim())) {

            //搜索历史重合，把时间更新即可

            val map = SearchHistoryStore.getAll(this) as Map<String, String?>
            for (entry in map.entries) {
                val key = entry.key
                val `object` = entry.value

                val searchHistoryEntity =
                    Gson().toJson(bean, HotWordsBean::class.java)
                if (searchHistoryEntity == `object`) {
                    // 与已存的搜索历史重合，则删除旧记录
                    SearchHistoryStore.remove(this, key)
                }
            }


            // 以当前时间为键存入搜索历史
            SearchHistoryStore.put(
                this,
                dateFormat?.format(Date()),
                Gson().toJson(bean, HotWordsBean::class.java)
            )

        }
    }

    /**
     * Replaces all history labels with one per entry, with maxLines set to 2, and hides the whole
     * history block for an empty list. Tapping a label sets the input text, which feeds the
     * debounced text flow and so starts the search, and marks the search as coming from history.
     */
    private fun renderHistory(list: List<HotWordsBean>){
        if (list.isNotEmpty()) {
            binding.sflRecommendHistory.removeAllViews()
            binding.sflRecommendHistory.maxLines = 2
            binding.llRecommendSearchHistory.visibility = View.VISIBLE
            for (bean in list) {
                val tv = layoutInflater.inflate(
                    R.layout.search_history_label_tv,
                    binding.sflRecommendHistory, false
                ) as RTextView
                tv.text = bean.keyword
                tv.setOnClickListener {
                    binding.etSearch.setText(bean.keyword)
                    searchType = "历史"
                    searchSource = "历史搜索词"
                    // Resaving moves the tapped word to the newest position.
                    saveSearchHistory(bean)
                }
                binding.sflRecommendHistory.addView(tv)
            }
        } else {
            binding.llRecommendSearchHistory.visibility = View.GONE
        }
    }

    /**
     * Shows hot-word labels with maxLines set to 3. Null entries are skipped, and a null or empty
     * list leaves the block as it was. A tap searches the word through the text flow and tags it
     * as a label search.
     */
    private fun renderHotWords(list: List<HotWordsBean?>?) {
        if (list != null && list.isNotEmpty()) {
            binding.llRecommendHotSearch.visibility = View.VISIBLE
            binding.sflRecommendHotSearch.removeAllViews()
            binding.sflRecommendHotSearch.maxLines = 3
            for (bean in list) {
                val tv = layoutInflater.inflate(
                    R.layout.search_hot_label_tv,
                    binding.sflRecommendHotSearch, false
                ) as RTextView
                if (bean != null) {
                    tv.text = bean.keyword
                    tv.setOnClickListener {
                        binding.etSearch.setText(bean.keyword)
                        searchType = "标签"
                        searchSource = "推荐词"
                        saveSearchHistory(bean)
                    }
                    binding.sflRecommendHotSearch.addView(tv)
                }
            }
        }
    }

    /**
     * Wipes both the stored and the in-memory history; rendering the empty list then hides the
     * history block.
     */
    fun clearHistory() {
        SearchHistoryStore.clear(this)
        hotWords.clear()
        renderHistory(hotWords)
    }

    /**
     * Places the caret after the text. setSelection throws if the length exceeds the current text,
     * and the catch absorbs that.
     */
    private fun moveCursorToEnd(keyword: String) {
        try {
            binding.etSearch.setSelection(keyword.length)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        window.decorView.postDelayed({ }, 300)
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it.
     */
    private fun showKeyboard(view: View) {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * If the drawable is cached, it starts at once. Otherwise the load is started and the start is
     * posted to run after the current main-thread work; it does nothing if the drawable still
     * hasn't arrived by then.
     */
    private fun showLoadingAnimation() {
        binding.imgLoading.visibility = View.VISIBLE
        val animation = loadingAnimation
        if (animation != null) {
            animation.start()
        } else {
            ensureLoading()
            binding.imgLoading.post {
                loadingAnimation?.start()
            }
        }
    }

    /**
     * Works even before the drawable has loaded, because the stop call is skipped while the
     * animation is null.
     */
    private fun hideLoadingAnimation() {
        loadingAnimation?.stop()
        binding.imgLoading.visibility = View.GONE
    }

    /**
     * Automatic search driven by typing, run in lifecycleScope so it ends with the activity. Text
     * is debounced for 300 ms, so typing a, ab and abc quickly yields one emission, abc.
     * flatMapLatest cancels an older keyword's inner flow when a newer one arrives. A blank
     * keyword only hides the loader. Any other keyword resets page to 1, shows the loader and
     * requests the first page, whose reply arrives through the aggregations observer. Each
     * emission then reloads and redraws history, which is how newly saved entries appear.
     */
    private fun testCallbackFlow(editText: EditText) {
        lifecycleScope.launch {
            textChangeFlow(editText)
                .debounce(300)
                .flatMapLatest { keyword ->
                    flow {
                        if (keyword.isBlank()) {
                            hideLoadingAnimation()
                        } else {
                            // 关键词变化后从第一页重新搜索
                            page = 1
                            showLoadingAnimation()
                            viewModel.getSearchTextBooks(keyword, pageSize, page)
                        }
                        emit(keyword)
                    }
                }
                .catch { it.printStackTrace() }
                .collect {
                    loadHistory()
                    renderHistory(hotWords)
                }
        }
    }

    /**
     * Turns a TextWatcher into a Flow of the text after every change, including changes made by
     * setText. trySend does not suspend, so it can be called from the watcher. awaitClose keeps
     * the flow open and removes the watcher when the collector is cancelled. A null Editable is
     * sent as an empty string.
     */
    private fun textChangeFlow(editText: EditText): Flow<String> = callbackFlow {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // 有输入内容时展示清空按钮
                binding.imgClean.visibility = if (s.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                trySend(s?.toString().orEmpty())
            }
        }
        editText.addTextChangedListener(watcher)
        awaitClose { editText.removeTextChangedListener(watcher) }
    }

    /**
     * Maps the internal searchType label to the label sent with the result exposure. For the
     * self-search label, and for any unknown label, the result depends on searchTriggered: true
     * picks the triggered-search label and false picks autoSearch.
     */
    private fun mapSearchType(type: String): String {
        val autoSearch = "自定义搜索_自动"
        return when (type) {
            "搜索页推荐位" -> "书封推荐"
            "历史" -> "历史搜索"
            "标签" -> "热词"
            "自主搜索" -> if (searchTriggered) "自定义搜索_搜索" else autoSearch
            "轮播推荐" -> "轮播"
            else -> if (!searchTriggered) autoSearch else "自定义搜索_搜索"
        }
    }

    /**
     * Observer target for every search reply, first page and later pages alike. It always ends the
     * load-more spinner and hides the loader. An empty input clears all result views and returns
     * without reporting. Otherwise a result exposure is sent and a view is chosen. Page 1 with no
     * results and no trending entries shows the global empty view. Page 1 with no results shows
     * the no-results panel plus trending. One to five results use the unpaged list, and more use
     * the paged list. Later pages append or end paging.
     */
    internal fun handleSearchResult(data: SearchAggregationResponseBean?) {
        binding.refreshLayout.finishLoadMore(true)
        hideLoadingAnimation()

        if (TextUtils.isEmpty(binding.etSearch.text.toString())) {
            // 没有关键字时清理页面
            binding.refreshLayout.finishLoadMoreWithNoMoreData()
            binding.recycleViewNoLoadMore.visibility = View.GONE
            binding.refreshLayout.visibility = View.GONE
            binding.llNoSearchList.visibility = View.GONE
            binding.llTrendingSearch.visibility = View.GONE
            binding.includeGlobalError.apply {
                rootGlobalError.visibility = View.GONE
            }
            return
        }
        val keyword = binding.etSearch.text.toString()
        val list = data?.data
        val hasResult = !list.isNullOrEmpty()
        val resultCount = list?.size ?: 0
        // A null response counts as a failure; an empty one still counts as a success.
        val success = data != null
        val errorReason = if (data == null) "搜索结果返回为空" else ""
        val borrowExposure = SearchResultExposureBehavior()
        borrowExposure.keyWords = keyword
        borrowExposure.searchType = mapSearchType(searchType)
        borrowExposure.searchHasResult = hasResult
        borrowExposure.searchResultCount = resultCount
        borrowExposure.isSuccess = success
        borrowExposure.errorReason = errorReason
        BDBehaviorUtils.searchResultExposure(borrowExposure)
        // This branch is also taken when data is null, since both ?. reads then yield null.
        if (page == 1 && data?.data.isNullOrEmpty() && data?.treadingSearch.isNullOrEmpty()) {
            binding.includeGlobalError.apply {
                rootGlobalError.visibility = View.VISIBLE
                tvRetry.visibility = View.VISIBLE
                imgError.setImageResource(R.drawable.ic_new_empty_bg)
                tvError.text = getString(R.string.no_results)
                tvRetry.text = getString(R.string.book_shelf_discover_more)
                // Posts the go2Bookstore event and closes this page.
                tvRetry.setOnClickListener {
                    LiveEventBus.get<String>("go2Bookstore").post("go2Bookstore")
                    finish()
                }
            }
            binding.recycleViewNoLoadMore.visibility = View.GONE
            binding.refreshLayout.visibility = View.GONE
            binding.llNoSearchList.visibility = View.GONE
            binding.llTrendingSearch.visibility = View.GONE
            binding.refreshLayout.finishLoadMoreWithNoMoreData()
            return
        }

        binding.includeGlobalError.rootGlobalError.visibility = View.GONE
        binding.includeGlobalError.tvRetry.visibility = View.GONE
        if (page == 1) {
            if (list.isNullOrEmpty()) {
                binding.recycleViewNoLoadMore.visibility = View.GONE
                binding.refreshLayout.visibility = View.GONE
                binding.llNoSearchList.visibility = View.VISIBLE
                binding.tvGoDiscover.setOnClickListener {
                    LiveEventBus.get<String>("go2Bookstore").post("go2Bookstore")
                    finish()
                }

                binding.refreshLayout.finishLoadMoreWithNoMoreData()
                renderTrendingList(data)
            } else {
                binding.llNoSearchList.visibility = View.GONE
                // For example, 3 results go to the unpaged list with paging ended. 8 results go to
                // the paged list and page becomes 2, so the next load-more asks for page 2.
                if (list.size <= 5) {
                    // 不超过五条使用无分页
                    binding.recycleViewNoLoadMore.visibility = View.VISIBLE
                    binding.refreshLayout.visibility = View.GONE
                    noLoadMoreAdapter.setSources(searchType, searchSource)
                    noLoadMoreAdapter.searchResultCount = resultCount
                    noLoadMoreAdapter.replaceItems(
                        list,
                        data!!.abResult
                    )
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                    renderTrendingList(data)
                } else {
                    // 展示分页数据
                    binding.refreshLayout.visibility = View.VISIBLE
                    binding.recycleViewNoLoadMore.visibility = View.GONE
                    // Re-enables load-more, which an earlier keyword may have ended with
                    // finishLoadMoreWithNoMoreData.
                    binding.refreshLayout.setNoMoreData(false)
                    loadMoreAdapter.setSources(searchType, searchSource)
                    loadMoreAdapter.searchResultCount = resultCount
                    loadMoreAdapter.replaceItems(list, data!!.abResult)
                    // page holds the next page to request and is incremented only after a
                    // non-empty page.
                    page++
                }
            }
        } else {
            // 多页数据将分页的数据追加到列表
            if (list.isNullOrEmpty()) {
                // An empty later page marks the end of the results, and page stays unchanged.
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                loadMoreAdapter.addItems(list, data!!.abResult)
                page++
            }
        }
    }

    /**
     * Acts only when trending entries exist: it shows the block and attaches a fresh adapter on
     * each call. Otherwise nothing changes.
     */
    private fun renderTrendingList(data: SearchAggregationResponseBean?) {
        if (!data?.treadingSearch.isNullOrEmpty()) {
            binding.llTrendingSearch.visibility = View.VISIBLE
            val recyclerView = binding.recycleViewTrendingSearch
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.adapter = TrendingSearchAdapter(
                this, data!!.treadingSearch
            ).apply {
                setSourceInfo("结果页推荐位", "搜索页结果推荐")
            }
        }
    }

    /**
     * A null token means there is no window to hide the keyboard from, so nothing is done.
     */
    private fun hideKeyboard(token: IBinder?) {
        if (token != null) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                token,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * True only when the view is an EditText and the touch lies outside its window-relative
     * bounds. Edges count as outside because the comparisons are strict. Other views return false,
     * so their touches keep the keyboard.
     */
    private fun isOutsideEditText(view: View, event: MotionEvent): Boolean {
        return if (view is EditText) {
            val point = intArrayOf(0, 0)
            view.getLocationInWindow(point)
            val left = point[0]
            val top = point[1]
            val bottom = top + view.getHeight()
            val right = left + view.getWidth()
            !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        } else {
            false
        }
    }

    /**
     * On each touch-down outside the focused EditText, hides the keyboard and makes the search box
     * non-focusable, which drops its focus. The event still goes on to normal dispatch, so taps
     * keep working.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 判断当前触摸事件是否为ACTION_DOWN
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 当前获取到焦点的控件
            val view = this.currentFocus
            // 判断当前触摸区域是否在当前获取到焦点的EditText外部
            if (view != null && isOutsideEditText(view, ev)) {
                hideKeyboard(view.windowToken)
                binding.etSearch.isFocusable = false

            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Wires up the page's controls. Tapping the box restores focus, shows the keyboard and logs a
     * click, and typing feeds the debounced auto search. The clear button empties the text and
     * resets every result view. The keyboard search action records history and the search source,
     * and load-more fetches the current page. Finally it builds the Coil loader and starts the
     * loading-drawable request, which depends on that loader.
     */
    override fun initView() {
        // 页面加载时输入框获取焦点
        focusSearchInput()

        // 返回按钮监听
        binding.imgBack.setOnClickListener {
            finish()
        }
        // Needed because dispatchTouchEvent turns focusability off after a tap outside the box;
        // this click turns it back on.
        binding.etSearch.setOnClickListener {
            binding.etSearch.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
            showKeyboard(binding.etSearch)
            BehaviorLocalManager.singleton().searchModuleClick(
                "搜索页搜索框",
                id = binding.etSearch.text.toString()
            )
        }

        // 输入内容变化时自动搜索
        testCallbackFlow(binding.etSearch)

        // 清空按钮监听
        binding.imgClean.setOnClickListener {
            BookExposureManager.clearSearchExposure()
            binding.imgClean.visibility = View.INVISIBLE
            // Emptying the text also emits a blank keyword through the text flow, which hides the
            // loader after the debounce.
            binding.etSearch.setText("")
            binding.recycleViewNoLoadMore.visibility = View.GONE
            binding.refreshLayout.visibility = View.GONE
            binding.llNoSearchList.visibility = View.GONE
            binding.llTrendingSearch.visibility = View.GONE
            binding.includeGlobalError.rootGlobalError.visibility = View.GONE
            hideLoadingAnimation()
            focusSearchInput()
            showKeyboard(binding.etSearch)
        }

        // 软键盘的搜索按钮点击监听
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchTriggered = true

                // While the hint is still the default string, the typed text is treated as a plain
                // keyword search.
                if (binding.etSearch.hint.toString() == getString(R.string.book_store_top_search_hint)) {
                    // 默认提示语时按输入内容存储搜索历史
                    searchType = "自主搜索"
                    searchSource = "关键词搜索"
                    val hotWordsBean = HotWordsBean()
                    hotWordsBean.keyword = binding.etSearch.text.toString()
                    saveSearchHistory(hotWordsBean)
                    searchTriggered = true
                } else {
                    val keyword = binding.etSearch.text.toString()
                    val hint = binding.etSearch.hint.toString()

                    // 输入框为空时表示点击的是轮播提示语
                    if (TextUtils.isEmpty(keyword)) {
                        searchType = "轮播推荐"
                        searchSource = "搜索轮播词"
                        binding.etSearch.setText(hint)
                        moveCursorToEnd(hint)
                        val hotWordsBean = HotWordsBean()
                        hotWordsBean.keyword = hint
                        saveSearchHistory(hotWordsBean)
                    } else {
                        // Text equal to a carousel hint counts as a carousel search with
                        // searchTriggered false. Anything else is a self search with
                        // searchTriggered true.
                        if (keyword == hint && hint != getString(R.string.book_store_top_search_hint)) {
                            searchType = "轮播推荐"
                            searchSource = "搜索轮播词"
                            searchTriggered = false
                        } else {
                            searchType = "自主搜索"
                            searchSource = "关键词搜索"
                            searchTriggered = true
                        }
                        // Setting the same text again still fires the watcher, so the debounced
                        // flow runs the search again.
                        binding.etSearch.setText(keyword)
                        moveCursorToEnd(keyword)
                        val hotWordsBean = HotWordsBean()
                        hotWordsBean.keyword = keyword
                        saveSearchHistory(hotWordsBean)
                    }
                }

                BehaviorLocalManager.singleton().searchModuleClick(
                    "搜索页搜索按钮",
                    id = binding.etSearch.text.toString()
                )
            }
            false
        }

        // 删除全部历史按钮点击监听
        binding.imgDelete.setOnClickListener {
            clearHistory()
        }

        // 分页加载监听
        binding.refreshLayout.apply {
            // Pull-to-refresh is off and only load-more is used. Load-more requests the current
            // page value, which handleSearchResult advanced after the previous page.
            setEnableRefresh(false)
            setOnLoadMoreListener {
                viewModel.getSearchTextBooks(binding.etSearch.text.toString(), pageSize, page)
            }

        }

        // 初始化Coil
        val imageLoaderBuilder = ImageLoader.Builder(this)
        val componentsBuilder = ComponentRegistry.Builder()

        // 根据Android版本选择适当的解码器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            componentsBuilder.add(ImageDecoderDecoder.Factory())
        } else {
            componentsBuilder.add(GifDecoder.Factory())
        }

        // 构建ImageLoader实例
        imageLoader = imageLoaderBuilder.components(componentsBuilder.build()).build()

        // 开始加载图片
        loadLoadingImage()

    }

    /**
     * Reads the launch extras, reports the page exposure and shows history and hot words.
     * dateFormat is created first because the saveSearchHistory call below uses it for keys.
     * getSearchShow fetches the hot words and trending entries that reach the searchShow observer.
     */
    override fun loadData() {

        // 初始化日期工具
        dateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS")

        wordScrollBean = intent?.getSerializableExtra("wordScrollBean") as WordScrollResponseBean?
        val triggerSearch = intent?.getBooleanExtra("triggerSearch", false)
        sourceFrom = intent?.getStringExtra(EXTRA_SOURCE_FROM).orEmpty()
        var hitWord = ""
        // With triggerSearch true and a carousel word, the word is typed into the box and saved to
        // history. Otherwise the word is shown only as the hint, and hitWord is whatever text is
        // already in the box.
        if (triggerSearch == true) {
            if (wordScrollBean != null) {
                hitWord = wordScrollBean?.keyWord.orEmpty()
                binding.etSearch.setText(hitWord)
                searchType = "轮播推荐"
                searchSource = "搜索轮播词"
                val hotWordsBean = HotWordsBean().apply {
                    this.keyword = hitWord
                }
                saveSearchHistory(hotWordsBean)
            }
        } else {
            if (wordScrollBean != null) {
                binding.etSearch.hint = wordScrollBean?.keyWord
                searchType = "轮播推荐"
                searchSource = "搜索轮播词"
            }
            hitWord = binding.etSearch.text?.toString().orEmpty()
        }
        val searchPageEntry = SearchPageExposureBehavior()
        searchPageEntry.keyWords = hitWord
        searchPageEntry.sourceFrom = sourceFrom ?: ""
        BDBehaviorUtils.searchPageExposure(searchPageEntry)
        loadHistory()

        renderHistory(hotWords)

        // Initialize noLoadMoreAdapter - for searches with ≤5 results
        noLoadMoreAdapter = SearchListAdapter(this)
        binding.recycleViewNoLoadMore.apply {
            layoutManager = LinearLayoutManager(this@SearchActivity)
            adapter = noLoadMoreAdapter
        }

        // Initialize loadMoreAdapter - for searches with >5 results
        loadMoreAdapter = SearchListAdapter(this)
        binding.recycleViewLoadMore.apply {
            layoutManager = LinearLayoutManager(this@SearchActivity)
            adapter = loadMoreAdapter
        }

        // Every search page, first or later, comes back through this observer.
        viewModel.aggregations.observe(this) { data: SearchAggregationResponseBean? ->
            handleSearchResult(data)
        }
        viewModel.searchShow.observe(this) { data: SearchShowResponseBean? ->
            if (data != null) {
                if (data.hotSearch != null && data.hotSearch.isNotEmpty()) {
                    renderHotWords(data.hotSearch)
                }
                if (data.treadingSearch != null && data.treadingSearch.isNotEmpty()) {
                    binding.llRecommendTrendingSearch.visibility = View.VISIBLE
                    val recyclerView = binding.recommendRecycleViewTrendingSearch
                    recyclerView.layoutManager = LinearLayoutManager(this)
                    // Tagged with the search-page slot, which sets taps here apart from the
                    // result-page trending list.
                    val adapter = TrendingSearchAdapter(this, data.treadingSearch)
                    adapter.setSourceInfo("搜索页推荐位", "trending")
                    recyclerView.adapter = adapter
                }
            }
        }

        viewModel.getSearchShow()

    }

    /**
     * Stops and releases the loading drawable, cancels its request and clears the search exposure
     * records.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingAnimation?.stop()
        loadingAnimation = null
        loadingRequest?.dispose()
        loadingRequest = null
        BookExposureManager.clearSearchExposure()
    }
}
