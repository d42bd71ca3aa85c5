/*
 * Shows a bottom sheet with block options for the comment held in `comment`, which the caller must
 * set before the buttons are tapped. The help-center button opens a web page and closes the sheet.
 * The two block buttons each insert a `CommentBlack` row through `CommentBlackDataSource`: one
 * keyed by the comment id, the other by the commenter's user id. Each block then reports an
 * `AppErrorBehavior` event built by `reportBlockEvent` and dismisses the sheet.
 */
package com.brirevik.android.app.ui.page.comment.dialog

import android.content.Context
import android.os.Bundle
import app.user.UserSession
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.data.room.entity.CommentBlack
import com.brirevik.android.app.data.room.repository.CommentBlackDataSource
import com.brirevik.android.app.databinding.DialogCommentBlackLayoutBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.BottomSheetDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity

class CommentBlackDialog(
    context: Context
) : BottomSheetDialog(context) {

    /**
     * Inflated in `init` so the views exist before `onCreate` attaches the root as content.
     */
    lateinit var binding: DialogCommentBlackLayoutBinding
    /**
     * While this is null, both block buttons return early and the sheet stays open.
     */
    var comment: CommentListBean? = null

    init {
        binding = DialogCommentBlackLayoutBinding.inflate(layoutInflater)
        setCanceledOnTouchOutside(true)
        // Dragging is off, so the sheet can't be swiped away; tapping outside still cancels it.
        setDraggable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.helpCenter.setOnClickListener {
            // A null help-center URL is passed as an empty string.
            H5PayActivity.start(
                context,
                MyApp.getInstance().myAppViewModel.getHelpCenter().url ?: "",
                title = context.getString(R.string.help_center)
            )
            dismiss()
        }
        binding.commentBlockComments.setOnClickListener {
            val comment = this.comment ?: return@setOnClickListener
            val commentBlackDao = CommentBlackDataSource.getInstance()
            val black = CommentBlack()
            // Only `commentId` is set, so this row identifies a single comment; a null id is
            // stored as an empty string.
            black.commentId = comment.id ?: ""
            commentBlackDao.insertCommentBlack(black)
            // Reporting runs after the insert, and `reportBlockEvent` catches its own exceptions,
            // so `dismiss` is still reached.
            reportBlockEvent("10040", "拉黑评论", comment)

            dismiss()
        }
        binding.commentBlockCommenter.setOnClickListener {
            val comment = this.comment ?: return@setOnClickListener
            val commentBlackDao = CommentBlackDataSource.getInstance()
            val black = CommentBlack()
            // Only `commentUserId` is set, so this row identifies the commenter rather than one
            // comment.
            black.commentUserId = comment.user?.id ?: ""
            commentBlackDao.insertCommentBlack(black)
            reportBlockEvent("10041", "拉黑评论人", comment)
            dismiss()
        }
        binding.cancel.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Builds a pipe-separated description of the blocked comment and sends it through
     * `BDBehaviorUtils.appError` with the given code and type.
     */
    private fun reportBlockEvent(
        errorCode: String,
        errorType: String,
        comment: CommentListBean
    ) {
        try {
            var errorReason = ""
            // The text is cut to 100 characters before escaping, so the result can be longer.
            // Pipes are escaped so they don't clash with the field separators, newlines become
            // spaces and CRs are dropped, e.g. "a|b\nc" becomes "a\|b c".
            val content =
                comment.content?.take(100)?.replace(
                    "|",
                    "\\|"
                )?.replace("\n", " ")?.replace("\r", "") ?: ""
            // The name gets the same pipe and newline handling but keeps CRs; a null name becomes
            // an empty string.
            val commentUserName =
                if (comment.user?.name != null) comment.user?.name?.replace("|", "\\|")
                    ?.replace("\n", " ") else ""
            // A null comment id or user id is concatenated as the text "null".
            errorReason =
                "评论ID:" + comment.id + "|评论用户ID:" + comment.user?.id + "|评论用户名:" + commentUserName + "|评论内容:" + content

            val appErrorBehavior = AppErrorBehavior()
            appErrorBehavior.errorCode = errorCode
            appErrorBehavior.errorType = errorType
            appErrorBehavior.errorReason = errorReason
            appErrorBehavior.apiParam =
                "commentId=" + comment.id + "&commentUserId=" + comment.user?.id + "&commentUserName=" + commentUserName
            appErrorBehavior.apiHost = UserSession.getApiHost()
            BDBehaviorUtils.appError(appErrorBehavior)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
