/*
 * Manages offline text-to-speech voices on the device. Zipped models are downloaded over HTTP into
 * the "tts_models" folder under the app's external files directory, with resume support, and each
 * is unpacked into a folder named by its voiceId. Speech is synthesized on one shared sherpa-onnx
 * OfflineTts engine, which is rebuilt whenever a different voice is requested. Engine state is
 * guarded by lock, while the volatile activeVoiceId and interrupted flags are polled by
 * generateAudio so it can return empty audio early. The generating counter lets deleteModel,
 * initEngine and release wait for running syntheses before freeing the engine. Downloads are
 * tracked per voiceId in cancelFlags and activeConnections from startDownload until runDownload
 * finishes on the thread pool.
 */
package tts

import android.content.Context
import android.util.Log
import com.example.yj_tts_sdk.model.TTSAudioData
import com.example.yj_tts_sdk.model.TTSEngineType
import com.example.yj_tts_sdk.model.TTSError
import com.example.yj_tts_sdk.model.VoiceInfo
import com.k2fsa.sherpa.onnx.OfflineTts
import com.k2fsa.sherpa.onnx.OfflineTtsConfig
import com.k2fsa.sherpa.onnx.getOfflineTtsConfig
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipInputStream
import javax.net.ssl.HttpsURLConnection
import kotlin.time.TimeSource

/**
 * One instance owns one engine, one thread pool and the model folder; after release() shuts the
 * pool down, a later startDownload would have its execute call rejected.
 */
class TtsGenerator(private val context: Context) {

    /**
     * Written only while holding lock; generateAudio copies the reference under lock and then
     * synthesizes outside it.
     */
    private var engine: OfflineTts? = null
    /**
     * Kept in step with engine: both are set together after creation and both are nulled when the
     * engine is freed, so initEngine can skip reloading when the ids match.
     */
    private var loadedVoiceId: String? = null  // 记录当前加载的voiceId

    // 管理当前活跃的voiceId
    @Volatile
    private var activeVoiceId: String? = null
    
    // 中断标志
    @Volatile
    private var interrupted = false
    
    // 中断等待锁
    @Volatile
    private var latch: CountDownLatch? = null


    /**
     * Cached pool, so each download gets its own thread.
     */
    private val executor = Executors.newCachedThreadPool()
    /**
     * A key being present means a download for that voiceId is registered; the value is the cancel
     * flag shared with that download's runDownload.
     */
    private val cancelFlags = ConcurrentHashMap<String, AtomicBoolean>()

    // 存储正在进行的网络连接，用于中断下载
    private val activeConnections = ConcurrentHashMap<String, HttpURLConnection>()

    /**
     * Guards engine and loadedVoiceId; deleteModel, initEngine and release hold it for their whole
     * body.
     */
    private val lock = Any()
    /**
     * True while initEngine or release is tearing down or building the engine; generateAudio polls
     * it instead of blocking on lock.
     */
    private val switching = AtomicBoolean(false)
    /**
     * Each voice lives in a subfolder named by its voiceId; the temp zip and the info file for a
     * download sit beside those subfolders.
     */
    private val modelsDir by lazy {
        File(context.getExternalFilesDir(null), "tts_models").apply {
            if (!exists()) mkdirs()
        }
    }


    // 缓存声音模型信息
    private val voiceInfoCache = ConcurrentHashMap<String, VoiceInfo>()
    
    // 发音生成标志：正在执行的generateAudio数量
    private val generating = AtomicInteger(0)

    companion object {
        private const val TAG = "Yj-Tts"
        // Chunk size for both zip extraction and network reads; the temp-file stream adds its own
        // 64 KB buffer.
        private const val BUFFER_SIZE = 8192  // 8KB 缓冲区
    }

    // 重置中断标志，允许后续音频生成任务并设置活跃的voiceId
    fun resetInterrupt(voiceId: String? = null) {
        Log.d(TAG, "重置中断状态，允许新的音频生成任务")
        // Clears interrupted and sets the voice restriction in one call; passing null removes the
        // restriction, so every voice passes isVoiceActive.
        interrupted = false
        val oldVoiceId = activeVoiceId
        activeVoiceId = voiceId
        if (oldVoiceId != voiceId) {
            if (voiceId != null) {
                Log.i(TAG, "重置时切换活跃voiceId: $oldVoiceId -> $voiceId")
            } else {
                Log.d(TAG, "重置时清除活跃voiceId: $oldVoiceId")
            }
        }
    }
    
    // 切换当前活跃的voiceId，取消所有旧任务
    fun switchActiveVoice(voiceId: String) {
        // Only changes the restriction: tasks for other voices notice at their next isVoiceActive
        // check and return empty audio, so nothing is stopped directly, and interrupted is left as
        // it is.
        val oldVoiceId = activeVoiceId
        activeVoiceId = voiceId
        if (oldVoiceId != null && oldVoiceId != voiceId) {
            Log.i(TAG, "切换活跃voiceId: $oldVoiceId -> $voiceId，取消所有旧任务")
        }
    }

    /**
     * 解压zip文件
     */
    @Throws(IOException::class)
    private fun extractZip(zipFile: File, targetDir: File, name: String) {
        // Everything is written under targetDir/name, which is created if needed; any exception is
        // logged and rethrown, so runDownload treats the whole download as failed.
        try {
            val outDir = File(targetDir, name)
            if (!outDir.exists()) {
                outDir.mkdirs()
            }
        
            ZipInputStream(zipFile.inputStream().buffered()).use { zipStream ->
                var entry = zipStream.nextEntry
                while (entry != null) {
                    // The archive's top folder is dropped: its files land in <targetDir>/<name>,
                    // its folders (espeak-ng-data) below it.
                    val entryName = if (entry.name.contains("/")) {
                        // For example, "pkg/model.onnx" becomes "model.onnx" and
                        // "pkg/espeak-ng-data/x" becomes "espeak-ng-data/x"; only the first path
                        // segment is removed.
                        entry.name.substring(entry.name.indexOf("/") + 1)
                    } else {
                        entry.name
                    }
                
                    // The top-folder entry itself, such as "pkg/", reduces to an empty name and is
                    // skipped.
                    if (entryName.isNotEmpty()) {
                        val outputFile = File(outDir, entryName)
                        // Rejects entries that resolve outside outDir, such as names containing
                        // "../"; the trailing separator stops a sibling folder like "voice2" from
                        // passing as "voice".
                        if (!outputFile.canonicalPath.startsWith(outDir.canonicalPath + File.separator)) {
                            throw IOException("Invalid zip entry: ${entry.name}")
                        }
                        // Parent folders are created for every file, because archives may list
                        // files before their folder entries.
                        outputFile.parentFile?.let {
                            if (!it.exists()) {
                                it.mkdirs()
                            }
                        }
                    
                        if (!entry.isDirectory) {
                            outputFile.outputStream().use { output ->
                                val buffer = ByteArray(BUFFER_SIZE)
                                var len: Int
                                // read returns -1 at the end of the current entry, so this loop
                                // copies one entry and nextEntry then moves on.
                                while (zipStream.read(buffer).also { len = it } > 0) {
                                    output.write(buffer, 0, len)
                                }
                            }
                        } else {
                            outputFile.mkdirs()
                        }
                    }
                
                    entry = zipStream.nextEntry
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "解压文件出错", e)
            throw e

        }
    }

    /**
     * 等待音频生成停止
     */
    fun waitForGenerationIdle() {
        // Polls every 50 ms for up to 3 s. It returns when the count reaches zero, on timeout, or
        // on thread interrupt, so callers cannot assume no generation is still running.
        val start = System.currentTimeMillis()
        while (generating.get() > 0 && System.currentTimeMillis() - start < 3_000)
        {
            try {
                Thread.sleep(50)
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()  // 恢复中断状态
                break
            }
        }
        // 仍在生成说明等待超时，记录日志
        if (generating.get() > 0) {
            Log.w(TAG, "等待音频生成任务完成超时，强制继续")
        }
    }

    // 取消指定voiceId的下载任务
    fun cancelDownload(voiceId: String) {
        // runDownload checks this flag between reads. The disconnect below makes a blocked read
        // throw, and because the flag is set, runDownload keeps the partial file for resume
        // instead of reporting failure.
        cancelFlags[voiceId]?.set(true)
        // 同时中断网络连接
        activeConnections[voiceId]?.let { connection ->
            try {
                connection.disconnect()
                Log.i(TAG, "已中断 $voiceId 的网络连接")
            } catch (e: Exception) {
                Log.e(TAG, "中断网络连接时出错", e)
            }
        }
        // The cancelFlags entry stays until runDownload removes it, so a new startDownload for
        // this id is ignored until that thread has finished.
        activeConnections.remove(voiceId)
        Log.i(TAG, "已发送取消下载请求: $voiceId")
    }

    // 清除当前活跃的voiceId，停止所有voice任务
    fun clearActiveVoice() {
        // With activeVoiceId at null, isVoiceActive accepts every voiceId, so running tasks of any
        // voice keep producing audio after this call.
        val oldVoiceId = activeVoiceId
        activeVoiceId = null
        if (oldVoiceId != null) {
            Log.i(TAG, "清除活跃voiceId: $oldVoiceId，所有voice任务将被停止")
        }
    }

    /**
     * 删除模型文件
     */
    fun deleteModel(voiceId: String): Boolean = synchronized(lock) {
        // Holds lock throughout, so initEngine cannot load this voice while its files are removed.
        // Returns true only if the folder existed and was fully deleted; a missing folder gives
        // false. The temp zip and info file beside the folder are not touched.
        return try {
            Log.i(TAG, "开始删除模型: $voiceId")

            // 1. 先取消正在进行的下载任务
            if (cancelFlags.containsKey(voiceId)) {
                cancelDownload(voiceId)
            }

            // 2. 如果当前正在使用此模型，先释放资源
            if (loadedVoiceId == voiceId) {
                Log.i(TAG, "当前正在使用此模型，先释放资源: $voiceId")
                //延迟等待所有正在生成或执行中的音频任务完成
                waitForGenerationIdle()

                //释放资源
                try {
                    engine?.free()
                } catch (e: Exception) {
                    Log.e(TAG, "释放TTS引擎时发生错误", e)
                }
                engine = null
                loadedVoiceId = null
            }

            // 3. 清除缓存
            voiceInfoCache.remove(voiceId)

            // 4. 删除模型目录
            val modelDir = File(modelsDir, voiceId)
            val success = if (modelDir.exists() && modelDir.isDirectory) {
                modelDir.deleteRecursively()
            } else {
                false
            }

            Log.i(TAG, "模型删除${if (success) "成功" else "失败"}: $voiceId")
            success
        } catch (e: Exception) {
            Log.e(TAG, "删除模型时发生错误: $voiceId", e)
            false
        }
    }

    /**
     * 开始下载模型
     */
    fun startDownload(
        voiceId: String,
        remoteUrl: String,
        force: Boolean = false,
        progressCallback: (Double) -> Unit,
        completionCallback: (Boolean, TTSError?) -> Unit
    ) {
        // Created before the duplicate check, so the same object is registered in the map and
        // passed to runDownload.
        val cancelFlag = AtomicBoolean(false)
        // 检查是否已经在下载中，避免重复下载
        synchronized(cancelFlags) {
            val currentTimeStamp = System.currentTimeMillis()
        // Diagnostics only: the network state is logged and never used to decide anything.
        kotlin.run {
                Log.i(TAG, "=== 下载请求开始 ===")
                Log.i(TAG, "时间戳: $currentTimeStamp")
                Log.i(TAG, "开始下载${voiceId} 模型，远程URL: $remoteUrl")
                Log.i(TAG, "开始下载${voiceId} 模型，测试1: ${cancelFlags.containsKey(voiceId)}")
                Log.i(TAG, "开始下载${voiceId} 模型，测试2: ${cancelFlags[voiceId]?.get() == true}")
                // 检查网络状态
                try {
                    val connectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
                    val activeNetworkInfo = connectivityManager.activeNetworkInfo
                    Log.i(TAG, "网络状态: ${activeNetworkInfo?.typeName} - ${activeNetworkInfo?.state}")
                    Log.i(TAG, "网络连接: ${activeNetworkInfo?.isConnected}")
                } catch (e: Exception) {
                    Log.w(TAG, "无法获取网络状态信息", e)
                }
            }

            if (cancelFlags.containsKey(voiceId)) {
                Log.i(TAG, "下载任务已存在，忽略重复调用: $voiceId")
                return  // 如果已经在下载中，直接返回，避免重复下载
            }
            Log.i(TAG, "开始下载${voiceId} 模型，测试3: 开始下载")
            cancelFlags[voiceId] = cancelFlag
        }

        // 检查模型是否已存在
        val modelDir = File(modelsDir, voiceId)
        // An existing folder counts as installed without checking its contents; success is then
        // reported on the caller's thread, not the pool.
        if (!force && modelDir.exists() && modelDir.isDirectory) {
            // 模型已存在，直接返回成功
            cancelFlags.remove(voiceId)
            Log.i(TAG, "下载失败： 检查是否已下载且不需要强制重新下载:voiceId$voiceId 模型，远程URL: $remoteUrl")
            completionCallback(true, null)
            return
        }

        // 确保modelsDir目录存在
        if (!modelsDir.exists()) {
            modelsDir.mkdirs()
        }

        val tempFile = File(modelsDir, "${voiceId}_temp.zip")
        val downloadInfoFile = File(modelsDir, "${voiceId}_download.info")

        // 如果是强制下载 删除旧文件
        if (force) {
            if (modelDir.exists()) modelDir.deleteRecursively()
            tempFile.delete()
            downloadInfoFile.delete()
        }

        // 重要：只有tempFile和downloadInfoFile同时存在时才支持断点续传
        // 如果只有其中一个存在（比如只有tempFile存在），说明是历史的孤立临时文件，删除后重新下载
        if (tempFile.exists() && !downloadInfoFile.exists()) {
            Log.i(TAG, "发现孤立的临时文件，删除并重新开始下载")
            tempFile.delete()
        }

        // Likewise, progress recorded without data cannot be resumed.
        if (!tempFile.exists() && downloadInfoFile.exists()) {
            Log.i(TAG, "发现孤立的downloadInfoFile文件，删除并重新开始下载")
            downloadInfoFile.delete()
        }

        // Download, extraction and both callbacks run on a pool thread, not on the caller's
        // thread.
        executor.execute {
            runDownload(
                cancelFlag = cancelFlag,
                voiceId = voiceId,
                tempFile = tempFile,
                downloadInfoFile = downloadInfoFile,
                remoteUrl = remoteUrl,
                progressCallback = progressCallback,
                modelsDir = modelsDir,
                completionCallback = completionCallback,
                modelDir = modelDir
            )
        }
    }

    /**
     * Downloads into tempFile, resuming with an HTTP Range header when the info file records
     * progress, then extracts to modelsDir/voiceId and reports success through completionCallback.
     * A cancel through cancelFlag keeps the partial data and ends without any callback. Other
     * errors delete the partial data and report DOWNLOAD_FAILED.
     */
    private fun runDownload(
        cancelFlag: AtomicBoolean,
        voiceId: String,
        tempFile: File,
        downloadInfoFile: File,
        remoteUrl: String,
        progressCallback: (Double) -> Unit,
        modelsDir: File,
        completionCallback: (Boolean, TTSError?) -> Unit,
        modelDir: File
    ) {
        // 检查是否被取消
        if (cancelFlag.get()) {
            // A cancel that lands between startDownload and this thread starting ends here with no
            // callback.
            Log.i(TAG, "下载任务在启动前已被取消: $voiceId")
            cancelFlags.remove(voiceId)
            return
        }

        var connection: HttpURLConnection? = null
        var downloaded: Long = 0
        var lastSaved: Long = System.currentTimeMillis()
        val downloadStartTime = TimeSource.Monotonic.markNow()
        var contentLength: Long = 0L

        try {
            // 获取断点续传信息
            if (tempFile.exists() && downloadInfoFile.exists()) {
                try {
                    // 文件需包含2行：第一行是contentLength，第二行是downloaded，无法解析的数字按0处理
                    val content = downloadInfoFile.readLines()
                    if (content.size >= 2) {
                        // For example, "52428800\n1048576" resumes at byte 1048576 of 52428800.
                        contentLength = content[0].toLongOrNull() ?: 0L
                        downloaded = content[1].toLongOrNull() ?: 0L
                        Log.i(TAG, "断点续传：已下载 $downloaded / $contentLength 字节")
                    } else {
                        // 文件格式无效，当作不存在处理
                        contentLength = 0L
                        downloaded = 0L
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "读取下载信息文件失败", e)
                    // 发生异常，当作不存在处理，删除文件并重新开始下载
                    tempFile.delete()
                    downloadInfoFile.delete()
                    contentLength = 0L
                    downloaded = 0L
                }
            }

            // 创建连接
            val url = URL(remoteUrl)
            Log.i(TAG, "创建连接到URL: $remoteUrl")
            Log.i(TAG, "URL主机: ${url.host}, 端口: ${url.port}, 协议: ${url.protocol}")
            val conn = url.openConnection() as HttpURLConnection
            connection = conn
            // 15 s both for connecting and for each wait on a read; a longer stall throws an
            // IOException that is neither the cancel message nor a flagged cancel, so it counts as
            // a failure.
            conn.connectTimeout = 15000
            conn.readTimeout = 15000

            Log.i(TAG, "连接类型: ${conn.javaClass.simpleName}")
            Log.i(TAG, "是否为HTTPS连接: ${conn is HttpsURLConnection}")

            // 注册连接到activeConnections，用于中断
            activeConnections[voiceId] = conn

            // 设置Range头用于断点续传
            if (downloaded > 0) {
                // Asks the server for only the bytes after the ones already saved.
                conn.setRequestProperty("Range", "bytes=$downloaded-")
                Log.i(TAG, "设置断点续传Range: bytes=$downloaded-")
            }

            // 获取文件大小
            if (contentLength <= 0) {
                Log.i(TAG, "开始获取文件大小...")
                try {
                    conn.connect()
                    Log.i(TAG, "连接建立成功")
                    Log.i(TAG, "HTTP响应: ${conn.responseCode} ${conn.responseMessage}")
                    // HttpURLConnection gives -1 when the length header is missing or exceeds the
                    // Int range, which leads to the IOException below.
                    contentLength = conn.contentLength.toLong()
                    Log.i(TAG, "获取到文件大小: $contentLength 字节")
                    Log.i(TAG, "Content-Type: ${conn.contentType}")
                    Log.i(TAG, "Content-Encoding: ${conn.contentEncoding}")
                } catch (e: Exception) {
                    Log.e(TAG, "连接过程中发生异常", e)
                    throw e
                }

                // 保存文件大小到下载信息文件
                if (contentLength > 0) {
                    // Records the total together with the current offset, so a later run can
                    // resume even if this one stops before the first periodic save.
                    downloadInfoFile.writeText("$contentLength\n$downloaded")
                } else {
                    val responseCode = conn.responseCode
                    val responseMessage = conn.responseMessage
                    Log.e(TAG, "获取文件大小失败: responseCode=$responseCode, responseMessage=$responseMessage, contentLength=${conn.contentLength}")
                    throw IOException("无法获取文件大小: HTTP $responseCode $responseMessage, URL: $remoteUrl")
                }
            }

            // 下载文件
            // 服务器未返回206时内容从头开始，覆盖临时文件
            if (downloaded > 0 && conn.responseCode != HttpURLConnection.HTTP_PARTIAL) {
                // Example: resuming at 1048576 while the server answers 200 resets the offset to
                // 0, and the file below is opened in truncate mode.
                downloaded = 0
            }
            conn.inputStream.use { input ->

                BufferedOutputStream(FileOutputStream(tempFile, downloaded > 0), 65536).use { output ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    var bytesRead: Int

                    // 立即报告当前进度
                    if (downloaded > 0) {
                        // Shows resumed progress before new bytes arrive, e.g. 1048576 / 52428800
                        // gives 0.02.
                        progressCallback(downloaded.toDouble() / contentLength)
                    }

                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        // 检查是否被取消
                        if (cancelFlag.get()) {
                            Log.i(TAG, "下载已取消，已下载 $downloaded / $contentLength 字节")
                            // 保存下载信息，支持断点续传
                            downloadInfoFile.writeText("$contentLength\n$downloaded")
                            // The catch block matches this exact message text to tell a user
                            // cancel from a failure.
                            throw IOException("下载已取消")
                        }

                        output.write(buffer, 0, bytesRead)
                        downloaded += bytesRead

                        // 更新进度
                        progressCallback(downloaded.toDouble() / contentLength)

                        // 定期保存下载信息
                        val now = System.currentTimeMillis()
                        // The buffer is flushed before the offset is saved, so the saved offset
                        // never counts bytes still held in memory; saves happen at most every 5 s.
                        if (now - lastSaved > 5000) { // 5秒保存一次
                            output.flush()
                            downloadInfoFile.writeText("$contentLength\n$downloaded")
                            lastSaved = now
                        }
                    }

                    // 确保缓冲数据都写入文件
                    output.flush()
                }
            }

            val downloadEndTime = TimeSource.Monotonic.markNow()
            val downloadMs = (downloadEndTime - downloadStartTime).inWholeMilliseconds
            Log.i(TAG, "【下载时间统计】从开始下载到下载完成时间: ${downloadMs / 1000.0} 秒")

            // 解压之前，先删除downloadInfoFile
            downloadInfoFile.delete()

            // 解压文件
            val extractStartTime = TimeSource.Monotonic.markNow()
            extractZip(tempFile, modelsDir, voiceId)
            val extractEndTime = TimeSource.Monotonic.markNow()
            val extractMs = (extractEndTime - extractStartTime).inWholeMilliseconds
            Log.i(TAG, "【下载时间统计】从下载完成到解压完成时间: ${extractMs / 1000.0} 秒")
            val totalMs = (extractEndTime - downloadStartTime).inWholeMilliseconds
            Log.i(TAG, "【下载时间统计】总共时长: ${totalMs / 1000.0} 秒")

            // 删除临时文件
            tempFile.delete()
            // downloadInfoFile已经在解压前删除了
            // 清除缓存
            voiceInfoCache.remove(voiceId)
            // 清除下载标志和连接
            cancelFlags.remove(voiceId)
            activeConnections.remove(voiceId)
            // 延迟一小段时间
            Thread.sleep(500)
            completionCallback(true, null)

        } catch (e: Exception) {
            Log.e(TAG, "下载模型处理", e)
            // 检查是否是用户取消导致的异常
            val isUserCancelled = e is IOException && e.message?.contains("下载已取消") == true
            // 下载失败，删除所有的下载文件
            val isDownloadFailed = !cancelFlag.get() && !isUserCancelled
            if (isDownloadFailed) {
                if (modelDir.exists() && modelDir.isDirectory) {
                    modelDir.deleteRecursively()
                }
                //删除零时文件
                if (tempFile.exists()) {
                    Log.i(TAG, "下载失败删除历史文件tempFile")
                    tempFile.delete()
                }
                //删除记录文件
                if (downloadInfoFile.exists()) {
                    Log.i(TAG, "下载失败删除历史文件downloadInfoFile")
                    downloadInfoFile.delete()
                }

                if (contentLength > 0 && downloaded > 0) {
                    // 更新断点续传信息
                    try {
                        downloadInfoFile.writeText("$contentLength\n$downloaded")
                    } catch (ex: Exception) {
                        Log.e(TAG, "更新下载信息文件失败", ex)
                    }
                }

                cancelFlags.remove(voiceId)
                activeConnections.remove(voiceId)
                completionCallback(false, TTSError.DOWNLOAD_FAILED)
            } else {
                // 用户取消下载，保持当前进度，支持断点续传
                // 保存下载信息用于断点续传
                if (contentLength > 0 && downloaded > 0) {
                    try {
                        downloadInfoFile.writeText("$contentLength\n$downloaded")
                    } catch (ex: Exception) {
                        Log.e(TAG, "更新下载信息文件失败", ex)
                    }
                }
                // 清除下载标志和连接，表示下载已结束（虽然被用户取消了）
                cancelFlags.remove(voiceId)
                activeConnections.remove(voiceId)
                // 不标记为错误，不回调，让UI保持当前状态（用户主动取消）
                Log.i(TAG, "用户取消下载，不回调错误: $voiceId")
            }
        } finally {
            // Runs on every path, including the returns inside try.
            connection?.disconnect()
        }
    }

    /**
     * Synthesizes text with the engine for voiceId and returns its samples and sample rate. Every
     * skip, interruption, timeout or error returns an empty FloatArray at 16000 Hz instead of
     * throwing, so callers detect failure by zero length. The isVoiceActive and interrupted checks
     * are repeated before waiting, after loading, and before and after synthesis, because other
     * threads can change either at any moment.
     */
    fun generateAudio(
        text: String,
        voiceId: String,
        speed: Float
    ): TTSAudioData {
        try {
            // 检查voice任务是否仍然有效
            if (!isVoiceActive(voiceId)) {
                Log.d(TAG, "Voice任务已失效，跳过处理: voiceId=$voiceId, text=$text")
                return TTSAudioData(FloatArray(0), 16000)
            }
            
            // 检查中断标志
            if (interrupted) {
                Log.d(TAG, "音频生成被中断，停止处理: $text")
                return TTSAudioData(FloatArray(0), 16000)
            }
            
            // 检查是否正在切换引擎
            if (switching.get()) {
                Log.d(TAG, "引擎正在切换中，等待完成: $text")
                // 等待切换完成，同时检查voice任务状态
                val startTime = System.currentTimeMillis()
                // Waits in 100 ms steps for up to 5 s; if the engine is still switching after
                // that, empty audio is returned rather than queueing behind lock.
                while (switching.get() && System.currentTimeMillis() - startTime < 5000) {
                    // 检查voice任务是否仍然有效
                    if (!isVoiceActive(voiceId)) {
                        Log.d(TAG, "等待引擎切换时发现voice任务已失效: voiceId=$voiceId")
                        return TTSAudioData(FloatArray(0), 16000)
                    }
                    try {
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                        return TTSAudioData(FloatArray(0), 16000)
                    }
                }
                if (switching.get()) {
                    Log.w(TAG, "等待引擎切换完成超时: $text")
                    return TTSAudioData(FloatArray(0), 16000)
                }
            }
            
            // 再次检查voice任务是否仍然有效（可能在等待过程中已失效）
            if (!isVoiceActive(voiceId)) {
                Log.d(TAG, "等待后发现voice任务已失效: voiceId=$voiceId, text=$text")
                return TTSAudioData(FloatArray(0), 16000)
            }
            
            // Counted before initEngine, so waiters see this task while it loads the engine; the
            // finally block below undoes the count on every exit.
            generating.incrementAndGet()
            try {
                // 初始化引擎
                initEngine(voiceId)
                
                // 再次检查voice任务是否仍然有效（初始化后可能已失效）
                if (!isVoiceActive(voiceId)) {
                    Log.d(TAG, "初始化后发现voice任务已失效: voiceId=$voiceId, text=$text")
                    return TTSAudioData(FloatArray(0), 16000)
                }
                
                // 再次检查中断标志
                if (interrupted) {
                    Log.d(TAG, "音频生成在初始化后被中断，停止处理: $text")
                    return TTSAudioData(FloatArray(0), 16000)
                }

                // The engine is copied under lock and used outside it; deleteModel, initEngine and
                // release rely on the generating count and waitForGenerationIdle before freeing
                // it.
                val localEngine = synchronized(lock) { engine ?: throw IllegalStateException("TTS not initialized") }
                val startTime = TimeSource.Monotonic.markNow()

                //再次检查，执行前确认voiceId仍然有效
                if (!isVoiceActive(voiceId)) {
                    Log.d(TAG, "执行前发现voice任务已失效: voiceId=$voiceId, text=$text")
                    return TTSAudioData(FloatArray(0), 16000)
                }
                
                if (interrupted) {
                    Log.d(TAG, "音频生成在执行前被中断，停止处理: $text")
                    return TTSAudioData(FloatArray(0), 16000)
                }

                val audioTemp = try {
                    // Speaker id 0 is always used; speed is passed through unchanged.
                    localEngine.generate(text = text, sid = 0, speed = speed)
                } catch (e: Exception) {
                    Log.e(TAG, "TTS引擎生成音频时发生错误: $text", e)
                    throw e
                }

                // 生成完成后再次检查，如果已被中断或voice任务已失效，丢弃结果
                if (!isVoiceActive(voiceId)) {
                    Log.d(TAG, "音频生成完成后发现voice任务已失效，丢弃结果: voiceId=$voiceId, text=$text")
                    return TTSAudioData(FloatArray(0), 16000)
                }
                
                if (interrupted) {
                    Log.d(TAG, "音频生成完成后检测到中断，丢弃结果: $text")
                    return TTSAudioData(FloatArray(0), 16000)
                }
                
                // Measures synthesis only, starting after the engine was loaded.
                val audioDuration = startTime.elapsedNow().inWholeMilliseconds
                Log.d(TAG, "\u2b07\ufe0f音频生成成功: voiceId=$voiceId, 处理时间=${audioDuration.toFloat() / 1000.0}秒, text=$text")
                return TTSAudioData(audioTemp.samples, audioTemp.sampleRate)
            } finally {
                generating.decrementAndGet()
                // Counts down any pending interruptAndAwait latch; every finishing task does this,
                // whether or not an interrupt was requested.
                latch?.countDown()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error generating audio for voiceId=$voiceId, text: $text", e)
            return TTSAudioData(floatArrayOf(), 16000)
        }
    }

    // 获取可用的声音列表
    fun listVoices(language: String): List<VoiceInfo> {
        // Scans each subfolder of modelsDir; folders that fail the loadVoiceInfo checks, such as
        // one lacking an .onnx file, are left out. "all" returns every voice; any other value must
        // equal the prefix that loadVoiceInfo derives.
        val voices = mutableListOf<VoiceInfo>()
        try {
            // 遍历模型目录，查找所有声音模型
            if (modelsDir.exists() && modelsDir.isDirectory) {
                modelsDir.listFiles { file -> file.isDirectory }?.forEach { dir ->
                    val voiceId = dir.name
                    try {
                        val voiceInfo = loadVoiceInfo(voiceId)
                        voices.add(voiceInfo)
                    } catch (e: Exception) {
                        Log.e(TAG, "Error getting voice info for $voiceId", e)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error getting available voices", e)
        }
        return voices.filter { it.language == language || language == "all" }
    }

    /**
     * Only modelDir, modelName and dataDir carry values, each built from modelsDir plus the
     * relative paths that loadVoiceInfo stored.
     */
    fun createOfflineTtsConfig(voiceInfo: VoiceInfo): OfflineTtsConfig {
        return getOfflineTtsConfig(
            modelDir = "${modelsDir.path}/${voiceInfo.modelDir}",
            modelName = "${voiceInfo.modelName}",
            acousticModelName = "",     // 声模型
            vocoder = "",               // 声码
            voices = "",                // 多发音人（voice_and_lang.json）
            lexicon = "",               // 词典文件（中文）
            dataDir = "${modelsDir.path}/${voiceInfo.dataDir}",     // espeak-ng-data
            dictDir = "",               // 词表文件
            ruleFsts = "",              // 韵律规则
            ruleFars = ""               // 韵律规则压缩
        )
    }

    // 获取正在下载的voices
    fun getDownloadingVoiceIds(): List<String> {
        // A snapshot of registered downloads, which includes cancelled ones whose thread has not
        // yet cleaned up.
        return cancelFlags.keys.toList()
    }

    /**
     * Derives VoiceInfo from the folder layout and caches it. Throws IllegalStateException when
     * the folder, an .onnx file or espeak-ng-data is missing; such failures are not cached, so a
     * later call checks again.
     */
    fun loadVoiceInfo(voiceId: String): VoiceInfo {
        voiceInfoCache[voiceId]?.let { return it }

        val modelDir = File(modelsDir, voiceId)
        if (!modelDir.exists() || !modelDir.isDirectory) {
            throw IllegalStateException("Voice directory not found: $voiceId")
        }

        // 查找模型文件
        val modelFiles = modelDir.listFiles { file -> file.extension == "onnx" }
        if (modelFiles.isNullOrEmpty()) {
            throw IllegalStateException("No .onnx model file found in voice directory: $voiceId")
        }

        // 查找espeak-ng-data目录
        val dataDir = File(modelDir, "espeak-ng-data")
        if (!dataDir.exists() || !dataDir.isDirectory) {
            throw IllegalStateException("espeak-ng-data directory not found in voice directory: $voiceId")
        }

        // 从voiceId中提取语言代码（假设voiceId格式为lang_model）
        val language = voiceId.split("_").firstOrNull() ?: "auto"

        // 获取模型文件名
        val modelName = modelFiles[0].name

        val dirName = voiceId
        // Both paths are relative to modelsDir, which createOfflineTtsConfig prefixes.
        val dataName = "$voiceId/espeak-ng-data"

        val voiceInfo = VoiceInfo(
            voiceId = voiceId,
            language = language,
            modelDir = dirName,
            modelName = modelName,
            dataDir = dataName,
            engineType = TTSEngineType.SHERPA
        )
        voiceInfoCache[voiceId] = voiceInfo
        return voiceInfo
    }

    /**
     * Builds the engine for voiceId under lock, reusing it when that voice is already loaded.
     * Exceptions are logged and leave engine null rather than propagating to generateAudio.
     */
    private fun initEngine(voiceId: String): Unit = synchronized(lock) {
        if (engine != null && loadedVoiceId == voiceId) return
        // 已中断时不创建引擎，调用方会返回空音频
        if (interrupted) return

        try {
            // generateAudio calls that arrive meanwhile poll this flag instead of waiting on lock.
            switching.set(true)
            val t2 = TimeSource.Monotonic.markNow()
            // 如果已经有引擎实例，先释放
            if (engine != null) {
                Log.i(TAG, "音频不同释放老的TTS实例: $loadedVoiceId -> $voiceId")
                // 在释放前等待所有正在生成或执行中的音频任务完成（不计调用方自身）
                generating.decrementAndGet()
                waitForGenerationIdle()
                generating.incrementAndGet()
                // 现在可以安全地释放
                val oldEngine = engine
                engine = null
                loadedVoiceId = null
                try {
                    oldEngine?.free()
                    // 强制垃圾回收
                    System.gc()
                    // 等待一小段时间
                    Thread.sleep(100)
                } catch (e: Exception) {
                    Log.e(TAG, "释放旧TTS引擎时发生错误", e)
                }
            }
            val t3 = TimeSource.Monotonic.markNow()
            Log.e(TAG, "\u2b06\ufe0fpoint1\ufe0f处理时间${(t3 - t2).inWholeMilliseconds} ms")


            // 获取声音模型信息
            val voiceInfo = loadVoiceInfo(voiceId)

            val t4 = TimeSource.Monotonic.markNow()
            Log.e(TAG, "\u2b06\ufe0f\ufe0fpoint2 处理时间${(t4 - t3).inWholeMilliseconds} ms")


            // 创建TTS配置
            val ttsConfig = createOfflineTtsConfig(voiceInfo)
            Log.i(TAG, "初始化tts引擎")
            Log.i(TAG, "modelName:${voiceInfo.modelName}")
            Log.i(TAG, "modelDir:${voiceInfo.modelDir}")
            Log.i(TAG, "dataDir:${voiceInfo.dataDir}")
            Log.e(TAG, "\u2b06\ufe0f\ufe0fpoint3 处理时间${(TimeSource.Monotonic.markNow() - t4).inWholeMilliseconds} ms")

            // 创建TTS引擎
            engine = OfflineTts(null, ttsConfig)
            loadedVoiceId = voiceId
            Log.e(TAG, "\u2b06\ufe0f\ufe0fpoint4 处理时间${(TimeSource.Monotonic.markNow() - t3).inWholeMilliseconds} ms")

            val totalTime = t2.elapsedNow().inWholeMilliseconds.toFloat()
            Log.e(TAG, "\u2b07\ufe0f处理时间${totalTime} ms")
            Log.i(TAG, "TTS initialized  with voiceId: $voiceId, ms sample rate: ${engine?.sampleRate()}")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize TTS with voiceId: $voiceId", e)
            // 初始化失败时清理状态
            engine = null
            loadedVoiceId = null
            switching.set(false)
        } finally {
            // 无论初始化是否成功，都重置switching标志
            switching.set(false)
        }
    }


    // 中断所有 generateAudio 的执行并等待完成
    fun interruptAndAwait(timeoutSeconds: Long = 10): Boolean {
        // Sets interrupted, which stays set until resetInterrupt, then waits for running
        // generateAudio calls. Returns true at once when none is running; otherwise it returns
        // true if the latch is counted down within timeoutSeconds, and false on timeout or thread
        // interrupt.
        Log.d(TAG, "开始中断所有音频生成任务")
        interrupted = true
        
        // Published before generating is read, so a task that finishes in between still counts it
        // down.
        val newLatch = CountDownLatch(1)
        latch = newLatch
        // 检查是否有正在生成的音频
        if (generating.get() == 0) {
            // When idle, the latch is dropped and this returns true at once.
            latch = null
            Log.d(TAG, "没有活动的音频生成任务，立即返回")
            return true
        }
        
        return try {
            val completed = newLatch.await(timeoutSeconds, TimeUnit.SECONDS)
            if (completed) {
                Log.d(TAG, "所有音频生成任务已成功停止")
            } else {
                Log.w(TAG, "等待音频生成任务停止超时 ($timeoutSeconds 秒)")
            }
            completed
        } catch (e: InterruptedException) {
            Log.e(TAG, "等待音频生成任务停止被中断", e)
            Thread.currentThread().interrupt()
            false
        } finally {
            // Cleared so later task completions no longer touch this latch.
            latch = null
        }
    }
    
    /**
     * 检查voice任务是否仍然有效
     * @param voiceId 要检查的voiceId
     * @return true如果voice任务仍然有效，false如果已被取消
     */
    fun isVoiceActive(voiceId: String): Boolean {
        // Reads the volatile field once, so both comparisons use the same value.
        val currentActiveVoiceId = activeVoiceId
        return currentActiveVoiceId == null || currentActiveVoiceId == voiceId
    }
    
    // 释放 TTS 生成器资源
    fun release() = synchronized(lock) {
        // Holds lock for the whole teardown, so no engine load or deleteModel runs meanwhile. The
        // order is: interrupt tasks, block engine switching, wait for running syntheses, free the
        // engine, cancel downloads, then stop the pool.
        try {
            Log.i(TAG, "开始释放TTS生成器资源")

            // 首先中断所有任务
            interruptAndAwait(5)
            
            // 清理voiceId和引擎（提前清理，防止重新初始化）
            activeVoiceId = null
            switching.set(true)
            
            // 等待所有正在生成或执行中的音频任务完成
            // 必须在释放引擎之前等待，确保没有任务在使用引擎
            waitForGenerationIdle()

            // 释放TTS引擎资源
            engine?.let {
                Log.i(TAG, "释放TTS引擎实例")
                try {
                    it.free()
                } catch (e: Exception) {
                    Log.e(TAG, "释放TTS引擎时发生错误", e)
                }
                engine = null
                loadedVoiceId = null
            }

            // 取消所有下载并清理缓存
            cancelFlags.keys.toList().forEach {
                // Each cancel disconnects its socket; since the map is cleared right after, the
                // finishing runDownload threads find no entry left to remove.
                cancelDownload(it)
            }
            cancelFlags.clear()
            voiceInfoCache.clear()

            // 关闭线程池
            try {
                executor.shutdown()
                // Download threads get 2 s to end before shutdownNow interrupts them.
                if (!executor.awaitTermination(2, TimeUnit.SECONDS)) {
                    executor.shutdownNow()
                }
            } catch (e: InterruptedException) {
                executor.shutdownNow()
                Thread.currentThread().interrupt()
            }

            Log.i(TAG, "TTS生成器资源释放完成")
        } catch (e: Exception) {
            Log.e(TAG, "Error releasing TTS generator", e)
        } finally {
            // 确保switching标志被重置，即使发生异常
            switching.set(false)
        }
    }
}
