/*
 * Shows a paged list of books matching a set of filters and lets the user narrow it by secondary
 * tags, word count, status and sort order. `start` packs the launch arguments into an Intent.
 * `loadData` reads them, restores the cached filter rules from prefs, subscribes to
 * `viewModel.searchResult`, and then either shows a network error or calls `loadBooks` for the
 * first page. The observer builds the filter rows once, on the first result that has a
 * `pagedResult`. After that, every filter or tag change resets `page` to 1 and calls `loadBooks`.
 * `page` is shared between `loadBooks`, which sends the current value, and the observer, which
 * advances it after a non-empty page.
 */
package com.brirevik.android.app.ui.page.genres

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.cache.PrefsManager
import com.google.gson.Gson
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.GenresFilterRuleBean
import com.brirevik.android.app.databinding.ActivityGenreTagSearchBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.bookstore.search.SearchActivity
import com.brirevik.android.app.ui.page.genres.adapter.GenreSearchTagBookAdapter
import com.brirevik.android.app.ui.page.genres.adapter.GenreSortByAdapter
import com.brirevik.android.app.ui.page.genres.adapter.GenreStatusAdapter
import com.brirevik.android.app.ui.page.genres.adapter.GenreTopSecondTagAdapter
import com.brirevik.android.app.ui.page.genres.adapter.GenreWordCountAdapter
import com.brirevik.android.app.ui.page.genres.viewmodel.GenreTagSearchViewModel
import app.common.constant.GlobalConstant
import kotlin.LazyThreadSafetyMode
import app.toast.ToastUtils

class GenreTagSearchActivity :
    BaseActivity<ActivityGenreTagSearchBinding, GenreTagSearchViewModel>() {

    /**
     * The binding is inflated on first access, under a lock, so every use of `binding` shares one
     * inflated view tree.
     */
    override val binding: ActivityGenreTagSearchBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityGenreTagSearchBinding.inflate(layoutInflater)
    }
    override val viewModel: GenreTagSearchViewModel by viewModels()

    private var channelName: String =""
    /**
     * Holds "female" or "male" only when the `channel` extra is 1 or 2; any other value leaves it
     * null.
     */
    private var channelGender: String? = null
    private var groupName: String = ""
    private var tagName: String? = null
    private var targetId: String? = null
    private var categoryId: String? = null
    private var genreId: String? = null
    private var type: Int = 0
    private var bookAdapter: GenreSearchTagBookAdapter? = null
    private val pageSize = 10
    /**
     * The page number the next request asks for. It starts at 1 and is moved forward only by the
     * observer, after a page comes back with items.
     */
    internal var page = 1
    /**
     * The row taps limit this list to three ids, while the dialog result replaces it wholesale.
     */
    private var selectedTagIds = mutableListOf<String>()
    /**
     * The selected ids joined with commas and sent with each request; it stays null until the tag
     * selection first changes.
     */
    private var selectedTagIdsText: String? = null
    private var wordCountFilters: List<GenresFilterRuleBean.Data>? = null
    private var statusFilters: List<GenresFilterRuleBean.Data>? = null
    private var sortByFilters: List<GenresFilterRuleBean.Data>? = null
    /**
     * These three values default to the first cached rule of each kind, or stay "" when there is
     * no cache or the list is empty.
     */
    private var wordCountValue: String = ""
    private var statusValue: String = ""
    internal var sortByValue: String = ""
    private var isShort: Boolean = false
    /**
     * Ensures the filter rows and their listeners are created only once, however many results
     * arrive.
     */
    private var filtersLoaded = false
    /**
     * The selected tag names joined with commas and passed to the book adapter before each
     * request.
     */
    private var selectedTagNames: String? = null

    override fun initView() {
        binding.bar.setIvRight(R.drawable.ic_genre_tag_search)
        // The right icon in the bar logs a search-module click and then opens the general search
        // screen.
        binding.bar.setRightClickListener {
            BehaviorLocalManager.singleton().searchModuleClick("分类找书搜索框")
            startActivity(Intent(this, SearchActivity::class.java))
        }

        //分页加载
        binding.refreshLayout.setEnableRefresh(false)
        // Load-more sends the current `page`, which the observer has already advanced past the
        // last page it showed.
        binding.refreshLayout.setOnLoadMoreListener {
            loadBooks()
        }

        // A retry while offline is ignored. When online, `page` is reset to 1 so the observer
        // replaces the list rather than appending to it.
        binding.includeGlobalError.tvRetry.setOnClickListener {
            if (NetworkUtils2.isNetworkConnected()) {
                page = 1
                loadBooks()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun loadData() {
        // The extra keys read here must match the ones written by `start`.
        channelName = intent.getStringExtra("channelName") ?: ""
        val channel = intent.getIntExtra("channel", -1)
        // With the default of -1, or any value other than 1 and 2, no gender filter is sent.
        when (channel) {
            1 -> channelGender = "female"
            2 -> channelGender = "male"
        }
        groupName = intent.getStringExtra("groupName") ?: ""
        targetId = intent.getStringExtra("id")
        type = intent.getIntExtra("type", 0)
        // The `id` extra becomes `categoryId` for type 1 or `genreId` for type 2. For any other
        // type, both stay null and the id is not used.
        when (type) {
            1 -> categoryId = targetId

            2 -> genreId = targetId
        }
        tagName = intent.getStringExtra("tagName")
        tagName?.let { binding.bar.showTitle(it) }
        isShort = intent.getBooleanExtra("isShort", false)

        // The book adapter receives `tagName`, or "" when that extra is missing.
        bookAdapter = GenreSearchTagBookAdapter(this, channelName, groupName, tagName ?: "")
        binding.recycleViewBook.layoutManager = LinearLayoutManager(this)
        binding.recycleViewBook.adapter = bookAdapter

        BehaviorLocalManager.singleton().pageView("分类找书书籍列表页")

        // The filter rules are cached per language. With no cache, all three filter lists stay
        // null, so their rows are never shown and their values are sent as "".
        val filtersCache =
            PrefsManager.getString2("genres_filter_rule_" + GlobalConstant.language)
        if (!TextUtils.isEmpty(filtersCache)) {
            // `data?.let` skips the whole block when Gson returns null for the cached text.
            val data = Gson().fromJson(filtersCache, GenresFilterRuleBean::class.java)
            data?.let {
                wordCountFilters = it.wordCount
                statusFilters = it.status
                sortByFilters = it.sortBy

                // Each default value comes from entry 0, the same entry the observer later marks
                // as selected, so the request and the highlighted chip agree from the start.
                wordCountFilters?.let {
                    if (it.isNotEmpty()) {
                        wordCountValue = it[0].value?: ""
                    }
                }
                statusFilters?.let {
                    if (it.isNotEmpty()) {
                        statusValue = it[0].value?:""
                    }
                }
                sortByFilters?.let {
                    if (it.isNotEmpty()) {
                        sortByValue = it[0].value?: ""
                    }
                }
            }
        }
        // `searchResult` is nullable; when it is null, no observer is registered and no result is
        // ever shown.
        viewModel.searchResult?.observe(this, Observer { data ->
            binding.refreshLayout.finishLoadMore(true)
            // A missing `pagedResult` shows the empty picture without a retry button and blocks
            // further load-more on any page. `filtersLoaded` stays false, so a later good result
            // can still build the filter rows.
            if (data?.pagedResult == null) {
                binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
                binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_empty_bg)
                binding.includeGlobalError.tvError.text = getString(R.string.no_results)
                binding.includeGlobalError.tvRetry.visibility = View.GONE
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
                return@Observer
            }

            binding.includeGlobalError.rootGlobalError.visibility = View.GONE
            binding.includeGlobalError.tvRetry.visibility = View.GONE
            binding.llContent.visibility = View.VISIBLE
            // The filter rows are built from the first good result only; later results never
            // rebuild them, even if `allTags` differs.
            if (!filtersLoaded) {
                filtersLoaded = true
                val allTags = data.allTags
                if (!allTags.isNullOrEmpty()) {
                    binding.rlSecondTag.visibility = View.VISIBLE
                    // Both the row listener and the dialog callback capture this adapter and the
                    // same `allTags` list.
                    var tagAdapter = GenreTopSecondTagAdapter(allTags)
                    binding.recycleViewTag.layoutManager =
                        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                    binding.recycleViewTag.adapter = tagAdapter

                    tagAdapter.setOnTagClickListener(object : GenreTopSecondTagAdapter.OnTagClickListener {
                        override fun onTagClick(position: Int, tagId: String) {
                            // Selection is capped at three. With [a,b,c] selected, tapping d only
                            // shows the hint, while tapping b still removes it and leaves [a,c].
                            if (selectedTagIds.size == 3 && !selectedTagIds.contains(tagId)) {
                                ToastUtils.showAppToast(resources.getString(R.string.genre_tag_selection_hint))
                                return
                            }
                            // The chip highlight is toggled alongside the id list so the two stay
                            // in step.
                            tagAdapter.toggleSelected(position)
                            if (selectedTagIds.contains(tagId)) {
                                selectedTagIds.remove(tagId)
                            } else {
                                selectedTagIds.add(tagId)
                            }
                            if (selectedTagIds.isEmpty()) {
                                binding.tvMoreCount.visibility = View.GONE
                            } else {
                                binding.tvMoreCount.visibility = View.VISIBLE
                                binding.tvMoreCount.text = selectedTagIds.size.toString()
                            }
                            // Names are collected in `allTags` order, not selection order. With
                            // ids selected as [b,a] and tags listed a,b, the names come out "A,B"
                            // while the ids text is "b,a".
                            val names = mutableListOf<String>()
                            allTags.forEach {
                                if (selectedTagIds.contains(it.tagId)) {
                                    names.add(it.tagName)
                                }
                            }
                            selectedTagNames = names.joinToString(",")
                            selectedTagIdsText = selectedTagIds.joinToString(",")
                            // Resetting `page` makes the observer replace the list with the new
                            // first page instead of appending to it.
                            page = 1
                            loadBooks()
                        }
                    })
                    // The "more" label opens a dialog showing every tag together with the current
                    // selection.
                    binding.tvMore.text = getString(R.string.more)+" >"
                    binding.tvMore.setOnClickListener {
                        val tagSelectionDialog = BottomGenreTagSelectionDialog(this,selectedTagIds,allTags)
                        tagSelectionDialog.show()
                        tagSelectionDialog.setTagsListener {list->
                            Log.e("selectedSecondTags",selectedTagIds.size.toString())
                            Log.e("tagSelectionDialog",list.size.toString())
                            // Comparing as sets means a dialog result with the same ids in another
                            // order, or with duplicates, causes no reload.
                            if(list.toSet()!=selectedTagIds.toSet()){
                                selectedTagIds.clear()
                                selectedTagIds.addAll(list)
                                allTags.forEach {
                                    // Any number of tags may have changed in the dialog, so every
                                    // tag's `isSelected` is rewritten and the whole row is
                                    // redrawn.
                                    it.isSelected = list.contains(it.tagId)
                                }
                                tagAdapter.notifyDataSetChanged()
                                if (selectedTagIds.isEmpty()) {
                                    binding.tvMoreCount.visibility = View.GONE
                                } else {
                                    binding.tvMoreCount.visibility = View.VISIBLE
                                    binding.tvMoreCount.text = selectedTagIds.size.toString()
                                }
                                val names = mutableListOf<String>()
                                allTags.forEach {
                                    if (selectedTagIds.contains(it.tagId)) {
                                        names.add(it.tagName)
                                    }
                                }
                                selectedTagNames = names.joinToString(",")
                                selectedTagIdsText = selectedTagIds.joinToString(",")
                                page = 1
                                loadBooks()
                            }
                        }
                    }
                }
                // Entry 0 is marked selected to match the `wordCountValue` default taken from the
                // cache.
                if (!wordCountFilters.isNullOrEmpty()) {
                    wordCountFilters?.get(0)?.isSelected = true
                    binding.llWordCount.visibility = View.VISIBLE
                    var wordCountAdapter = GenreWordCountAdapter(wordCountFilters!!)
                    binding.recycleViewWordCount.layoutManager =
                        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                    binding.recycleViewWordCount.adapter = wordCountAdapter

                    wordCountAdapter.setOnWordCountClickListener(object :
                        GenreWordCountAdapter.OnWordCountClickListener {
                        override fun onWordCountClick(position: Int) {
                            // Tapping the chip that is already selected returns early, so it sends
                            // no duplicate request.
                            if (wordCountFilters!![position].isSelected) return
                            wordCountAdapter.selectRule(position)
                            wordCountValue = wordCountFilters!![position].value
                            page = 1
                            loadBooks()
                        }
                    })
                }
                // The status row follows the same pattern: entry 0 is selected by default, and
                // re-tapping the selected chip is ignored.
                if (!statusFilters.isNullOrEmpty()) {
                    statusFilters?.get(0)?.isSelected = true
                    binding.llStatus.visibility = View.VISIBLE
                    var statusAdapter = GenreStatusAdapter(statusFilters!!)
                    binding.recycleViewStatus.layoutManager =
                        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                    binding.recycleViewStatus.adapter = statusAdapter

                    statusAdapter.setOnStatusSelectedListener(object :
                        GenreStatusAdapter.OnStatusSelectedListener {
                        override fun onStatusSelected(position: Int) {
                            if (statusFilters!![position].isSelected) return
                            statusAdapter.selectStatus(position)
                            statusValue = statusFilters!![position].value
                            page = 1
                            loadBooks()
                        }
                    })
                }
                // The sort row follows the same pattern; a null rule value is sent as "".
                if (!sortByFilters.isNullOrEmpty()) {
                    sortByFilters?.get(0)?.isSelected = true
                    binding.llSortBy.visibility = View.VISIBLE
                    var sortByAdapter = GenreSortByAdapter(sortByFilters!!)
                    binding.recycleViewSortBy.layoutManager =
                        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                    binding.recycleViewSortBy.adapter = sortByAdapter

                    sortByAdapter.setOnItemSelectedListener(object :
                        GenreSortByAdapter.OnItemSelectedListener {
                        override fun onItemSelected(position: Int) {
                            if (sortByFilters!![position].isSelected) return
                            sortByAdapter.selectItem(position)
                            sortByValue = sortByFilters!![position].value ?: ""
                            page = 1
                            loadBooks()
                        }
                    })
                }
            }
            val list = data.pagedResult?.data
            // A non-empty page 1 replaces the adapter contents and re-enables load-more. An empty
            // page 1 hides the list, shows the no-result view and stops paging.
            if (page == 1) {
                if (!list.isNullOrEmpty()) {
                    binding.llNoResult.visibility = View.GONE
                    binding.refreshLayout.visibility = View.VISIBLE

                    bookAdapter?.replaceBooks(list, data.abResult)
                    binding.refreshLayout.setNoMoreData(false)
                } else {
                    binding.llNoResult.visibility = View.VISIBLE
                    binding.refreshLayout.visibility = View.GONE
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                }
            } else {
                // A non-empty later page is appended; an empty later page leaves the list
                // untouched.
                if (!list.isNullOrEmpty()) {
                    bookAdapter?.appendBooks(list, data.abResult)
                }
            }

            // The page advances only when items arrive. Example: page 1 returns 10 books, so page
            // becomes 2; page 2 then returns none, so page stays 2 and the footer shows no more
            // data.
            if (!list.isNullOrEmpty()) {
                page++
            } else {
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }

        })

        // When `isReady()` is false, a network error is shown and no request is made; the retry
        // click handler set in `initView` is then the way to load.
        if (!isReady()) {
            binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
            binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_network_error_bg)
            binding.includeGlobalError.tvError.text = getString(R.string.network_error_hint)
        }else{
            loadBooks()
        }

    }

    /**
     * Shows the load-failure state with a visible retry button; passing false changes nothing and
     * hides nothing.
     */
    fun showErrorState(isError: Boolean) {
        if (isError) {
            binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
            binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_empty_bg)
            binding.includeGlobalError.tvError.text = getString(R.string.loading_failed_please_retry)
            binding.includeGlobalError.tvRetry.visibility = View.VISIBLE
        }
    }

    internal fun loadBooks(){
        // The no-result view is hidden before each request; the observer shows it again if page 1
        // comes back empty.
        binding.llNoResult.visibility = View.GONE
        // The adapter is told which tag names the results belong to, or "" when no tag is
        // selected.
        bookAdapter?.setCurrentTag(selectedTagNames ?: "")
        // The request is built from the current filter fields and `page`. This method never
        // changes `page`; only the observer advances it.
        viewModel.getGenresTopTabList(
            channelGender,
            categoryId,
            genreId,
            selectedTagIdsText,
            statusValue,
            wordCountValue,
            sortByValue,
            pageSize,
            page,
            isShort
        )
    }
    companion object {

        @JvmStatic
        fun start(
            context: Context,
            channelName: String?,
            channel: Int?,
            groupName: String?,
            id: String?,
            type: Int,
            tagName: String?,
            isShort: Boolean = false
        ) {
            // Each argument is stored under the key that `loadData` reads back. `isShort` defaults
            // to false when the caller omits it.
            val intent = Intent(context, GenreTagSearchActivity::class.java)
            intent.putExtra("channelName", channelName)
            intent.putExtra("channel", channel)
            intent.putExtra("groupName", groupName)
            intent.putExtra("id", id)
            intent.putExtra("type", type)
            intent.putExtra("tagName", tagName)
            intent.putExtra("isShort", isShort)
            context.startActivity(intent)
        }
    }
}
