/*
 * Shows a book recommendation dialog with a cover image loaded by Glide and an optional line of
 * text, sized to a share of the screen width when it starts. Content must be set through
 * setContent before the view is created, because onViewCreated reads imageUrl and wordText only
 * once. findView, setCloseView and setConfirmView come from BaseContentFragmentDialog.
 */
package com.brirevik.android.app.ui.page.widget

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.brirevik.android.app.R
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog

class PopRecommendBookFragmentDialog: BaseContentFragmentDialog() {
    var imageUrl: String? = ""
    var wordText: String? = ""

    // Share of the screen width the dialog takes; set in init, applied once the window exists.
    private var widthPercent = -1f

    init {
        // 0.8 gives the dialog window 80% of the display width in onStart.
        setWidthPercent(0.8f)
    }

    /**
     * 设置封面图地址与推荐语
     */
    fun setContent(imageUrl: String?, word: String?){
        this.imageUrl= imageUrl
        this.wordText= word
    }

    override fun getLayoutId() = R.layout.fragment_pop_recommend_book

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCloseView(
            findView(view, R.id.img_close),
        )

        // The placeholder drawable is shown while the cover loads.
        Glide.with(requireContext()).load(imageUrl).placeholder(R.drawable.ic_pop_recommend_book_placeholder)
            .into(findView(view, R.id.img_cover) as ImageView)

        // The word container is hidden when the text is null or empty.
        findView(view, R.id.cl_word).isVisible = !wordText.isNullOrEmpty()
        (findView(view, R.id.tv_word) as TextView).text=wordText

        setConfirmView(findView(view, R.id.lav_read_now))
    }

    private fun setWidthPercent(percent: Float) {
        widthPercent = percent
    }

    override fun onStart() {
        super.onStart()
        // A non-positive share leaves the window size as the base class sets it.
        if (widthPercent > 0f) {
            // For example, a 1080px-wide display gives a width of 864px; the height wraps the
            // content.
            dialog?.window?.setLayout(
                (resources.displayMetrics.widthPixels * widthPercent).toInt(),
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
