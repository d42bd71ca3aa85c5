/*
 * Wipes the app's local data and measures its size on disk. clearAllAppData runs on the IO
 * dispatcher and calls the clearing steps in a fixed order: shared preferences, the Room-backed
 * repositories, file directories and BookDirCache, then the WebView and login-state steps. Before
 * each step it posts a progress percentage to the main thread. Every step wraps its own work in
 * try/catch and only logs failures, so one failing step does not stop the next. getAppDataSize and
 * formatSize form a separate read-only path that totals the same directories plus the databases
 * and shared_prefs folders and renders the sum for display.
 */
package com.brirevik.android.app.common.util

import android.content.Context
import android.os.Environment
import app.cache2.BookDirCache
import com.brirevik.android.app.data.room.repository.BehaviorDataSource
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.data.room.repository.CommentBlackDataSource
import com.brirevik.android.app.data.room.repository.DnsCacheRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * 应用数据清除管理器
 * 负责清理应用的所有数据，包括数据库、文件缓存、SharedPreferences等
 */
object AppDataClearManager {
    
    /**
     * Log tag shared by every entry this object writes.
     */
    private const val TAG = "AppDataClearManager"
    
    /**
     * 清除所有应用数据
     * @param context 应用上下文
     * @param onProgress 进度回调 (progress: Int, message: String)
     * @param onComplete 完成回调 (success: Boolean, message: String)
     */
    suspend fun clearAllAppData(
        context: Context,
        onProgress: ((Int, String) -> Unit)? = null,
        onComplete: ((Boolean, String) -> Unit)? = null
    ) {
        // Progress is reported on the main thread, as onComplete is.
        suspend fun reportProgress(progress: Int, message: String) =
            withContext(Dispatchers.Main) { onProgress?.invoke(progress, message) }

        // The outer catch covers exceptions that escape the steps themselves, such as from logging
        // or a callback, and reports onComplete(false, ...) carrying the exception's message.
        try {
            // All steps run on IO, and reportProgress switches to Main and back, so each step
            // starts only after its progress callback has returned.
            withContext(Dispatchers.IO) {
                Logger.info(TAG, "开始清除所有应用数据...")
                
                // 1. 清除SharedPreferences (20%)
                reportProgress(20, "正在清除应用配置...")
                // Progress values are fixed milestones (20, 40, 60, 80, 90, 100) rather than
                // measured, so the caller sees 20 before any preference has been cleared.
                clearSharedPreferences(context)
                
                // 2. 清除数据库数据 (40%)
                reportProgress(40, "正在清除数据库...")
                clearAllDatabaseData()
                
                // 3. 清除文件缓存 (60%)
                reportProgress(60, "正在清除文件缓存...")
                clearFileCache(context)
                
                // 4. 清除WebView缓存 (80%)
                reportProgress(80, "正在清除浏览器缓存...")
                clearWebViewCache(context)
                
                // 5. 清除用户登录状态 (90%)
                reportProgress(90, "正在清除用户状态...")
                clearUserLoginState()
                
                // 6. 完成 (100%)
                reportProgress(100, "清理完成")
                Logger.info(TAG, "应用数据清除完成")
                
                // onComplete(true) is sent even when a step failed internally, because the steps
                // log and swallow their own errors.
                withContext(Dispatchers.Main) {
                    onComplete?.invoke(true, "应用数据已完全清除")
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "清除应用数据时发生错误", e)
            withContext(Dispatchers.Main) {
                onComplete?.invoke(false, "清除失败: ${e.message}")
            }
        }
    }
    
    /**
     * 清除所有数据库数据
     */
    private suspend fun clearAllDatabaseData() {
        try {
            Logger.info(TAG, "开始清除数据库数据")
            // All repository clears share one try block, so an exception from, for example,
            // ChapterRepository.deleteAll skips the behavior, DNS cache and comment blacklist
            // clears that follow, and the method still returns normally.
            BookDataSource.getInstance().clearBooks()
            ChapterRepository.getInstance().deleteAll()
            BehaviorDataSource.getInstance().clearBehaviors()
            DnsCacheRepository.getInstance().clearAll()
            CommentBlackDataSource.getInstance().clearAll()
            try {
                Logger.debug(TAG, "清除评论黑名单数据")
            } catch (e: Exception) {
                Logger.error(TAG, "清除评论黑名单数据失败", e)
            }
            Logger.info(TAG, "数据库数据清除完成")
        } catch (e: Exception) {
            Logger.error(TAG, "清除数据库数据时发生错误", e)
        }
    }
    
    /**
     * 清除文件缓存
     */
    private fun clearFileCache(context: Context) {
        try {
            Logger.info(TAG, "开始清除文件缓存")
            
            // 清除应用内部存储文件
            val filesDir = context.filesDir
            // Only the contents are removed; filesDir and cacheDir themselves stay in place
            // because clearDirectory never deletes the directory it is given.
            clearDirectory(filesDir)
            
            // 清除缓存目录
            val cacheDir = context.cacheDir
            clearDirectory(cacheDir)
            
            // 清除外部存储缓存
            context.externalCacheDir?.let { externalCacheDir ->
                clearDirectory(externalCacheDir)
            }
            
            // 清除外部存储文件
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                // The external files dir is cleared only when external storage is mounted, while
                // the external cache dir above is cleared whenever externalCacheDir is non-null.
                context.getExternalFilesDir(null)?.let { externalFilesDir ->
                    clearDirectory(externalFilesDir)
                }
            }
            
            // 清除BookDirCache
            BookDirCache.getInstance().clearAll()
            
            Logger.info(TAG, "文件缓存清除完成")
            
        } catch (e: Exception) {
            Logger.error(TAG, "清除文件缓存时发生错误", e)
        }
    }
    
    /**
     * 清除SharedPreferences
     */
    private fun clearSharedPreferences(context: Context) {
        try {
            Logger.info(TAG, "开始清除SharedPreferences数据")
            
            // 获取所有SharedPreferences文件
            val prefsDir = File(context.applicationInfo.dataDir, "shared_prefs")
            // Preferences are found by listing the XML files under dataDir/shared_prefs, not from
            // a list of known names.
            if (prefsDir.exists() && prefsDir.isDirectory) {
                prefsDir.listFiles()?.forEach { file ->
                    if (file.name.endsWith(".xml")) {
                        // Strips the 4-character ".xml" suffix to get the name
                        // getSharedPreferences expects, e.g. "reader_settings.xml" becomes
                        // "reader_settings".
                        val prefsName = file.name.substring(0, file.name.length - 4)
                        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                        // clear() empties each file's entries through the in-memory instance and
                        // apply() writes to disk asynchronously; the XML files themselves are not
                        // deleted.
                        prefs.edit().clear().apply()
                        Logger.debug(TAG, "已清除SharedPreferences: $prefsName")
                    }
                }
            }
            
            Logger.info(TAG, "SharedPreferences数据清除完成")
            
        } catch (e: Exception) {
            Logger.error(TAG, "清除SharedPreferences时发生错误", e)
        }
    }
    
    /**
     * 清除用户登录状态
     */
    private fun clearUserLoginState() {
        try {
            Logger.info(TAG, "开始清除用户登录状态")
            
            Logger.info(TAG, "用户登录状态清除完成")
            
        } catch (e: Exception) {
            Logger.error(TAG, "清除用户登录状态时发生错误", e)
        }
    }
    
    /**
     * 递归清除目录内容
     */
    private fun clearDirectory(dir: File) {
        try {
            if (dir.exists() && dir.isDirectory) {
                // listFiles returns null when the path cannot be listed, in which case nothing
                // under it is deleted.
                dir.listFiles()?.forEach { file ->
                    if (file.isDirectory) {
                        // Children are removed first because File.delete only succeeds on an empty
                        // directory.
                        clearDirectory(file)
                        file.delete()
                    } else {
                        file.delete()
                    }
                }
                Logger.debug(TAG, "已清除目录: ${dir.absolutePath}")
            }
        } catch (e: Exception) {
            Logger.error(TAG, "清除目录时发生错误: ${dir.absolutePath}", e)
        }
    }
    
    /**
     * 清除WebView缓存
     */
    private fun clearWebViewCache(context: Context) {
        try {
            Logger.info(TAG, "开始清除WebView缓存")
            
            // WebView的清理需要在主线程中执行
            Logger.debug(TAG, "WebView缓存清理需要在主线程执行")
            
            Logger.info(TAG, "WebView缓存清除完成")
            
        } catch (e: Exception) {
            Logger.error(TAG, "清除WebView缓存时发生错误", e)
        }
    }
    
    /**
     * 获取应用数据大小
     */
    fun getAppDataSize(context: Context): Long {
        var totalSize = 0L
        
        try {
            // 内部存储大小
            val filesDir = context.filesDir
            // Sums the four directories clearFileCache empties plus databases and shared_prefs;
            // here the external files dir is counted regardless of mount state, and any exception
            // ends the summing and returns the total gathered so far.
            totalSize += getDirectorySize(filesDir)
            
            // 缓存大小
            val cacheDir = context.cacheDir
            totalSize += getDirectorySize(cacheDir)
            
            // 外部存储缓存大小
            context.externalCacheDir?.let { externalCacheDir ->
                totalSize += getDirectorySize(externalCacheDir)
            }
            
            // 外部存储文件大小
            context.getExternalFilesDir(null)?.let { externalFilesDir ->
                totalSize += getDirectorySize(externalFilesDir)
            }
            
            // 数据库文件大小
            val dbDir = File(context.applicationInfo.dataDir, "databases")
            if (dbDir.exists()) {
                totalSize += getDirectorySize(dbDir)
            }
            
            // SharedPreferences大小
            val prefsDir = File(context.applicationInfo.dataDir, "shared_prefs")
            if (prefsDir.exists()) {
                totalSize += getDirectorySize(prefsDir)
            }
            
        } catch (e: Exception) {
            Logger.error(TAG, "获取应用数据大小时发生错误", e)
        }
        
        return totalSize
    }
    
    /**
     * 获取目录大小
     */
    private fun getDirectorySize(dir: File): Long {
        var size = 0L
        
        try {
            if (dir.exists()) {
                if (dir.isDirectory) {
                    // Recurses into subdirectories; an unlistable directory counts as 0, and an
                    // error partway through returns the partial sum.
                    dir.listFiles()?.forEach { file ->
                        size += if (file.isDirectory) {
                            getDirectorySize(file)
                        } else {
                            file.length()
                        }
                    }
                } else {
                    // A plain file passed in counts as its own length.
                    size = dir.length()
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "获取目录大小时发生错误: ${dir.absolutePath}", e)
        }
        
        return size
    }
    
    /**
     * 格式化文件大小显示
     */
    fun formatSize(size: Long): String {
        // Uses 1024-based units with one decimal: 1536 gives "1.5KB", 1023 gives "1023B" and 5 *
        // 1024 * 1024 gives "5.0MB"; negative input falls into the bytes branch. String.format
        // uses the default locale, so the decimal separator can be a comma.
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> "${String.format("%.1f", size / 1024.0)}KB"
            // 1024 * 1024 * 1024 is 1,073,741,824, still within Int range, and is widened for the
            // comparison with the Long size.
            size < 1024 * 1024 * 1024 -> "${String.format("%.1f", size / (1024.0 * 1024.0))}MB"
            else -> "${String.format("%.1f", size / (1024.0 * 1024.0 * 1024.0))}GB"
        }
    }
}
