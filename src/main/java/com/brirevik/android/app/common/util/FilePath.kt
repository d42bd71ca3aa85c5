/*
 * Works out where the app keeps files on device storage and returns each location as a String.
 * Most getters take a root directory from the MyApp context, add the fixed app folder name and
 * sub-directory names through PathUtils.createFilePath, and return the result. getFilesRootDir and
 * getCacheRootDir choose the root by mode and switch to the external app directories only when
 * external storage is mounted. getFilesPath or getCachePath then builds the full path. The object
 * holds no mutable state.
 */
package com.brirevik.android.app.common.util

import androidx.annotation.Keep
import android.content.Context
import android.os.Environment
import android.text.TextUtils
import app.storage.StorageConfig
import app.user.UserSession
import com.brirevik.android.app.application.MyApp
import java.io.File
import java.io.IOException
object FilePath {
    const val BOOK_DIR = "book"
    const val TMP_DIR = "tmp"
    const val PRELOAD_PHOTOS_DIR = "preLoadPhotos"
    const val TEST_DIR = "test"
    const val AD_DIR = "ad"
    const val VIDEO_DIR = "video"
    const val PLUG_DIR = "plug"
    
    const val DOWNLOAD_IMG_DIR = "download_img"
    const val MODE_INTERNAL = 1
    const val MODE_EXTERNAL = 2
    const val MODE_AUTO = 3
    const val APP_DIR_NAME = "brirevik"
    const val COVER_DIR = "cover"
    const val HIDDEN_CACHE_DIR = ".cache"
    private const val BOOKS_DIR = "books"
    private const val NEW_BOOKS_DIR = "new_books"
    private const val COMIC_BOOKS_DIR = "comic_books"
    private const val LOCAL_BOOKS_DIR = "local_books"
    private const val COVERS_DIR = "covers"    // 已有cover_dir
    private const val IMAGES_DIR = "images"
    private const val FONT_DIR = "font"
    private const val HOTFIX_DIR = "hotfix"
    private const val PATCH_DIR = "patch"

    const val DOWNLOAD_DIR = "download"

    private const val LOG_DIR = "log"
    private const val BEHAVIOR_DIR = "behavior"
    private const val  ERROR_DIR = "error"
    private const val APP_DIR = "app"
    private const val ADVERT_DIR = "advert"
    private const val NETWORK_DIR = "network"

    // 缓存子目录常量
    private const val CACHE_SUBDIR = "cache"
    private const val DIR_CACHE_DIR = "dirCache"
    private const val USER_CACHE_DIR = "userCache"

    @JvmStatic
    @Keep
    fun getExternalFilesDirectory(type: String?): File? {
        return getAppContext().getExternalFilesDir(type)
    }

    @JvmStatic
    @Keep
    fun getExternalCacheDirectory(): File? {
        return getAppContext().externalCacheDir
    }
    
    fun getAppContext(): Context {
        return MyApp.getInstance()
    }
    
    /**
     * Concatenates the parts onto path with no separator of its own, so callers pass
     * File.separator as a part; for example joinPath("books", "/", "42") gives "books/42".
     */
    fun joinPath(path: String, vararg parts: String): String {
        return parts.fold(path) { result, part -> result + part }
    }

    fun getHotfixPatchPath(): String {
        // Produces a relative string that ends in a separator; getHotfixPath passes it as a single
        // sub-directory, so the separators inside it become part of the files path.
        return joinPath(HOTFIX_DIR, File.separator, PATCH_DIR, File.separator, "86", File.separator)
    }

    fun getHotfixPath(): String {
        return getFilesPath(*arrayOf(getHotfixPatchPath()))
    }

    /**
     * Returns path unchanged if anything exists there, a file or a directory, and null otherwise.
     */
    fun validPathOrNull(path: String): String? {
        return if (fileExists(path)) path else null
    }

    fun getTmpFilePath(filename: String): String {
        // getTmpDir gets its path from getCachePath, which appends no separator of its own, hence
        // the explicit separator before filename.
        return getTmpDir() + File.separator + filename
    }

    fun getBooksDir(): String {
        return getFilesPath(*arrayOf(BOOK_DIR), mode = MODE_EXTERNAL)
    }

    fun getBookDir(skuId: String): String {
        // books/<skuId> is built with joinPath and passed as one element, and autoCreate adds a
        // trailing separator.
        return getFilesPath(*arrayOf(joinPath(BOOKS_DIR, File.separator, skuId)), mode = MODE_EXTERNAL, autoCreate = true)
    }

    fun getFontDir(): String {
        return getFilesPath(*arrayOf(FONT_DIR), mode = MODE_EXTERNAL, autoCreate = true)
    }

    fun getBrirevikRootDir(): String {
        // With no sub-directories this is the files root plus the app folder name and a trailing
        // separator.
        return getFilesPath(mode = MODE_EXTERNAL, autoCreate = true)
    }

    fun getNetworkCacheDir(): String {
        return getFilesPath(NETWORK_DIR, CACHE_SUBDIR, mode = MODE_EXTERNAL)
    }

    fun getNetworkDirCacheDir(bookId: String): String {
        // An empty bookId yields network/dirCache; otherwise dirCache/<bookId> is joined with a
        // literal slash rather than File.separator.
        val bookIdPath = if (!TextUtils.isEmpty(bookId)) {
            joinPath(joinPath(DIR_CACHE_DIR, "/"), bookId)
        } else {
            DIR_CACHE_DIR
        }
        return getFilesPath(NETWORK_DIR, bookIdPath, mode = MODE_EXTERNAL)
    }

    fun getNetworkUserCacheDir(bookId: String): String {
        // The UserSession user id is always a segment, giving userCache/<userId>/<bookId>; with an
        // empty bookId the user directory itself is used.
        val userIdPath = joinPath(joinPath(USER_CACHE_DIR, File.separator), UserSession.getUserId())
        val bookIdPath = if (!TextUtils.isEmpty(bookId)) {
            joinPath(joinPath(userIdPath, File.separator), bookId)
        } else {
            userIdPath
        }
        return getFilesPath(NETWORK_DIR, bookIdPath, mode = MODE_EXTERNAL)
    }

    fun getAppFilesDir(): String {
        // Unlike getFilesPath, this adds no app folder name, only a trailing separator, and falls
        // back to StorageConfig's files path only when the MODE_EXTERNAL root is null.
        return getFilesRootDir(MODE_EXTERNAL)?.let { joinPath(it.path, File.separator) } ?:
        StorageConfig.getFilesDirPath()
    }

    fun getNewBooksDir(): String {
        // Keyed by the current session user id, whereas getNewBookDir takes the user id as an
        // argument.
        return getFilesPath(*arrayOf(joinPath(NEW_BOOKS_DIR, File.separator, UserSession.getUserId())), mode = MODE_EXTERNAL, autoCreate = true)
    }

    fun getNewBookDir(userId: String, skuId: String): String {
        return getFilesPath(*arrayOf(joinPath(NEW_BOOKS_DIR, File.separator, userId, File.separator, skuId)), mode = MODE_EXTERNAL, autoCreate = true)
    }

    // Local books directory
    fun getLocalBooksDir(): String {
        return getFilesPath(LOCAL_BOOKS_DIR, mode = MODE_EXTERNAL, autoCreate = true)
    }
    
    fun getLocalBookCoverDir(bookId: String): String {
        // Each argument is a separate segment, giving local_books/<bookId>/covers under the app
        // folder.
        return getFilesPath(LOCAL_BOOKS_DIR, bookId, COVERS_DIR, mode = MODE_EXTERNAL, autoCreate = true)
    }
    
    fun getLocalBookImageDir(bookId: String): String {
        return getFilesPath(LOCAL_BOOKS_DIR, bookId, IMAGES_DIR, mode = MODE_EXTERNAL, autoCreate = true)
    }

    fun getPicturesDir(): String {
        // Uses the Pictures directory inside the app's external files without the app folder name;
        // getExternalFilesDir can return null when external storage is unavailable.
        return PathUtils.createFilePath(getExternalFilesDirectory(Environment.DIRECTORY_PICTURES))
    }

    fun getComicBooksDir(): String {
        return getFilesPath(*arrayOf(COMIC_BOOKS_DIR), mode = MODE_EXTERNAL, autoCreate = true)
    }

    fun getCoverDir(): String {
        return getCachePath(arrayOf(COVER_DIR))
    }

    fun getDownloadDir(): String {
        // No mode is given, so the root follows MODE_AUTO: external files when storage is mounted,
        // internal otherwise.
        return getFilesPath(*arrayOf(DOWNLOAD_DIR), autoCreate = true)
    }

    fun getDownloadImgDir(): String {
        return getFilesPath(*arrayOf(DOWNLOAD_IMG_DIR), mode = MODE_EXTERNAL, autoCreate = true)
    }

    fun getErrorLogDir(): String {
        // The log getters pass no autoCreate, so their paths carry no trailing separator.
        return getFilesPath(*arrayOf(LOG_DIR, ERROR_DIR))
    }

    fun getAppLogDir(): String {
        return getFilesPath(*arrayOf(LOG_DIR, joinPath(BEHAVIOR_DIR, File.separator, APP_DIR)))
    }

    fun getAdvertLogDir(): String {
        return getFilesPath(*arrayOf(LOG_DIR, joinPath(BEHAVIOR_DIR, File.separator, ADVERT_DIR)))
    }

    fun getCacheDir2(): String {
        return getFilesPath(HIDDEN_CACHE_DIR, mode = MODE_EXTERNAL,autoCreate = true)
    }
    
    fun noOp(){

    }

    /**
     * MODE_INTERNAL, MODE_AUTO and any unknown value all take the else branch, so they behave the
     * same here.
     */
    fun getFilesRootDir(mode: Int = MODE_AUTO): File? {
        // MODE_EXTERNAL 固定使用内部目录，其余模式在外部存储可写时使用外部目录
        return when (mode) {
            MODE_EXTERNAL -> getAppContext().filesDir
            else -> if (isExternalStorageWritable()) getAppContext().getExternalFilesDir(null) else getAppContext().filesDir
        }
    }
    
    fun getFilesPath(vararg subDirs: String, mode: Int = MODE_AUTO, autoCreate: Boolean = false): String {
        val path = PathUtils.createFilePath(getFilesRootDir(mode), getAppFolderName(), *subDirs)
        // Here autoCreate only decides whether a trailing separator is appended.
        return joinPath(path, if (autoCreate) File.separator else "")
    }

    fun getAppRootPath(mode: Int = MODE_AUTO, withSeparator: Boolean = false): String {
        // Uses the same root selection as getFilesPath with no sub-directories; withSeparator
        // plays the part that autoCreate plays there.
        val path = PathUtils.createFilePath(getFilesRootDir(mode), getAppFolderName())
        return joinPath(path, if (withSeparator) File.separator else "")
    }

    fun getDownloadsDir(): String? {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)?.path
    }

    fun getCameraDir(): String {
        // Builds DCIM/Camera under StorageConfig.EXTERNAL_ROOT with literal slashes, independent
        // of the app context.
        return PathUtils.createFilePath(StorageConfig.EXTERNAL_ROOT + "/" + Environment.DIRECTORY_DCIM + "/Camera")
    }

    fun getTmpDir(): String {
        return getCachePath(arrayOf(TMP_DIR), mode = MODE_AUTO)
    }

    fun getPreLoadPhotosDir(): String {
        return getCachePath(arrayOf(TMP_DIR, PRELOAD_PHOTOS_DIR), mode = MODE_AUTO)
    }

    fun getTestDir(): String {
        // MODE_INTERNAL also falls into the else branch of getCacheRootDir, so this follows the
        // same storage check as MODE_AUTO.
        return getCachePath(arrayOf(TEST_DIR), mode = MODE_INTERNAL)
    }
    
    fun getAdVideoDir(): String {
        // getCachePath adds no separator of its own, so one is appended here for callers that
        // concatenate file names.
        return getCachePath(arrayOf(AD_DIR, VIDEO_DIR), mode = MODE_AUTO) + File.separator
    }

    fun getAdDir(): String {
        return getCachePath(arrayOf(AD_DIR), mode = MODE_AUTO) + File.separator
    }

    private fun getAppFolderName(): String {
        return APP_DIR_NAME
    }

    fun isExternalStorageWritable(): Boolean {
        // Only MEDIA_MOUNTED counts as writable, so a read-only mount returns false, unlike
        // isExternalStorageReadable.
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    // 处理缓存相关路径
    private fun getCachePath(subDirs: Array<String>, mode: Int = MODE_AUTO): String {
        val rootDir =  getCacheRootDir(mode)
        return PathUtils.createFilePath(rootDir, getAppFolderName(), *subDirs)
    }

    fun fileExists(filePath: String):Boolean {
        return File(filePath).exists()
    }

    private fun getCacheRootDir(mode: Int = MODE_AUTO): File? {
        // MODE_EXTERNAL maps to the internal cacheDir, mirroring getFilesRootDir; every other mode
        // uses externalCacheDir when storage is mounted.
        val rootDir = when (mode) {
            MODE_EXTERNAL -> getAppContext().cacheDir
            else -> if (isExternalStorageWritable()) getAppContext().externalCacheDir else getAppContext().cacheDir
        }
        return rootDir
    }

    @Throws(IOException::class)
    fun createTempCacheFile(): File {
        val cacheDir = getAppContext().cacheDir
        // Always uses the internal cacheDir regardless of mode; with a null suffix
        // File.createTempFile names the file td_tmp_<random>.tmp and throws IOException if it
        // cannot create it.
        return File.createTempFile("td_tmp_", null, cacheDir)
    }

    @Throws(IOException::class)
    fun createTempFileIn(relativeSubDir: String? = null): File {
        // The base is the external files root without the app folder name, and a null
        // relativeSubDir resolves to that base itself. ensureDirectory runs first because
        // createTempFile needs an existing directory.
        val baseDir = getAppContext().getExternalFilesDir(null)
        val targetDir = File(baseDir, relativeSubDir ?: "")
        DirUtils.ensureDirectory(targetDir)
        return File.createTempFile("td_tmp_", null, targetDir)
    }

    fun isExternalStorageReadable(): Boolean {
        return Environment.getExternalStorageState() in
                listOf(Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY)
    }
}
