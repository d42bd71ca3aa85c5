package common

/** Null-safe checks on flags that may be missing. */
object BoolUtils {
    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = value == true
}
