/*
 * Shows a bottom-anchored rating sheet with five stars, an optional feedback box and cancel and
 * submit buttons, and reports the outcome through Listener as "cancel" or "complete". Construction
 * inflates the binding and styles the window. onCreate then attaches the layout, title and click
 * handlers and logs the display through BehaviorLocalManager. Picking a star goes through
 * setRating: three stars or fewer reveal the feedback box and wait for submit, while more stars
 * open the store and close the dialog at once. The rating field is shared by star clicks, submit
 * and the logged events, and a listener must be set before user actions for outcomes to be
 * reported.
 */
package com.brirevik.android.app.ui.page.widget

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.databinding.DialogRatingLayoutBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class RatingDialog(context: Context) :
    Dialog(context, R.style.BottomDialogTheme) {

    /**
     * Inflated when the dialog is constructed, so every method can reach the views even before
     * onCreate attaches them as content.
     */
    private val binding: DialogRatingLayoutBinding = DialogRatingLayoutBinding.inflate(layoutInflater)
    /**
     * Lazy, so the array is built from the already inflated binding on first use; its order fixes
     * the index each star click reports, with index 0 being one star.
     */
    private val stars by lazy { collectStars() }
    /**
     * 0 means no star has been picked yet; star clicks set it from 1 to 5.
     */
    private var rating = 0
    private var listener: Listener? = null

    init {
        setCanceledOnTouchOutside(true)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
                windowAnimations = R.style.BottomDialogAnimation
                // Keeps the keyboard shown and resizes the window so the feedback box at the
                // bottom stays above the keyboard.
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            }
        }
        // Back press and outside touches cancel the dialog, which reports "cancel"; plain dismiss
        // calls do not reach this listener.
        setOnCancelListener { notifyCancel(it) }
    }

    private fun notifyCancel(dialogInterface: DialogInterface) {
        listener?.onAction("cancel")
    }

    private fun collectStars(): Array<ImageView> = arrayOf(
        binding.star1Image,
        binding.star2Image,
        binding.star3Image,
        binding.star4Image,
        binding.star5Image
    )

    @SensorsDataInstrumented
    private fun onCloseClick(view: View) {
        // The close button reports "cancel" itself, because dismiss does not fire the cancel
        // listener.
        this@RatingDialog.listener?.onAction("cancel")
        this@RatingDialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onSubmitClick(binding: DialogRatingLayoutBinding, view: View) {
        // With no star chosen, submit does nothing beyond the click tracking.
        if (rating == 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        // Only one to three stars can reach this point, because higher ratings already closed the
        // dialog in setRating, so this is the typed feedback for a low rating.
        val feedback = binding.feedbackEditText.text.toString()
        this@RatingDialog.listener?.onAction("complete")
        BehaviorLocalManager.singleton().showReviewPrompt("好评任务", "提交评价", "${this@RatingDialog.rating}星", feedback)
        this@RatingDialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onStarClick(index: Int, view: View) {
        // Indices 0 to 4 map to ratings 1 to 5, e.g. the third star gives 3.
        this@RatingDialog.setRating(index + 1)
        // Submit stays disabled from updateTitle until a star is picked.
        binding.submitButton.setEnabled(true)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun dismiss() {
        // Hides the keyboard from the feedback box before closing, because the window keeps it
        // visible while shown. Cancel, close, submit and setRating all close through here.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.feedbackEditText.windowToken, 0)
        super.dismiss()
    }

    private fun updateTitle() {
        try {
            // Falls back to the question alone if building the title with the quoted app name
            // throws.
            binding.titleText.text = "${context.getString(R.string.do_you_like)} \"${context.getString(R.string.app_name)}\"?"
        } catch (e: Exception) {
            binding.titleText.text = context.getString(R.string.do_you_like)
        }
        binding.submitButton.setEnabled(false)
    }

    fun openStore() {
        // Tries the store app's market scheme first; if no activity handles it, the same package
        // page is opened through the web URL.
        val storeUri = Uri.parse("market://details?id=${context.packageName}")
        val storeIntent = Intent("android.intent.action.VIEW", storeUri).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
        }
        try {
            context.startActivity(storeIntent)
        } catch (e: ActivityNotFoundException) {
            val webUri =
                Uri.parse("http://play.google.com/store/apps/details?id=${context.packageName}")
            context.startActivity(Intent("android.intent.action.VIEW", webUri))
        }
    }

    public fun setListener(listener: Listener) {
        this.listener = listener
    }

    private fun bindClickListeners() {
        binding.cancelButton.setOnClickListener {
            onCloseClick(it)
        }
        binding.submitButton.setOnClickListener {
            onSubmitClick(binding, it)
        }
    }

    private fun bindStarListeners() {
        // Each star's click handler captures its own index in the stars array.
        stars.forEachIndexed { index, imageView ->
            imageView.setOnClickListener { onStarClick(index, it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content must be set before the title and listeners are wired. The display event logs the
        // current rating, which is 0 unless setRating ran before showing.
        setContentView(binding.root)
        updateTitle()
        bindStarListeners()
        bindClickListeners()
        BehaviorLocalManager.singleton().showReviewPrompt("好评任务", "弹窗展示", "${rating}星")
    }

    // Ratings of 3 or less ask for written feedback; higher ratings go straight to the store.
    fun setRating(newRating: Int) {
        // Re-selecting the current rating is ignored, so the store is not opened twice.
        if (newRating == rating) return
        rating = newRating
        // Selects stars up to the rating, e.g. 3 selects indices 0, 1 and 2.
        stars.forEachIndexed { index, imageView ->
            imageView.isSelected = index < newRating
        }
        if (newRating <= 3) {
            binding.feedbackEditText.visibility = View.VISIBLE
            binding.feedbackEditText.requestFocus()
            binding.submitButton.isSelected = true
        } else {
            // For four or five stars the outcome is final: open the store, report "complete", log
            // the submit event without feedback text, then close.
            openStore()
            listener?.onAction("complete")
            BehaviorLocalManager.singleton().showReviewPrompt("好评任务", "提交评价", "${rating}星")
            dismiss()
        }
    }

    /**
     * A fun interface so callers can pass a lambda; the dialog sends only "cancel" and "complete".
     */
    fun interface Listener {
        fun onAction(action: String)
    }
}
