/*
 * Turns text containing emoticon codes into a Spannable. Each code found in EmoticonAssets' map is
 * covered by an EmoticonSpan that draws the asset loaded through EmoticonLoader. The one shared
 * regex also drives EmoticonLoader.countEmoticons, so changing it affects both.
 */
package app.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.brirevik.android.app.common.util.ConvertUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.reader.config.ReaderSettings;

public class EmoticonSpanBuilder {
    /**
     * Matches a bracketed run of CJK ideographs or word characters, such as "[ok]", or a single
     * emoji. Those emoji are surrogate pairs in U+1F000–U+1F7FF or BMP symbols in U+2600–U+27FF.
     */
    public static Pattern EMOTICON_PATTERN = Pattern.compile("\\[([一-龥\\w])+\\]|[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");

    /**
     * 构建表情文字
     */
    public static Spannable buildEmoticonText(Context context, CharSequence emoticonStr) {
        return buildEmoticonTextWithNightMode(context, emoticonStr, false);
    }

    /**
     * 构建表情文字
     */
    public static Spannable buildEmoticonTextWithNightMode(Context context, CharSequence emoticonStr,
                                                           boolean isAdaperNightEmotion) {
        // Null or empty input returns null, not an empty Spannable, so callers must check for
        // null.
        if (TextUtils.isEmpty(emoticonStr)) {
            return null;
        }
        Matcher sinaMathcer = findEmoticonMatcher(emoticonStr);
        SpannableString spanStr = new SpannableString(emoticonStr);
        while (sinaMathcer.find()) {
            String mapKey = sinaMathcer.group();
            // A code missing from the map gives a null path, so the loader returns null and the
            // raw text is left unspanned.
            String assetUrl = (String) EmoticonAssets.INSTANCE.getAssetMap().get(mapKey);
            Drawable drawable = EmoticonLoader.loadEmoticonDrawable(context, assetUrl);
            if (drawable == null) {
                continue;
            }
            int start = sinaMathcer.start();
            // Every emoticon is drawn as a fixed 20dp square, whatever the surrounding text size.
            drawable.setBounds(0, 0, ConvertUtils.dpToPx(20.0F), ConvertUtils.dpToPx(20.0F));

            // Alpha is set only when the caller opts in: 153 of 255, about 60% opacity, at night,
            // and full opacity otherwise.
            if (isAdaperNightEmotion) {
                if (ReaderSettings.isNightMode()) {
                    drawable.setAlpha(153);
                } else {
                    drawable.setAlpha(255);
                }
            }

            EmoticonSpan span = new EmoticonSpan(drawable);
            // The span covers exactly the matched code; "[ok]" starting at index 3 spans 3 to 7.
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
            spanStr.setSpan(span, start, start + mapKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanStr;
    }

    public static Matcher findEmoticonMatcher(CharSequence emoticonStr) {
        return EMOTICON_PATTERN.matcher(emoticonStr);
    }
}
