/*
 * Writes install-wide ad flags into one named SharedPreferences file and checks for their keys.
 */
package preference

import android.content.SharedPreferences
import app.cache.PrefsManager

/** Flags the ad managers keep once per install (e.g. whether consent was requested). */
object PreferenceHelper {

    /**
     * Looked up on each access rather than stored.
     */
    private val prefs: SharedPreferences
        get() = PrefsManager.getPrefs("brirevik_ad")

    @JvmStatic
    fun contains(key: String): Boolean = prefs.contains(key)

    @JvmStatic
    fun hasKey(key: String): Boolean = contains(key)

    @JvmStatic
    fun putValue(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            // A null value deletes the key; a type not listed, such as the Double 1.5, is stored
            // as the string "1.5".
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background.
        editor.apply()
    }

    @JvmStatic
    fun put(key: String, value: Any?) = putValue(key, value)
}
