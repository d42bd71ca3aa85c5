/*
 * Bottom sheet that offers to download the chapters of the current book that are not yet stored
 * offline. On creation it works out the missing chapters, then uses that list only to set the
 * download button's text and enabled state, and records a page exposure. Tapping download records
 * a click, dismisses the sheet and asks the book activity's offline download view model to fetch
 * the whole book. Tapping close records a click before dismissing; cancel only dismisses.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog

import android.content.Context
import android.os.Bundle
import app.bookcopy.ChapterFileStore
import activity.stack.ActivityStack
import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.databinding.DialogMemberDownloadBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager

/**
 * 会员下载对话框
 * 用于下载尚未离线下载的章节
 */
class MemberDownloadDialog(context: Context) : BottomSheetDialog(context) {
    // ViewBinding 对象
    var binding: DialogMemberDownloadBinding = DialogMemberDownloadBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding was inflated during construction, so its views exist before the sheet is
        // shown.
        setContentView(binding.root)

        // 获取未下载的章节列表
        val undownloadedChapters = getUndownloadedChapters()

        // 初始化视图
        initView(undownloadedChapters)

        // 追踪页面浏览事件
        trackPageBrowse()
    }

    /**
     * 初始化对话框配置
     */
    init {
        // This runs after the binding property initializer, because it comes later in the class.
        // It lets a tap outside cancel the sheet and turns off dragging.
        setCanceledOnTouchOutside(true)
        isDraggable = false
    }

    /**
     * 获取未下载的章节列表
     */
    fun getUndownloadedChapters(): List<Chapter> {
        val bookManager = BookManager.getInstance()
        val bookSkuId = bookManager.bookSkuId
        // With no loaded book the type falls back to 0. The same type is passed to
        // getUseChapterNumber in both passes, so chapter numbers are compared consistently.
        val chapterType = bookManager.getBook()?.chapterType ?: 0
        
        // 获取当前书籍的所有章节
        val allChapters = bookManager.chapters ?: emptyList()
        
        // 获取已下载的章节号集合
        val downloadedChapterNumbers = allChapters.filter { chapter ->
            val chapterNumber = chapter.getUseChapterNumber(chapterType)
            // A chapter counts as downloaded only when its local record is marked offline and its
            // file is ready. A missing local record means not downloaded.
            val localChapter = ChapterRepository.getInstance().findChapter(bookSkuId, chapterNumber)
            // 本地章节标记为离线下载且章节文件已就绪才算已下载
            localChapter?.isOfflineDownload() == true && 
                ChapterFileStore.isChapterFileReady(bookSkuId, chapterNumber)
        }.map { chapter ->
            chapter.getUseChapterNumber(chapterType)
        }.toSet()

        // 过滤出未下载的章节
        return allChapters.filter { chapter ->
            val chapterNumber = chapter.getUseChapterNumber(chapterType)
            // For example, with chapters 1, 2 and 3, where only chapter 2 is offline and ready,
            // the set is {2} and chapters 1 and 3 are returned. Chapters sharing a number are all
            // dropped if that number is in the set.
            chapterNumber !in downloadedChapterNumbers
        }
    }

    /**
     * 初始化视图和事件监听
     */
    private fun initView(undownloadedChapters: List<Chapter>) {
        // 取消按钮
        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        // 下载按钮
        binding.tvDownloadAll.apply {
            // 设置文字
            text = if (undownloadedChapters.isEmpty()) {
                // An empty result, which includes a book with no chapter list, shows the
                // all-downloaded text and disables the button.
                context.getString(R.string.all_chapters_have_been_downloaded)
            } else {
                context.getString(R.string.download_all_chapters)
            }
            
            // 设置是否可点击
            isEnabled = undownloadedChapters.isNotEmpty()
            
            // 设置点击监听
            setOnClickListener {
                // The click is recorded before dismissing.
                trackPageClick("下载")
                dismiss()
                // 触发会员下载逻辑
                val activity = ActivityStack.getInstance().bookActivity
                // The request covers the whole book by its sku, not only the missing chapters.
                // With no book activity on the stack, the sheet closes and nothing starts.
                activity?.offlineDownloadViewModel?.startDownloadBook(
                    BookManager.getInstance().bookSkuId
                )
            }
        }

        // 关闭按钮
        binding.imgClose.setOnClickListener {
            trackPageClick("关闭")
            dismiss()
        }
    }

    /**
     * 埋点：页面浏览
     */
    private fun trackPageBrowse() {
        val pageBehavior = PageBehavior()
        val bookManager = BookManager.getInstance()

        pageBehavior.skuId = bookManager.bookSkuId
        // The control group reports the raw chapter number. Other groups report the resolved
        // number and send the raw one as chapterNumberSplit.
        pageBehavior.chapterNumber = if (bookManager.isControlGroup) {
            bookManager.chapterNumber
        } else {
            bookManager.resolveChapterNumber(bookManager.chapterNumber)
        }
        if (!bookManager.isControlGroup) {
            pageBehavior.chapterNumberSplit = bookManager.chapterNumber
        }
        pageBehavior.pageStyle = "弹窗"
        pageBehavior.sceneName = "下载弹窗"
        pageBehavior.pageCategory1 = "阅读器"
        pageBehavior.pageName = "会员页下载"

        BDBehaviorUtils.pageExposure(pageBehavior)
    }

    /**
     * 埋点：页面浏览点击
     */
    fun trackPageClick(buttonName: String) {
        // Builds the same fields as trackPageBrowse plus the button name, and sends them as a
        // click instead of an exposure.
        val pageBehavior = PageBehavior()
        val bookManager = BookManager.getInstance()

        pageBehavior.skuId = bookManager.bookSkuId
        pageBehavior.chapterNumber = if (bookManager.isControlGroup) {
            bookManager.chapterNumber
        } else {
            bookManager.resolveChapterNumber(bookManager.chapterNumber)
        }
        if (!bookManager.isControlGroup) {
            pageBehavior.chapterNumberSplit = bookManager.chapterNumber
        }
        pageBehavior.pageStyle = "弹窗"
        pageBehavior.sceneName = "下载弹窗"
        pageBehavior.pageCategory1 = "阅读器"
        pageBehavior.buttonName = buttonName
        pageBehavior.pageName = "会员页下载"

        BDBehaviorUtils.pageClick(pageBehavior)
    }
}
