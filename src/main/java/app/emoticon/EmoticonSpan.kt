package app.emoticon

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** An emoticon drawn in place of its tag, on the text's baseline. */
class EmoticonSpan(drawable: Drawable) : ImageSpan(drawable, ALIGN_BASELINE)
