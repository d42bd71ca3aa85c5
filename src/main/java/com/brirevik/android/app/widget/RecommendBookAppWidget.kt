/*
 * Drives a home-screen widget that shows one book. The book is the first entry from the
 * repository's downloaded-and-opened list or, when that list is empty, the first scene
 * recommendation not already on the bookshelf. loadRecommendBooks picks the list once and calls
 * updateWidget for each widget id, which fills two RemoteViews layouts with title, subtitle and a
 * click intent, pushes them with a placeholder cover, then starts an asynchronous Glide load. When
 * the cover arrives, the earlier actions are copied into fresh RemoteViews, the rounded bitmap is
 * set and both layouts are pushed again. requestPinWidget asks the launcher to pin the widget, and
 * gets back a broadcast that onReceive turns into a preference flag.
 */
package com.brirevik.android.app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.Log
import android.util.SizeF
import android.util.TypedValue
import android.widget.RemoteViews

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookRepository
import com.brirevik.android.app.ui.page.main.MainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.cache.PrefsManager

/**
 * 推荐书册小部件 Provider
 *
 * 显示历史阅读或推荐书籍中的第一本，点击后跳转到 MainActivity 并携带书籍信息
 */
class RecommendBookAppWidget : AppWidgetProvider() {

    /**
     * Intent action and extra keys shared by the pin callback and the click intent;
     * CORNER_RADIUS_DP is converted to pixels before the cover is rounded.
     */
    companion object {
        const val TAG = "RecommendBookAppWidget"
        const val ACTION_PIN_APP_WIDGET = "action_pin_app_widget"
        const val EXTRA_WIDGET_RECOMMEND_BOOK = "widget_recommend_book"
        const val EXTRA_BOOK_ID = "book_id"
        const val EXTRA_BOOK_SKU_ID = "book_sku_id"
        const val CORNER_RADIUS_DP = 16f
    }

    /**
     * Main-dispatcher scope with a SupervisorJob, so a failing coroutine for one widget or cover
     * does not cancel its siblings; blocking work is moved to Dispatchers.IO inside each launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onEnabled(context: Context) {
        // 第一个小部件添加时调用
    }

    override fun onDisabled(context: Context) {
        // 最后一个小部件移除时调用
    }

    /**
     * The passed appWidgetIds are not used; loadRecommendBooks looks up every instance of this
     * provider itself.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // 系统触发的更新时调用
        loadRecommendBooks(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class dispatches the standard widget broadcasts, such as the update broadcast
        // to onUpdate, before the extra handling below runs.
        super.onReceive(context, intent)
        intent.action?.let { action ->
            Log.d(TAG, "onReceive: action=$action")
            when (action) {
                AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                    // 主动请求更新小部件
                    loadRecommendBooks(context)
                }
                // Arrives through the success PendingIntent built in requestPinWidget once the
                // launcher has pinned the widget.
                ACTION_PIN_APP_WIDGET -> {
                    Log.d(TAG, "请求固定小部件成功")
                    // 标记已使用
                    PrefsManager.putValue("widget_recommend_used", true)
                }
            }
        }
    }

    /**
     * 加载历史阅读书籍（没有时使用推荐书籍）并更新所有小部件实例
     */
    fun loadRecommendBooks(context: Context) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // All instances of this provider are fetched, so one call refreshes every placed widget
        // with the same book.
        val appWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(context, RecommendBookAppWidget::class.java)
        )

        if (appWidgetIds.isEmpty()) {
            Log.d(TAG, "没有找到小部件实例")
            return
        }

        // The repository and scene-list work runs off the main thread, while the RemoteViews
        // updates run back on the main dispatcher.
        scope.launch {
            try {
                // 获取历史阅读书籍
                val downloadedBooks = withContext(Dispatchers.IO) {
                    BookRepository.getInstance().downloadedAndOpenedBooks()
                }

                // A non-empty history list wins outright; if every entry is null, filterNotNull
                // yields an empty list, updateWidget returns early and no recommendation fallback
                // is tried.
                if (!downloadedBooks.isNullOrEmpty()) {
                    // 有阅读记录时显示历史书籍
                    appWidgetIds.forEach { widgetId ->
                        updateWidget(context, appWidgetManager, widgetId, downloadedBooks.filterNotNull())
                    }
                    return@launch
                }

                // 无书籍时使用推荐书籍
                val recommendBooks = withContext(Dispatchers.IO) {
                    // Regular scene books come before VIP ones, so a regular book that is not on
                    // the shelf is shown first whenever one exists; a null source contributes
                    // nothing.
                    val sceneBookList = mutableListOf<SceneBookBean.SceneBookInfo>()
                    sceneBookList.addAll(Initializer.sceneBook?.bookInfoList ?: listOf())
                    sceneBookList.addAll(Initializer.sceneBookVip?.bookInfoList ?: listOf())
                    // Stays inside the IO block because buildBookList queries the repository once
                    // per candidate.
                    buildBookList(sceneBookList)
                }

                if (recommendBooks.isNotEmpty()) {
                    // 显示推荐书籍
                    appWidgetIds.forEach { widgetId ->
                        updateWidget(context, appWidgetManager, widgetId, recommendBooks, isRecommend = true)
                    }
                } else {
                    Log.d(TAG, "没有历史阅读或推荐书籍可显示")
                }
            } catch (e: Exception) {
                // A failure in either query is only logged, and the widgets keep whatever they
                // last displayed.
                Log.e(TAG, "获取书籍数据异常: ${e.message}", e)
            }
        }
    }

    /**
     * 更新小部件显示
     */
    private fun updateWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        books: List<Book>?,
        isRecommend: Boolean = false
    ) {
        try {
            // Only the first book is displayed; a null or empty list exits quietly without
            // touching the widget.
            val book = books?.getOrNull(0) ?: return

            // Small and large layouts get the same title; pushUpdate decides which one the
            // launcher uses.
            val viewsMin = RemoteViews(context.packageName, R.layout.recommend_book_app_widget).apply {
                setTextViewText(R.id.tv_book_name, book.bookName)
            }

            val viewsMax = RemoteViews(context.packageName, R.layout.recommend_book_app_widget_max).apply {
                setTextViewText(R.id.tv_book_name, book.bookName)
            }

            // 设置副标题
            if (isRecommend) {
                // Recommended books show the unread status, and the large layout's button shows
                // the reading label.
                viewsMin.setTextViewText(R.id.tv_read_status, context.getString(R.string.unread))
                viewsMax.setTextViewText(R.id.tv_read_status, context.getString(R.string.unread))
                viewsMax.setTextViewText(R.id.tv_btn, context.getString(R.string.reading))
            } else {
                // History books show the last-read chapter through a formatted string resource;
                // short books get an empty subtitle in both layouts.
                val chapter = book.getChapterNum()
                val subtitle = context.getString(R.string.last_read_chapter, chapter)
                viewsMin.setTextViewText(R.id.tv_read_status, if (book.isShortBook()) "" else subtitle)
                viewsMax.setTextViewText(R.id.tv_read_status, if (book.isShortBook()) "" else subtitle)
                viewsMax.setTextViewText(R.id.tv_btn, context.getString(R.string.scene_chapter_end_btn))
            }

            // 设置点击事件
            bindOpenBookIntent(context, book, viewsMin, viewsMax, appWidgetId)

            // 设置封面占位图
            viewsMin.setImageViewResource(R.id.img_cover, R.drawable.ic_widget_recommend_book_placeholder)
            viewsMax.setImageViewResource(R.id.img_cover, R.drawable.ic_widget_recommend_book_placeholder)

            // 先推送一次占位图内容，等封面加载回调后再推送最终结果
            pushUpdate(appWidgetManager, appWidgetId, viewsMin, viewsMax)

            // 使用协程加载封面
            if (book.cover.isNotEmpty()) {
                // The original views are passed along so their actions can be copied later; an
                // empty cover path leaves the placeholder that was already pushed.
                loadBookCoverWithGlide(context, book.cover, viewsMin, viewsMax, appWidgetManager, appWidgetId)
            }

            Log.d(TAG, "更新小部件完成: 书名=${book.bookName}")
        } catch (e: Exception) {
            // Errors are caught per widget, so the forEach in loadRecommendBooks goes on with the
            // next id.
            Log.e(TAG, "更新小部件失败: ${e.message}", e)
        }
    }

    /**
     * 使用Glide加载封面图片并显示到小部件视图
     * 使用协程在后台加载，避免阻塞
     */
    private fun loadBookCoverWithGlide(
        context: Context,
        coverPath: String,
        viewsMin: RemoteViews,
        viewsMax: RemoteViews,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        scope.launch {
            try {
                // 在IO线程加载图片
                val bitmap = withContext(Dispatchers.IO) {
                    val appContext = context.applicationContext
                    // submit() returns a future; get() blocks this IO thread until Glide delivers
                    // the bitmap, or throws when the load fails, which lands in the outer catch.
                    val future = Glide.with(appContext)
                        .asBitmap()
                        .load(coverPath)
                        .placeholder(R.drawable.ic_widget_recommend_book_placeholder)
                        .error(R.drawable.ic_widget_recommend_book_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .submit()
                    try {
                        // The copy is separate from Glide's own bitmap, so releasing the request
                        // below does not affect what is sent to the widget.
                        future.get().copy(Bitmap.Config.ARGB_8888, false)
                    } finally {
                        // Runs on success and on failure, so the Glide request is always cleared
                        // once get() returns or throws.
                        Glide.with(appContext).clear(future)
                    }
                }

                // 在主线程更新UI
                if (appWidgetManager.getAppWidgetIds(ComponentName(context, RecommendBookAppWidget::class.java))
                        .contains(appWidgetId)
                ) {
                    // 克隆视图
                    val viewsMinNew = createRemoteViews(context, R.layout.recommend_book_app_widget)
                    val viewsMaxNew = createRemoteViews(context, R.layout.recommend_book_app_widget_max)
                    // The text and click actions set in updateWidget are carried over before the
                    // bitmap is added to the new objects.
                    copyActions(viewsMin, viewsMinNew)
                    copyActions(viewsMax, viewsMaxNew)
                    // For example, 16 dp at a density of 3.0 gives a 48 px radius, applied in
                    // bitmap pixels.
                    val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP, context.resources.displayMetrics)
                    val roundedBitmap = roundCorners(bitmap, radius)
                    viewsMinNew.setImageViewBitmap(R.id.img_cover, roundedBitmap)
                    viewsMaxNew.setImageViewBitmap(R.id.img_cover, roundedBitmap)

                    // 推送更新
                    pushUpdate(appWidgetManager, appWidgetId, viewsMinNew, viewsMaxNew)

                    Log.d(TAG, "封面图片加载成功: $coverPath")
                } else {
                    Log.d(TAG, "小部件 $appWidgetId 已不存在，取消更新")
                }
            } catch (e: Exception) {
                Log.e(TAG, "加载封面图片异常: ${e.message}", e)
                // 加载失败，确保显示占位图
                try {
                    // After a failed load, both layouts are pushed again with the placeholder
                    // drawable so the widget never keeps a half-built state.
                    showPlaceholder(context, viewsMin, viewsMax, appWidgetManager, appWidgetId)
                } catch (ex: Exception) {
                    Log.e(TAG, "设置占位图失败: ${ex.message}", ex)
                }
            }
        }
    }

    /**
     * 推送小部件更新
     */
    private fun pushUpdate(
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        viewsMin: RemoteViews,
        viewsMax: RemoteViews
    ) {
        // Sizes are in dp. On API 31+ the launcher picks the largest layout that fits the current
        // widget size, so a 200×150 dp widget gets viewsMin and a 240×200 dp one gets viewsMax.
        val viewMapping = mapOf(
            SizeF(180f, 110f) to viewsMin,
            SizeF(230f, 180f) to viewsMax
        )
        val finalView = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            RemoteViews(viewMapping)
        } else {
            // Older versions have no size mapping and always receive the small layout.
            viewsMin
        }
        appWidgetManager.updateAppWidget(appWidgetId, finalView)
    }

    /**
     * 显示占位图
     */
    private fun showPlaceholder(
        context: Context,
        viewsMin: RemoteViews,
        viewsMax: RemoteViews,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // 克隆一份新的视图
        val viewsMinNew = createRemoteViews(context, R.layout.recommend_book_app_widget)
        // Mirrors the success path in loadBookCoverWithGlide, but sets the placeholder resource
        // instead of a bitmap.
        val viewsMaxNew = createRemoteViews(context, R.layout.recommend_book_app_widget_max)
        copyActions(viewsMin, viewsMinNew)
        copyActions(viewsMax, viewsMaxNew)
        viewsMinNew.setImageViewResource(R.id.img_cover, R.drawable.ic_widget_recommend_book_placeholder)
        viewsMaxNew.setImageViewResource(R.id.img_cover, R.drawable.ic_widget_recommend_book_placeholder)
        pushUpdate(appWidgetManager, appWidgetId, viewsMinNew, viewsMaxNew)
    }

    /**
     * 根据布局创建新的 RemoteViews
     */
    private fun createRemoteViews(context: Context, layoutId: Int): RemoteViews {
        return RemoteViews(context.packageName, layoutId)
    }

    /**
     * 将原 RemoteViews 里已添加的 mActions（如 setTextViewText）复制到新 RemoteViews
     */
    private fun copyActions(from: RemoteViews, to: RemoteViews) {
        try {
            // Reads the private mActions field by reflection and assigns the same list object to
            // the target; if the lookup or access throws, the error is only logged and the target
            // keeps its own actions.
            val field = RemoteViews::class.java.getDeclaredField("mActions")
            field.isAccessible = true
            val actions = field.get(from)
            field.set(to, actions)
        } catch (e: Exception) {
            Log.e(TAG, "复制 RemoteViews 内容失败: ${e.message}", e)
        }
    }

    /**
     * 将图片裁剪为圆角
     */
    private fun roundCorners(bitmap: Bitmap, radius: Float): Bitmap {
        // The output has the source's dimensions in ARGB_8888, so the cut-away corners can be
        // transparent.
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.BLACK
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        // An opaque rounded rectangle is drawn first to serve as the mask.
        canvas.drawRoundRect(RectF(rect), radius, radius, paint)
        // SRC_IN keeps source pixels only where the mask is opaque, so the bitmap shows inside the
        // rounded shape and the corners stay transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    /**
     * 绑定点击事件，点击小部件时打开 MainActivity 并携带书籍信息
     */
    private fun bindOpenBookIntent(
        context: Context,
        book: Book,
        viewsMin: RemoteViews,
        viewsMax: RemoteViews,
        widgetId: Int
    ) {
        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra(EXTRA_WIDGET_RECOMMEND_BOOK, true)
            putExtra(EXTRA_BOOK_ID, book.bookId)
            putExtra(EXTRA_BOOK_SKU_ID, book.bookSkuId)
            // NEW_TASK is needed to start an activity from outside an activity context; CLEAR_TASK
            // replaces any existing task, so MainActivity starts fresh with these extras.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // The request code adds the widget id to the current time truncated to Int, so successive
        // bindings usually get different codes and do not overwrite each other's extras through
        // FLAG_UPDATE_CURRENT.
        val pendingIntent = PendingIntent.getActivity(
            context,
            widgetId + System.currentTimeMillis().toInt(),
            intent,
            pendingIntentFlag
        )
        viewsMin.setOnClickPendingIntent(R.id.root_view, pendingIntent)
        viewsMax.setOnClickPendingIntent(R.id.root_view, pendingIntent)
        // In the large layout, the button opens the same book as a tap anywhere on the root view.
        viewsMax.setOnClickPendingIntent(R.id.tv_btn, pendingIntent)
    }

    /**
     * 构建书籍对象列表，跳过已在书架中的书籍
     */
    private fun buildBookList(newBooks: List<SceneBookBean.SceneBookInfo>): List<Book> {
        val bookList = mutableListOf<Book>()
        // Candidates already on the bookshelf are dropped, and each one costs a repository call;
        // the same book appearing in both scene lists is kept twice.
        newBooks.filterNot {
            BookRepository.getInstance().bookExistInBookshelf(it.bookId)
        }.forEach {
            val newBook = Book().apply {
                bookId = it.bookId
                bookSkuId = it.bookSkuId
                bookName = it.title.orEmpty()
                cover = it.cover.orEmpty()
                // Missing title or cover become empty strings, and an empty cover later skips the
                // Glide load.
                isRecommend = true
            }
            bookList.add(newBook)
        }
        return bookList
    }

    /**
     * 请求固定小部件到桌面
     * 仅支持 Android 8.0 (API 26) 及以上
     */
    fun requestPinWidget(context: Context) {
        // The pinning API exists only from API 26, so older devices just log and return.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.d(TAG, "Android版本低于8.0，不支持固定小部件API")
            return
        }

        val appWidgetManager = AppWidgetManager.getInstance(context)
        if (appWidgetManager.isRequestPinAppWidgetSupported) {
            val intent = Intent(context, RecommendBookAppWidget::class.java).apply {
                action = ACTION_PIN_APP_WIDGET
            }
            val provider = ComponentName(context, RecommendBookAppWidget::class.java)
            val pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            // The callback is an explicit broadcast to this provider carrying
            // ACTION_PIN_APP_WIDGET, with a request code taken from the current time.
            val successPendingIntent = PendingIntent.getBroadcast(
                context,
                System.currentTimeMillis().toInt(),
                intent,
                pendingIntentFlag
            )
            // No extras bundle is supplied; the launcher may still refuse or ignore the request,
            // and then the callback never fires.
            appWidgetManager.requestPinAppWidget(provider, null, successPendingIntent)
            Log.d(TAG, "请求固定小部件到桌面")
        } else {
            Log.d(TAG, "设备不支持固定小部件")
        }
    }
}
