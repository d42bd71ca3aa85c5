/*
 * Links a sort-by adapter to the genre tag search activity. A new selection marks the item in the
 * adapter, then writes the activity's sort value and page before asking the activity to load
 * books.
 */
package com.brirevik.android.app.ui.page.genres

import com.brirevik.android.app.data.model.GenresFilterRuleBean
import com.brirevik.android.app.ui.page.genres.adapter.GenreSortByAdapter

/**
 * 排序选项点击：选中新的排序方式后从第一页重新加载
 */
class OnGenreItemClickListener(
    private val items: List<GenresFilterRuleBean.Data>,
    private val adapter: GenreSortByAdapter,
    private val activity: GenreTagSearchActivity,
) : GenreSortByAdapter.OnItemSelectedListener {
    override fun onItemSelected(position: Int) {

        // Tapping the option that is already selected does nothing, so no reload happens.
        if (items[position].isSelected){
            return
        }

        adapter.selectItem(position)

        // A null option value becomes an empty sort value.
        activity.sortByValue = items[position].value ?: ""
        activity.page = 1

        activity.loadBooks()
    }

}
