/*
 * Holds fixed limits: a default index of 0, Int.MAX_VALUE as the maximum, and a flag that is
 * always true.
 */
package app.reader.setting

class LimitConst {
    companion object {
        //默认索引
        const val defaultIndex = 0
        //最大值
        const val maxValue = Int.MAX_VALUE
        fun isEnabled():Boolean{
            return true
        }
        const val enabledByDefault = true
    }
}
