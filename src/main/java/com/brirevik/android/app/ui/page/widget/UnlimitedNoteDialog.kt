/*
 * Builds a fixed-size dialog whose body is generated in code. After sizing the window and wiring
 * the close button, onViewCreated fills the ll_content LinearLayout from string resources. Plain
 * paragraphs come first, then a line with one link to a web page, then a line with privacy policy
 * and terms links that open H5Activity through the private helpers. A paragraph or linked line is
 * left out when the strings it depends on are empty.
 */
package com.brirevik.android.app.ui.page.widget

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brirevik.android.app.R
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.web.H5Activity
import com.brirevik.android.app.ui.page.web.H5PayActivity
import com.brirevik.android.app.ui.page.web.ProtocolUrls

class UnlimitedNoteDialog : BaseContentFragmentDialog() {

    init {
        cancelable = false
    }

    /**
     * 显示隐私政策
     */
    private fun showPrivacyPolicy() {
        // requireContext throws if the dialog is no longer attached when the link is tapped.
        H5Activity.start(
            requireContext(), ProtocolUrls.getPrivacyPolicyUrl(), getString(R.string.privacy_policy)
        )
    }

    /**
     * 显示服务条款
     */
    private fun showTermsOfService() {
        H5Activity.start(
            requireContext(),
            ProtocolUrls.getTermsOfServiceUrl(),
            getString(R.string.terms_of_service)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置弹窗尺寸
        val desiredHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            350f,
            resources.displayMetrics
        ).toInt()
        // Width is 85% of the screen's pixel width, for example 918px on a 1080px screen. Height
        // is a fixed 350dp converted to pixels. Both are applied to the window only after the view
        // exists.
        val desiredWidth = (resources.displayMetrics.widthPixels * 0.85f).toInt()
        dialog?.window?.setLayout(desiredWidth, desiredHeight)
        setCloseButton(findView(view, R.id.img_close))
        // 动态生成文本内容
        populateContent(view)
    }

    override fun getLayoutResId(): Int = R.layout.dialog_unlimited_note


    private fun populateContent(view: View) {
        // The cast fails if ll_content in this layout is not a LinearLayout.
        val contentLayout = findView(view, R.id.ll_content) as LinearLayout
        val contentTexts = arrayOf(
            R.string.rule_unlimited_note0,
            R.string.rule_unlimited_note1,
            R.string.rule_unlimited_note2,
            R.string.rule_unlimited_note3,
            R.string.rule_unlimited_note4,
            R.string.rule_unlimited_note5,
            R.string.rule_unlimited_note6,
        )

        // 添加普通文本段落
        for ((index, id) in contentTexts.withIndex()) {
            val text = getString(id)
            if (text.isNotEmpty()) {
                val textView = TextView(requireContext()).apply {
                    this.text = text
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    setTextColor(0xFF101010.toInt())
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Adds a 16dp gap below each paragraph, converted to pixels for the
                        // current density.
                        bottomMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics
                        ).toInt()
                    }
                    this.layoutParams = layoutParams
                    // index is the position in contentTexts, not among the views added. If note0
                    // is empty, no paragraph is bold.
                    if (index == 0) {
                        typeface = Typeface.DEFAULT_BOLD
                    }
                }
                contentLayout.addView(textView)
            }
        }

        //添加带超链接的文本
        val content7Text = getString(R.string.rule_unlimited_note7)
        val contentLink = getString(R.string.rule_unlimited_note7_1)

        // If either part is empty, the whole line is omitted.
        if (content7Text.isNotEmpty() && contentLink.isNotEmpty()) {
            // The lead-in is followed directly by the link text, with no separator.
            val fullText = content7Text + contentLink
            val spannableString = SpannableString(fullText)

            // The clickable range covers only contentLink. For example, a 10-character lead-in and
            // a 6-character link give 10..16.
            val startIndex = content7Text.length
            val endIndex = startIndex + contentLink.length

            // 添加点击事件
            spannableString.setSpan(object : ClickableSpan() {
                // Opens through H5PayActivity, not H5Activity as the policy links do.
                // requireContext throws if the dialog has been detached.
                override fun onClick(widget: View) {
                    // 跳转到 Google Play 帮助页面
                    H5PayActivity.start(
                        requireContext(),
                        "https://support.google.com/googleplay/answer/7018481"
                    )
                }

                // super applies the default link styling. The color is then reset so the link
                // matches the body text while the underline stays.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = 0xFF101010.toInt()
                }
            }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // 创建带链接的 TextView
            val linkTextView = TextView(requireContext()).apply {
                text = spannableString
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(0xFF101010.toInt())
                movementMethod = LinkMovementMethod.getInstance() // 启用点击

                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics
                    ).toInt()
                }
                this.layoutParams = layoutParams
            }

            contentLayout.addView(linkTextView)
        }

        // 添加带超链接的文本 - 隐私政策、服务条款等
        val privacyPolicyStartText = getString(R.string.rule_unlimited_note8) + " "
        val privacyPolicyText = getString(R.string.rule_unlimited_note8_1)
        val termsStartText = " " + getString(R.string.rule_unlimited_note8_2) + " "
        val termsText = getString(R.string.rule_unlimited_note8_3)

        // The two padded parts always contain a space, so only note8_1 and note8_3 decide whether
        // this line is shown.
        if (privacyPolicyStartText.isNotEmpty() && privacyPolicyText.isNotEmpty() && termsStartText.isNotEmpty() && termsText.isNotEmpty()) {
            val fullText = privacyPolicyStartText + privacyPolicyText + termsStartText + termsText
            val spannableString = SpannableString(fullText)

            // 隐私政策链接
            val privacyStartIndex = privacyPolicyStartText.length
            val privacyEndIndex = privacyStartIndex + privacyPolicyText.length

            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showPrivacyPolicy()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = 0xFF101010.toInt()
                }
            }, privacyStartIndex, privacyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // 服务条款链接
            val termsStartIndex = privacyPolicyStartText.length + privacyPolicyText.length + termsStartText.length
            val termsEndIndex = termsStartIndex + termsText.length

            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showTermsOfService()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = 0xFF101010.toInt()
                }
            }, termsStartIndex, termsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // 创建带链接的 TextView
            val linkTextView = TextView(requireContext()).apply {
                text = spannableString
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(0xFF101010.toInt())
                movementMethod = LinkMovementMethod.getInstance() // 启用点击

                // No bottom margin, since this is the last row added to contentLayout.
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                this.layoutParams = layoutParams
            }

            contentLayout.addView(linkTextView)
        }
    }

    /** Shows the dialog over [activity]; an activity without fragment support shows nothing. */
    fun show(activity: android.app.Activity) {
        val manager = (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager ?: return
        // The tag can be passed to findFragmentByTag to look this dialog up.
        show(manager, "UnlimitedNoteDialog")
    }
}
