/*
 * Bottom dialog where the user writes a paragraph comment or a reply, capped at 500 characters
 * with a live counter. It shares state with the CommentViewModel of the host activity: onCreate
 * fills the paragraph context when draftText is set and restores viewModel.replyDraft, and every
 * text change writes the trimmed input back as the draft. Callers set draftText, draftTag,
 * replyType and replyTarget before show(), because onCreate and the send button read them. Sending
 * checks a stored guideline-agreement flag and then submits through the view model and closes.
 */
package com.brirevik.android.app.ui.page.comment.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.data.model.ReplyToBean
import com.brirevik.android.app.databinding.DialogCommentWriteLayoutBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModel
import app.cache.PrefsManager

/** 段评回复框 */
class CommentWriteDialog @JvmOverloads constructor(context: Context) : Dialog(
  context, R.style.BottomDialogTheme
) {

  /**
   * replyType takes TYPE_COMMENT or TYPE_REPLY; the value is passed to sendComment and picks the
   * behavior label in submitComment.
   */
  companion object {
    /** 评论：最多500个字 */
    const val MAX_LENGTH = 500

    // 类型为评论
    const val TYPE_COMMENT = 0
    // 类型为回复
    const val TYPE_REPLY = 1
  }

  /**
   * A safe cast, so baseActivity is null for other hosts and submitComment then skips onHide.
   */
  private val baseActivity = context as? BaseActivity<*, *>

  /**
   * The unchecked cast throws if the context is not a FragmentActivity; the view model is the
   * activity-scoped one, shared with other users of that activity.
   */
  private val viewModel by ((context as FragmentActivity).viewModels<CommentViewModel>())

  /**
   * Reading viewModel here resolves the lazy delegate at construction, so commentId is the parent
   * comment's id at that moment, or empty when there is none.
   */
  private var commentId = viewModel.parentComment?.id ?: ""
  private var binding: DialogCommentWriteLayoutBinding

  /**
   * 段评：段落id
   */
  var draftText = ""

  /**
   * 段评：段落内容
   */
  var draftTag = ""
  /**
   * Defaults to a plain comment; set it to TYPE_REPLY before show() for a reply.
   */
  var replyType = TYPE_COMMENT

  /**
   * 回复目标
   */
  var replyTarget: CommentListBean?=null

  /**
   * The binding is inflated here, not in onCreate, so dismiss and the other methods can use it
   * even before the dialog has been shown.
   */
  init {
    binding = DialogCommentWriteLayoutBinding.inflate(layoutInflater)
    setCanceledOnTouchOutside(true)

    window?.let {
      it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      it.decorView.setPadding(0, 0, 0, 0)
      it.attributes = it.attributes.apply {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        gravity = Gravity.BOTTOM
        windowAnimations = R.style.BottomDialogAnimation
        // The keyboard opens with the dialog, and the window resizes so the input stays above it.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
      }
    }
  }

  /**
   * The keyboard is hidden before super.dismiss(), while the input's window token is still
   * attached.
   */
  override fun dismiss() {
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(binding.commentInput.windowToken, 0)
    super.dismiss()
  }


  /**
   * 更新评论字数："当前字数/500"
   */
  private fun updateCounter() {
    // Whitespace is trimmed, so the counter and send button ignore leading and trailing spaces: "
    // hi " shows "2/500" and enables sending.
    val trim = binding.commentInput.text.toString().trim()
    binding.commentWordsCount.text = """${trim.length}/$MAX_LENGTH"""
    binding.commentSend.isEnabled = trim.isNotEmpty()

    // 更新草稿
    viewModel.replyDraft = trim
  }

  /**
   * 提交评论
   * @param comment 评论内容
   * @param replyTo 回复目标
   */
  private fun submitComment(comment: String, replyTo: ReplyToBean?) {
    // The label is sent to the local behavior log together with viewModel.draft, which onCreate
    // sets for paragraph comments.
    val behaviorCon = if (replyType == TYPE_COMMENT) "发表评论" else "回复评论"
    // 目标评论为空，默认为段评id，目标评论不为空，为目标评论id
    val targetId = if (replyTarget != null)  replyTarget?.id else commentId
    // The interaction is logged before the send request starts.
    BehaviorLocalManager.singleton().commentInteraction(viewModel.draft, behaviorCon)
    // commentId is still passed as the parent, while targetId names the comment actually being
    // answered.
    viewModel.sendComment(comment, commentId, replyTo, replyTarget?.user, replyType, targetId)
    // The dialog closes right after sendComment is called, without waiting for its result.
    baseActivity?.onHide()
    dismiss()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    //入场动画
    binding.root.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom))

    // The paragraph context is taken from the book's current chapter only when draftText is set;
    // otherwise the view model keeps whatever context it already holds.
    if (!TextUtils.isEmpty(draftText)) {
      viewModel.run {
        bookId = BookManager.getInstance().bookId
        skuId = BookManager.getInstance().bookSkuId
        chapterId = BookManager.getInstance().currentChapterId()
        order = BookManager.getInstance().currentChapterNumber()
        paragraphId = draftText
        paragraphContent = draftTag
        draft = "正文段评"
      }
    }
    // 恢复草稿 (read before updateCounter, which stores the still-empty input as the draft)
    val draft = viewModel.replyDraft
    // Sets the initial counter and send button state before the watcher exists, so this call alone
    // runs no listener.
    updateCounter()
    setupTextWatcher()

    // A saved draft wins over the reply hint; when there is no target, setText runs even with an
    // empty draft. Through the watcher it calls updateCounter again.
    if (!TextUtils.isEmpty(draft) || replyTarget == null) {
      binding.commentInput.setText(draft)
    } else {
      // With a target and no draft, the reply target's user name appears as a hint rather than as
      // text, so the send button stays disabled.
      val hint = context.getString(R.string.comment_reply_to) + " " + replyTarget?.user?.name
      binding.commentInput.hint = hint
    }

    // 点击发送评论
    bindListeners()
    // 显示键盘
    showKeyboard()
  }

  /**
   * 隐藏键盘
   */
  private fun hideKeyboard() {
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(binding.commentInput.windowToken, 0)
  }


  /**
   * Input that is empty after trimming is ignored, so a click with only spaces does nothing.
   */
  private fun bindListeners() {
    binding.commentSend.setOnClickListener {
      val willSendComment = binding.commentInput.text.toString().trim()
      // 发送有效评论
      if (willSendComment.isNotEmpty()) {
        // 发送给回复目标
        val replyTo = replyTarget?.let { commentUser ->
          ReplyToBean().apply {
            // replyTo is null when there is no reply target, which marks a top-level comment for
            // sendComment.
            this.id = commentUser.id
            this.userId = commentUser.user?.id
          }
        }
        // 判断是否已经签署公约
        val privacyAgreed = PrefsManager.getBooleanWithDefault("community_privacy", false)
        // The flag is read on every click, so agreeing in the guideline dialog only counts for
        // later clicks if that dialog stores it.
        if (privacyAgreed) {
          submitComment(willSendComment, replyTo)
        } else {
          // Hides the keyboard so the guideline dialog is not covered; the write dialog stays open
          // behind it.
          hideKeyboard()

          CommentGuideLineDialog(context).apply {
            setListener(object : CommentGuideLineDialog.GuideLineListener {
              override fun onLater() {
                /* 什么都不做 */
              }

              // Submits the text captured at click time, even if the input changed while the
              // guideline dialog was open.
              override fun onAgree() {
                submitComment(willSendComment, replyTo)
              }
            })
            show()
          }
        }
      }
    }
  }

  private fun setupTextWatcher() {
    binding.commentInput.apply {
      // The length filter stops input at 500 characters, so the counter can never read above
      // 500/500.
      this.filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH))
      this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        }

        // Each edit refreshes the counter and the saved draft.
        override fun afterTextChanged(editable: Editable?) {
          updateCounter()
        }
      })
    }
  }

  /**
   * 显示键盘
   */
  private fun showKeyboard() {
    // The input must be focusable and focused before the keyboard is toggled, or the keyboard has
    // no view to type into.
    binding.commentInput.isFocusable = true
    binding.commentInput.isFocusableInTouchMode = true
    binding.commentInput.requestFocus()
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
  }

}
