package app.toast

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.databinding.ToastLayoutBinding
import splitties.init.appCtx
import kotlin.math.abs

/**
 * Keeps repeat-suppression state per message type, so identical text under two different types is
 * never suppressed across types.
 */
object Toaster {
    const val DEFAULT_GRAVITY = 0
    const val CENTER_GRAVITY = 1

    // message types
    const val TYPE_MESSAGE = 1000
    const val TYPE_SHORT = 2000
    const val TYPE_TITLED = 3000
    const val TYPE_LONG = 4000

    // marks text toast to be skipped
    const val SKIP_MARKER = "@--"

    // last shown text, subtitle and time per message type, used to suppress repeated toasts
    private var lastTexts = SparseArray<String>()
    private var lastSubtitles = SparseArray<String?>()
    private var lastShownTimes = SparseArray<Long>()

    @JvmStatic
    fun showMessageRes(res: Int) {
        showMessage(appCtx.getString(res))
    }

    @JvmStatic
    fun showMessage(text: String?) {
        display(TYPE_MESSAGE, text, null, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showTitledMessage(text: String?, subtitle: String?) {
        display(TYPE_TITLED, text, subtitle, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showMessageOfType(text: String?, subtitle: String?, type: Int) {
        // Only CENTER_GRAVITY (1) picks the centered variant; any other value, including the
        // TYPE_* constants, shows the default-gravity titled message.
        if (type == CENTER_GRAVITY) showLongTitled(text, subtitle) else showTitledMessage(
            text,
            subtitle
        )
    }

    @JvmStatic
    fun showShortRes(res: Int) {
        showShortMessage(appCtx.getString(res))
    }

    /**
     * used to display text centered on the screen
     */
    @JvmStatic
    fun showShortMessage(text: String?) {
        display(TYPE_SHORT, text, null, Toast.LENGTH_SHORT, CENTER_GRAVITY)
    }

    @JvmStatic
    fun showLongTitled(text: String?, subtitle: String?) {
        // Uses LENGTH_SHORT, so its repeat window is 1500 ms, not 3000 ms.
        display(TYPE_LONG, text, subtitle, Toast.LENGTH_SHORT, CENTER_GRAVITY)
    }

    fun getContext(): Context {
        return MyApp.getInstance()
    }

    fun display(
        type: Int,
        text: String?,
        subtitle: String?,
        duration: Int,
        gravity: Int = DEFAULT_GRAVITY
    ) {
        val lastMessage = lastTexts[type] ?: null
        val lastSubtitle = lastSubtitles[type]
        val lastTime = lastShownTimes[type]
        // Blank, null and SKIP_MARKER texts return before anything is recorded, so they never
        // restart the suppression window.
        if (text == null || text.isBlank() ||
            text == SKIP_MARKER
        ) return
        // Example: the same short text at t=0 and t=1200 ms is dropped, and at t=1600 ms it is
        // shown again.
        val preventAfterMillis =
            if (duration == Toast.LENGTH_LONG) 3000L else 1500L
        val currentTime = System.currentTimeMillis()
        // check for the last text display

        // if the same text or subtitle of this type is shown again, skip it within the interval
        if (TextUtils.equals(
                text,
                lastMessage
            ) || subtitle != null && !subtitle.isBlank() && TextUtils.equals(
                subtitle, lastSubtitle
            )
        ) {
            // lastTime is non-null here because a matching text or non-blank subtitle means an
            // earlier call stored all three values for this type. abs makes a backward clock jump
            // count as elapsed time.
            if (abs(currentTime - (lastTime!!)) < preventAfterMillis) return
        }

        // store last message for not showing it many times
        lastTexts.put(type, text)
        // State is stored only for toasts that pass the checks, so the window is measured from the
        // last toast actually shown.
        lastSubtitles.put(type, subtitle)
        lastShownTimes.put(type, currentTime)
        val context = getContext()
        val toast = CustomToast.makeText(context);

        // The subtitle is compared for suppression and, when present, shown on a second line
        // below the text.
        run {
            val binding = ToastLayoutBinding.inflate(
                LayoutInflater.from(context)
            )
            binding.toastLayoutTv.text =
                if (subtitle == null || subtitle.isBlank()) text else "$text\n$subtitle"
            binding.toastLayoutTv.setTextColor(Color.WHITE)
            toast.setView(binding.root)
        }
        toast.duration = duration
        if (gravity == CENTER_GRAVITY) toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    fun show(text: String?) = showMessage(text)
}
