/*
 * Shows a bottom sheet that asks the user to accept the community guidelines before commenting. On
 * create it sizes the sheet to half the display height and makes the title phrase inside the
 * description a coloured, underlined link that opens the guidelines page. "Disagree" shows a
 * reminder toast and calls `onLater`. "Agree" stores `community_privacy = true` and then calls
 * `onAgree`. Both buttons dismiss the sheet, and the listener is optional.
 */
package com.brirevik.android.app.ui.page.comment.dialog

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.cache.PrefsManager
import app.toast.Toaster
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.databinding.DialogCommentGuideLineBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.BottomSheetDialog
import com.brirevik.android.app.ui.page.web.H5Activity
import com.brirevik.android.app.ui.page.web.ProtocolUrls

class CommentGuideLineDialog(
    context: Context
) : BottomSheetDialog(context) {

    lateinit var binding: DialogCommentGuideLineBinding
    private var listener: GuideLineListener? = null

    interface GuideLineListener {
        fun onLater()
        fun onAgree()
    }

    init {
        binding = DialogCommentGuideLineBinding.inflate(layoutInflater)
        // Outside taps and dragging are both disabled, so the sheet closes only through the two
        // buttons.
        setCanceledOnTouchOutside(false)
        setDraggable(false)
    }

    /**
     * Call this before the buttons are tapped; with no listener, the buttons still toast, save the
     * flag and dismiss.
     */
    fun setListener(listener: GuideLineListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.root.let {
            val layoutParams = it.layoutParams
            // The height is half the display height; if the root has no layout params, the
            // assignment is skipped.
            layoutParams?.height = (ScreenUtils.getDisplayHeight() * 0.5F).toInt()
            it.layoutParams = layoutParams
        }

        try {
            val team = binding.communityTitle.text.toString()
            val desc = binding.communityDesc.text.toString()
            val spannableString = SpannableString(desc)
            // Looks for the title text inside the description so the link lands on that phrase.
            var startIndex = desc.indexOf(team)
            if (startIndex == -1) {
                // Fallback centres the span instead: desc length 20 and title length 4 give start
                // 8, span 8 to 12.
                startIndex = (desc.length - team.length) / 2
            }
            // Keeps the span end within the text. If the title is longer than the description, the
            // range is empty, no spans are added, and the plain text is still set below.
            if (startIndex in 0..(desc.length - team.length)) {
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        H5Activity.start(
                            context,
                            ProtocolUrls.getCommunityGuidelinesUrl(),
                            context.getString(R.string.community_title)
                        )
                    }
                }
                spannableString.setSpan(
                    clickableSpan,
                    startIndex,
                    startIndex + team.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val foregroundColorSpan = ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.color_F93773
                    )
                )
                spannableString.setSpan(
                    foregroundColorSpan,
                    startIndex,
                    startIndex + team.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    UnderlineSpan(),
                    startIndex,
                    startIndex + team.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            binding.communityDesc.text = spannableString
            // Without `LinkMovementMethod`, the `ClickableSpan` would not receive taps.
            binding.communityDesc.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Throwable) {
            // On any failure the description keeps its original unstyled text, and the button
            // listeners below are still installed.
            e.printStackTrace()
        }

        binding.communityDisagree.setOnClickListener {
            Toaster.showShortMessage(context.getString(R.string.community_remain))
            // No preference is written here, so the user is not marked as agreed.
            listener?.onLater()
            dismiss()
        }
        binding.communityAgree.setOnClickListener {
            // The flag is saved before `onAgree`, so the listener already sees it as true.
            PrefsManager.putValue("community_privacy", true)
            listener?.onAgree()
            dismiss()
        }
    }
}
