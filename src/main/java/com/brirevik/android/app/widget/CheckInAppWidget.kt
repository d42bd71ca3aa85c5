/*
 * Drives a home-screen check-in widget: each onUpdate fetches the task-center list through the app
 * view model, then redraws every placed instance. The first task group's detail with taskType 1
 * supplies the sign-in entries. The entry flagged isToday picks the layout. Before check-in, the
 * widget shows today's reward and a button whose MainActivity intent carries EXTRA_CHECK_IN. After
 * check-in, it shows the next entry's reward, today's received amount and a plain open-app button.
 * If data is missing at any step, the widget is left as it was.
 */
package com.brirevik.android.app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.TaskCenterTaskInfo
import com.brirevik.android.app.ui.page.main.MainActivity
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 签到小部件实现类
 */
class CheckInAppWidget : AppWidgetProvider() {
    companion object {
        const val LOG_TAG = "CheckInAppWidget"
        /**
         * A Boolean extra, set to true only on the intent of the button shown before check-in.
         */
        const val EXTRA_CHECK_IN = "widget_check_in"
    }

    private val scope = CoroutineScope(Dispatchers.Main)

    private fun createMainIntent(context: Context): Intent {
        val intent = Intent(context, MainActivity::class.java)
        // NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TASK
        // clears the existing task so MainActivity starts fresh.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        return intent
    }

    private fun createPendingIntent(context: Context, appWidgetId: Int, intent: Intent): PendingIntent {
        // 使用appWidgetId作为请求码的一部分来确保唯一性
        val requestCode = appWidgetId + System.currentTimeMillis().toInt()
        // The analytics helper gets the same request code, intent and flags before and after the
        // real getActivity call.
        PushAutoTrackHelper.hookIntentGetActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        PushAutoTrackHelper.hookPendingIntentGetActivity(
            pendingIntent, context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return pendingIntent
    }

    fun fetchTaskList(context: Context) {
        scope.launch {
            MyApp.instance.myAppViewModel.getTaskCenterTaskList { taskList ->
                Log.d(LOG_TAG, "获取任务列表: ${taskList?.size ?: 0}项任务")
                // Only the first task group is searched, and only its first taskType 1 detail is
                // used; a null at any step skips the update.
                val signInInfos = taskList?.firstOrNull()?.taskDetails?.find { it.taskType == 1 }?.signInfos
                if (signInInfos != null) {
                    updateWidgets(context, signInInfos)
                }
            }
        }
    }

    private fun updateWidgets(context: Context, signInInfos: List<TaskCenterTaskInfo.SignInfo?>) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val thisWidget = ComponentName(context, CheckInAppWidget::class.java)
        // The ids come from the manager, not from onUpdate, so every placed instance gets the same
        // data.
        val appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget)

        Log.d(LOG_TAG, "更新${appWidgetIds.size}个小部件实例")

        for (appWidgetId in appWidgetIds) {
            updateWidgetInstance(context, appWidgetManager, appWidgetId, signInInfos)
        }
    }

    private fun updateWidgetInstance(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        signInInfos: List<TaskCenterTaskInfo.SignInfo?>?
    ) {
        // The checks below return before updateAppWidget, so when data is missing an instance
        // keeps its previous content.
        val views = RemoteViews(context.packageName, R.layout.check_in_app_widget)

        if (signInInfos.isNullOrEmpty()) {
            return
        }
        // Example: entries [day1, day2 isToday, day3] give index 1, and bindCheckedInView later
        // reads index 2 as tomorrow.
        val checkInStatusIndex = signInInfos.indexOfFirst { it?.isToday == true }

        if (checkInStatusIndex == -1) return

        val todayInfo = signInInfos[checkInStatusIndex] ?: return
        bindSignInView(context, views, appWidgetId, todayInfo, checkInStatusIndex, signInInfos)

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    private fun bindSignInView(context: Context, views: RemoteViews, appWidgetId: Int, todayInfo: TaskCenterTaskInfo.SignInfo, checkInStatusIndex: Int, signInInfos: List<TaskCenterTaskInfo.SignInfo?>?) {
        val todayReward = todayInfo.reward
        val isCompleted = todayInfo.isCheckInStatus

        if (isCompleted) {
            bindCheckedInView(context, views, appWidgetId, todayReward, checkInStatusIndex, signInInfos)
        } else {
            bindCheckInView(context, views, appWidgetId, todayReward)
        }
    }

    private fun bindCheckInView(context: Context, views: RemoteViews, appWidgetId: Int, todayReward: Int) {
        views.setTextViewText(R.id.tv_title, context.getString(R.string.check_in_to_get_rewards))
        views.setTextViewText(R.id.tv_bonus, todayReward.toString())
        // INVISIBLE, unlike GONE, keeps the label's space, so the layout does not shift between
        // the two states.
        views.setViewVisibility(R.id.tv_received, View.INVISIBLE)
        views.setTextViewText(R.id.tv_btn, context.getString(R.string.check_in))

        val intent = createMainIntent(context)
        intent.putExtra(EXTRA_CHECK_IN, true)
        val pendingIntent = createPendingIntent(context, appWidgetId, intent)
        Log.d(LOG_TAG, "设置签到按钮点击事件")
        views.setOnClickPendingIntent(R.id.tv_btn, pendingIntent)
    }

    private fun bindCheckedInView(context: Context, views: RemoteViews, appWidgetId: Int, todayReward: Int, checkInStatusIndex: Int, signInInfos: List<TaskCenterTaskInfo.SignInfo?>?) {
        // When today is the last entry, getOrNull returns null and the bonus shows 0; for example,
        // with 7 entries and today at index 6, it reads index 7.
        val tomorrow = signInInfos?.getOrNull(checkInStatusIndex + 1)
        val tomorrowBonus = tomorrow?.reward ?: 0
        views.setTextViewText(R.id.tv_title, context.getString(R.string.available_tomorrow))
        views.setTextViewText(R.id.tv_bonus, tomorrowBonus.toString())
        views.setViewVisibility(R.id.tv_received, View.VISIBLE)
        views.setTextViewText(R.id.tv_received, context.getString(R.string.today_received) + todayReward)
        views.setTextViewText(R.id.tv_btn, context.getString(R.string.go_to_read))

        val intent = createMainIntent(context)
        // This intent has no EXTRA_CHECK_IN, so the button only opens MainActivity.
        val pendingIntent = createPendingIntent(context, appWidgetId, intent)
        Log.d(LOG_TAG, "设置阅读按钮点击事件")
        views.setOnClickPendingIntent(R.id.tv_btn, pendingIntent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Log.d(LOG_TAG, "onUpdate called with appWidgetIds: ${appWidgetIds.joinToString()}")
        // This launches a coroutine and returns at once; the widgets change only when the view
        // model's callback delivers a list.
        fetchTaskList(context)
    }

    override fun onEnabled(context: Context) {
        Log.d(LOG_TAG, "onEnabled called")
    }

    override fun onDisabled(context: Context) {
        Log.d(LOG_TAG, "onDisabled called")
    }
}
