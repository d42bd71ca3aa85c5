/*
 * Reads and writes SharedPreferences values whose file and stored name both come from the key
 * text. Each getter, setter and remover runs two steps on the caller's key: getPrefsForKey picks
 * the file from the text before the first colon, and buildStorageKey strips that namespace and
 * appends the language or a UserSession value when the key carries a marker. Files are opened
 * through getPrefs and kept in spCache, a SparseArray indexed by a hash of the file name, so later
 * calls reuse the same instance. Objects travel as JSON into the brirevik_cache_data file, and the
 * short overloads at the end forward to the 2 and WithDefault methods.
 */
package app.cache

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.SparseArray
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.common.constant.GlobalConstant
import logging.Logger
import app.user.UserSession
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.common.util.StringHelper
import java.util.HashSet

/**
 * 本地键值缓存中心
 *
 * 主要能力：
 * - 统一读写 SharedPreferences，支持按作用域使用不同存储文件
 * - 根据 key 前缀（`<namespace>:`）路由到对应的存储文件，未带前缀时使用 `brirevik_sp`
 * - 自动拼接语言 / 用户标识后缀（`_b_lan` / `_b_u_` / `_b_u_id`），满足“按语言、按用户”的本地隔离
 */
object PrefsManager {

    private val userSpNames: List<String> = listOf(
        "brirevik_user"
    )

    /** 生成加密主密钥时使用的别名 */
    private val masterKeyAlias = "_repo_security_master_key_"

    /** 以 name hash 作为索引的 SP 缓存池 */
    private val spCache = SparseArray<SharedPreferences>()

    /**
     * When the entry is missing, the fresh empty HashSet passed as the default is returned.
     */
    @JvmStatic
    fun getStringSet2(key: String): Set<String>? {
        return getStringSetWithDefault(key, HashSet<String>())
    }

    @JvmStatic
    fun getStringSetWithDefault(
        key: String,
        defaultValue: Set<String>
    ): Set<String>? {
        // As in every getter here, the file and the stored name both come from the original key,
        // so "book_setting:font_size" reads "font_size" from the book_setting file.
        val realKey: String = buildStorageKey(key)
        return getPrefsForKey(key).getStringSet(realKey, defaultValue)
    }

    @JvmStatic
    fun getBoolean2(key: String): Boolean {
        return getBooleanWithDefault(key, false)
    }

    @JvmStatic
    fun getBooleanWithDefault(key: String, defaultValue: Boolean): Boolean {
        val realKey: String = buildStorageKey(key)
        return getPrefsForKey(key).getBoolean(realKey, defaultValue)
    }

    @JvmStatic
    fun getFloat2(key: String): Float {
        return getFloatWithDefault(key, 0f)
    }

    @JvmStatic
    fun getFloatWithDefault(key: String, defaultValue: Float): Float {
        val realKey: String = buildStorageKey(key)
        return getPrefsForKey(key).getFloat(realKey, defaultValue)
    }

    @JvmStatic
    fun getInt2(key: String): Int {
        return getIntWithDefault(key, 0)
    }

    @JvmStatic
    fun getIntWithDefault(key: String, defaultValue: Int): Int {
        val realKey: String = buildStorageKey(key)
        return getPrefsForKey(key).getInt(realKey, defaultValue)
    }

    @JvmStatic
    fun getLong2(key: String): Long {
        return getLongWithDefault(key, 0L)
    }

    @JvmStatic
    fun getLongWithDefault(key: String, defaultValue: Long): Long {
        val realKey: String = buildStorageKey(key)
        return getPrefsForKey(key).getLong(realKey, defaultValue)
    }

    @JvmStatic
    fun <T> getObject(key: String, valueType: Class<T>): T? {
        // A colon inside key is cut by stripNamespace, so "a:b" is read from the
        // brirevik_cache_data file as "a".
        val value: String? = getString2(PrefKeys.brirevikCacheDataPrefix + key)
        // getString2 defaults to a blank string, so a missing entry, like a blank one, returns
        // null without reaching the JSON parser.
        return if (!(value == null || value.isBlank())
        ) JsonUtils.parseObject(value, valueType)
        else null
    }

    @JvmStatic
    fun getString2(key: String): String? {
        return getStringWithDefault(key, "")
    }

    @JvmStatic
    fun getStringWithDefault(key: String, defaultValue: String): String? {
        val realKey: String = buildStorageKey(key)
        return getPrefsForKey(key).getString(realKey, defaultValue)
    }

    /**
     * Only String, Long, Int, Boolean and Float are written. A null, or any other type such as
     * Double or a Set, is only logged and nothing is stored. Each write goes through apply, so it
     * is queued without blocking the caller.
     */
    @JvmStatic
    fun putValue(key: String, value: Any?) {
        try {
            val realKey: String = buildStorageKey(key)
            if (value is String) {
                getPrefsForKey(key).edit().putString(realKey, value).apply()
            } else if (value is Long) {
                getPrefsForKey(key).edit().putLong(realKey, value!!).apply()
            } else if (value is Int) {
                getPrefsForKey(key).edit().putInt(realKey, value!!).apply()
            } else if (value is Boolean) {
                getPrefsForKey(key).edit().putBoolean(realKey, value!!).apply()
            } else if (value is Float) {
                getPrefsForKey(key).edit().putFloat(realKey, value!!).apply()
            } else {
                Logger.w("请输入合法类型参数")
            }
        } catch (e: Exception) {
            // Errors from building the key or from the editor are logged with the key and value
            // and then swallowed, so callers never see a failed write.
            Logger.w("SharedPreferences 保存异常 key = " + key + " value= " + value)
            e.printStackTrace()
        }
    }

    /** 去掉 `<namespace>:` 前缀，返回冒号后的部分 */
    fun stripNamespace(key: String): String {
        // Only the text between the first and second colon is kept: "a:b:c" becomes "b", and "a:"
        // becomes an empty name.
        return if (key.contains(":")) key.split(":").get(1) else key
    }

    /** 创建加密的 SharedPreferences */
    private fun createEncryptedPrefs(fileName: String): SharedPreferences {
        val builder: MasterKey.Builder = MasterKey.Builder(MyApp.getInstance(), masterKeyAlias)
        builder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        val masterKey: MasterKey = builder.build()
        return EncryptedSharedPreferences.create(
            MyApp.getInstance(),
            fileName,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    private val normalPrefs: SharedPreferences
        /** 获取普通 SharedPreferences */
        get() = MyApp.getInstance()
            .getSharedPreferences(PrefKeys.normal, Context.MODE_PRIVATE)
    /**
     * An empty key has no colon, so this is the brirevik_sp file, not the normal file.
     */
    val defaultPrefs: SharedPreferences
        /** 获取普通 SharedPreferences */
        get() = getPrefsForKey("")

    /**
     * Passing the bare prefix yields the book_setting file, the same one the bookSettingPrefix
     * keys in PrefKeys are written to.
     */
    val bookSettingPrefs: SharedPreferences
        /** 获取书籍设置 SharedPreferences */
        get() = getPrefsForKey(PrefKeys.bookSettingPrefix)

    /**
     * 获取本地数据存储空间
     *
     * 直接传入的 `name` 将作为 SP 的文件名；为空时以 `normal` 计算缓存索引
     */
    fun getPrefs(name: String): SharedPreferences {
        // The cache index is a hash of the file name. A file is opened only when its index has no
        // entry yet, and the stored instance is returned on every call after that.
        val nameHash: Int = StringHelper.computeHash(
            if (name.isBlank()) PrefKeys.normal else name
        )
        var sp: SharedPreferences? = spCache.get(nameHash)
        if (sp == null) {
            try {
                sp = MyApp.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE)
                spCache.put(nameHash, sp)
            } catch (ex: Exception) {
                sp = MyApp.getInstance()
                    .getSharedPreferences(name, Context.MODE_PRIVATE)
                spCache.put(nameHash, sp)
            }
        }
        return sp!!
    }

    /** 获取存储空间 */
    private fun getPrefsForKey(key: String): SharedPreferences {
        var name: String
        try {
            // The file is named by the text before the first colon. A key with no colon, including
            // the empty key, goes to the brirevik_sp file.
            name =
                if (key.contains(":")) key.split(":").get(0) else PrefKeys.brirevikSp
        } catch (ex: Exception) {
            ex.printStackTrace()
            name = PrefKeys.brirevikSp
        }
        return getPrefs(name)
    }

    /**
     * 根据当前上下文构建最终用于读写的 key，自动添加语言和用户标识后缀
     */
    private fun buildStorageKey(key: String): String {
        // The marker checks run on the full key, prefix included, while the additions go onto the
        // stripped name. If GlobalConstant.language were "en", "brirevik_h5:x_b_lan" would be
        // stored as "x_b_lanen" in the brirevik_h5 file.
        var realKey: String = stripNamespace(key)
        if (key.contains(PrefKeys.languageSuffix)) {
            realKey += GlobalConstant.language
        }
        // At most one user branch runs. A key with both _b_lan and a user marker gets the language
        // first and then the UserSession value.
        if (key.contains(PrefKeys.perUserSuffix)) {
            realKey += UserSession.getUserKey()
        } else if (key.contains(PrefKeys.perUserIdSuffix)) {
            val userId: String = UserSession.getUserId()
            if (!TextUtils.isEmpty(userId)) {
                realKey += userId
            }
        }
        return realKey
    }

    /**
     * Builds the same file and stored name a read would use, so a per-user or per-language key is
     * removed only for the language and UserSession values current at call time.
     */
    fun remove3(key: String) {
        try {
            val realKey: String = buildStorageKey(key)
            getPrefsForKey(key).edit().remove(realKey).apply()
        } catch (e: Exception) {
            Logger.w("SharedPreferences 移除异常 key = " + key)
            e.printStackTrace()
        }
    }

    /**
     * Unlike putValue, this has no try block, so a failure here reaches the caller.
     */
    fun putStringSet2(key: String, value: MutableSet<String>) {
        val realKey: String = buildStorageKey(key)
        getPrefsForKey(key).edit().putStringSet(realKey, value).apply()
    }

    fun putCacheObject(key: String, value: Any?) {
        // The value is turned into JSON and passed through putValue into the brirevik_cache_data
        // file, where getObject reads it back.
        putValue(PrefKeys.brirevikCacheDataPrefix + key, JsonUtils.toJson2(value))
    }

    /** The same object, for callers that reach it through `instance`. */
    @JvmField
    val instance: PrefsManager = this

    /** The default file (brirevik_sp), for change listeners. */
    @JvmStatic
    fun getPreferences(): SharedPreferences = defaultPrefs

    /**
     * The overloads from here to the end only forward, so they share the defaults of the methods
     * they call: a blank string, false, or zero.
     */
    @JvmStatic
    fun getString(key: String): String? = getString2(key)

    @JvmStatic
    fun getString(key: String, defaultValue: String): String? = getStringWithDefault(key, defaultValue)

    @JvmStatic
    fun getBoolean(key: String): Boolean = getBoolean2(key)

    @JvmStatic
    fun getFloat(key: String, defaultValue: Float): Float = getFloatWithDefault(key, defaultValue)

    @JvmStatic
    fun getLong(key: String): Long = getLong2(key)

    /**
     * Like putValue, a value of an unsupported type is logged and dropped.
     */
    @JvmStatic
    fun put(key: String, value: Any?) = putValue(key, value)

    /**
     * A null String fails every type check in putValue and is only logged, so it neither stores
     * nor removes the entry; removing the entry needs remove.
     */
    @JvmStatic
    fun putString(key: String, value: String?) = putValue(key, value)

    @JvmStatic
    fun remove(key: String) = remove3(key)
}
