/*
 * Holds a paragraph's comment summary: its paragraph number, author and hot flags stored as 0/1
 * ints, a comment count and an optional displayed comment. Only a value of exactly 1 makes
 * isAuthor or isHot true. The nested ExplicitComment keeps the like and dislike states exclusive:
 * setting one clears the other and takes back its count, and every decrement is floored at 0.
 */
package com.brirevik.android.app.data.model

class ParagraphInfo {

    private var hasLocal: Boolean = false
    /**
     * Stays -1 until setParagraphNum is called.
     */
    private var id: Int = -1// 段落id
    var authorFlag:Int = 0// 0:读者发言,1:作者发言
    var hot: Int = 0// 0:不是热门段评,1:热门段评
    var count: Int = 0// 段评数
    var commentVo: ExplicitComment? = null // 显式段评

    fun setParagraphNum(paragraphNum: Int) {
        id = paragraphNum
    }

    fun getExplicitComment() = commentVo

    fun getParagraphNum() = id

    fun isAuthor(): Boolean {
        return authorFlag == 1
    }

    fun isHot(): Boolean {
        return hot == 1
    }

    fun hasLocal(): Boolean = hasLocal

    fun setLocal() {
        hasLocal = true
    }

    fun countInc() {
        count += 1
    }

    data class ExplicitComment(
        val commentId: String?,// 段评id
        val isAuthor: Boolean,// 是否作者
        val comment: String?,// 评论内容
        val userHeadImage: String?,// 用户头像
        var zanCount: Int,// 点赞数
        var zanStatus: Boolean,//  赞状态
        var caiCount: Int,// 点踩数
        var caiStatus: Boolean,//  踩状态
        val showZan: Boolean, //是否显示点赞
        val god: Boolean //是否大神
    ) {
        /**
         * Null or blank gives ""; otherwise each newline, carriage return and tab becomes a space,
         * e.g. "a\nb" becomes "a b".
         */
        fun filterComment(): String{
            return if (comment.isNullOrBlank().not()){
                comment?.replace("[\n\r\t]".toRegex(), " ").orEmpty()
            } else {
                ""
            }

        }

        /**
         * If a dislike was set, one dislike is removed (floored at 0) before the like is added.
         */
        fun like() {
            if (caiStatus) {
                caiCount = Math.max(caiCount - 1, 0)
            }
            zanCount += 1
            zanStatus = true
            caiStatus = false
        }

        /**
         * Clears both statuses whichever was set; a count of 0 stays 0.
         */
        fun cancelLike() {
            zanCount = Math.max(zanCount - 1, 0)
            zanStatus = false
            caiStatus = false
        }

        fun dislike() {
            if (zanStatus) {
                zanCount = Math.max(zanCount - 1, 0)
            }
            caiCount += 1
            caiStatus = true
            zanStatus = false
        }

        fun cancelDislike() {
            caiCount = Math.max(caiCount - 1, 0)
            caiStatus = false
            zanStatus = false
        }

        /**
         * A count of 0 shows the label text instead of "0".
         */
        fun getLikeCountString(): String = if (zanCount == 0) "赞" else zanCount.toString()

        fun getDislikeCountString(): String = if (caiCount == 0) "踩" else caiCount.toString()

    }
}
