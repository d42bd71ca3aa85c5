/*
 * Static helpers for emoticon images. They load a bitmap from a drawable resource found by name,
 * decode a drawable from an app asset path, and count emoticon tokens in text. The count uses the
 * pattern from EmoticonSpanBuilder. Both loaders return null instead of throwing when the name or
 * path is empty or loading fails.
 */
package app.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.brirevik.android.app.application.MyApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;

public class EmoticonLoader {
    public static Bitmap loadImageResource(Context mContext, String resName) {
        Bitmap bm = null;
        try {
            if (!TextUtils.isEmpty(resName)) {
                // The id is looked up in the application's package, not the given context's. If
                // the name is unknown, the lookup gives id 0 and the result is no bitmap, either
                // directly or through the catch below.
                bm = BitmapFactory.decodeResource(
                        mContext.getResources(),
                        mContext.getResources().getIdentifier(resName, "drawable", MyApp.instance.getPackageName()));
            }
        } catch (Exception e) {
            bm = null;
            e.printStackTrace();
        }
        return bm;
    }

    public static Drawable loadEmoticonDrawable(Context context, String assetUrl) {
        Drawable emoticonDrawable = null;
        try {
            if (!TextUtils.isEmpty(assetUrl)) {
                InputStream is = context.getAssets().open(assetUrl);
                // The finally block closes the asset stream even when decoding throws.
                try {
                    emoticonDrawable = Drawable.createFromStream(is, null);
                } finally {
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emoticonDrawable;
    }

    public static int countEmoticons(CharSequence string) {
        int count = 0;
        // The regex runs only when the text contains '['. Text such as "[smile] hi [cry]" counts
        // 2, but text holding only Unicode emoji returns 0 even though the pattern would match
        // them.
        if (string.toString().contains("[")) {
            Matcher sinaMathcer = EmoticonSpanBuilder.findEmoticonMatcher(string);
            while (sinaMathcer.find()) {
                count++;
            }
        }
        return count;
    }
}
