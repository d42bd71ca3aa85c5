/*
 * Stores the reader's display and interaction preferences through static getter and setter pairs
 * over PrefsManager.instance, each pair sharing one string key, mostly prefixed book_setting:.
 * Getters pass a fallback used while nothing is stored; some fallbacks are computed on each read,
 * such as the system brightness percent, the flip mode picked by reader_guide_meun, and
 * white-theme colors. Other methods derive values: line spacing pixels from font size and
 * ReaderConstants ratio arrays, and flip checks from the stored code. resetDefaults writes the
 * defaults back in a fixed order, and adjustFontSizeToNearestStep snaps the font size onto a
 * ladder.
 */
package app.reader.setting;

import android.content.ContentResolver;
import android.graphics.Typeface;
import android.provider.Settings;

import app.cache.PrefsManager;
import logging.Logger;
import app.reader.config.ReaderConstants;
import app.reader.config.ReaderSettingConst;
import app.theme.ReaderTheme;

import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.common.util.ConvertUtils;
import com.brirevik.android.app.common.util.TextCheckUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 阅读器显示与交互偏好（对外门面）。
 * - 绝大多数字段委托到 {@link PrefsManager} 存取；
 * - 默认值为 default* 常量。
 */
public class ReaderSettings {

    // ── 默认值 ──
    public static final int defaultThemeType = 0;
    /**
     * Most getters below repeat these defaults as literals instead of reading the constants;
     * isNightMode and resetFlipMode do read them. Changing a default here alone therefore changes
     * what resetDefaults writes, but not what a getter returns when nothing is stored.
     */
    public static final boolean defaultNightMode = false;
    public static final boolean defaultFlipWithVolume = true;
    public static final int defaultScreenOnTime = 5;
    public static final int defaultAutoScrollSpeed = 70;
    public static final int defaultNewAutoScrollSpeed = 40;
    public static final boolean defaultUseSystemBrightness = true;
    public static final boolean defaultLeftFlipMode = false;
    public static final boolean defaultShowStatusBar = false;
    public static final boolean defaultWifiCache = false;
    public static final int defaultCacheChaptersNumber = 1;

    // ── 排版默认值 ──
    public static final int defaultBrightness = 50;
    public static final int defaultFlipMode = 2;
    public static final int defaultLineSpace = 3;
    public static final int defaultPageMargin = 0;
    public static final String defaultFontName = "default";

    public static final String defaultFontTypeface = "default";
    public static final int defaultFontSize = 18;

    public static final String defaultSpeechType = "1";

    /**
     * Returns the literal 18, the same value as defaultFontSize; getFontSize and resetDefaults
     * both call this method rather than reading the field.
     */
    public static int getDefaultFontSize() {
        return 18;
    }

    // ── 评论与引导默认值 ──
    public static final boolean defaultShowParagraphBubble = true;
    public static final boolean defaultShowParagraphBubbleQuick = false;
    public static final boolean defaultShowChapterLongComment = true;
    public static final boolean defaultShowParagraphExplicit = true;
    public static final boolean defaultReaderGuideAutoSet = true;

    public static final boolean defaultEyeProtection = false;

    // ── 共用 Typeface fallback ──
    public static Typeface fallbackTypeface = Typeface.SANS_SERIF;

    /**
     * Delegates to getThemeType, so both read the same key with fallback 0.
     */
    public static int getCurrentThemeType() {
        return getThemeType();
    }

    // ── 主题 ──

    public static boolean isInReadingTheme() {
        // The answer comes from ReaderTheme.isDarkTheme; this method itself reads neither
        // theme_type nor is_night_mode.
        return ReaderTheme.isDarkTheme();
    }

    public static void setThemeType(int themeType) {
        PrefsManager.instance.putValue("book_setting:theme_type", themeType);
    }

    public static int getThemeType() {
        return PrefsManager.instance.getIntWithDefault("book_setting:theme_type", 0);
    }

    /**
     * Only writes the flag; isNightMode reads it back with defaultNightMode as the fallback.
     */
    public static void setNightMode(boolean isNightMode) {
        PrefsManager.instance.putValue("book_setting:is_night_mode", isNightMode);
    }

    // ── 亮度 ──

    public static int getBrightness() {
        // While no brightness has been stored, the fallback is recomputed from the current system
        // brightness on every call, so the result follows the system until setBrightness first
        // stores a value.
        return PrefsManager.instance.getIntWithDefault("book_setting:brightness", getSystemBrightnessPercent());
    }

    /**
     * Storing a level also turns off following the system, so a caller that wants to keep
     * following it must call setUseSystemBrightness(true) afterwards, as resetDefaults does.
     */
    public static void setBrightness(int brightness) {
        PrefsManager.instance.putValue("book_setting:brightness", brightness);
        /* 手动设置亮度后不再跟随系统亮度。 */
        setUseSystemBrightness(false);
    }

    public static boolean isUseSystemBrightness() {
        return PrefsManager.instance.getBooleanWithDefault("book_setting:is_use_system_brightness", true);
    }

    public static void setUseSystemBrightness(boolean b) {
        PrefsManager.instance.putValue("book_setting:is_use_system_brightness", b);
    }

    public static int getMaxScreenBrightness() {
        // 255 is kept when the platform resource cannot be read: getIdentifier yields 0 for an
        // unknown name, getInteger(0) then throws, and the catch absorbs it.
        int brightness = 255;
        try {
            int maxBrightNessResID = MyApp.instance.getResources().getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            brightness = MyApp.instance.getResources().getInteger(maxBrightNessResID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightness;
    }

    public static int getSystemBrightnessPercent() {
        /* 按系统最大亮度换算为 0～100 的百分比，读取失败时为 50。 */
        int brightPercent;
        ContentResolver resolver = MyApp.instance.getContentResolver();
        try {
            int maxBright = getMaxScreenBrightness();
            // A missing setting throws SettingNotFoundException, which selects the 50 fallback; no
            // other exception type is caught here.
            int bright = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
            Logger.i("Screen brightness: " + bright + ", max brightness: " + maxBright);
            // The int cast truncates; for example, bright 128 and maxBright 255 give 128 / 255 ×
            // 100 = 50.19, which becomes 50.
            brightPercent = (int) ((bright * 1.0 / maxBright) * 100);
        } catch (Settings.SettingNotFoundException e) {
            brightPercent = 50;
        }
        return brightPercent;
    }

    // ── 翻页模式 ──

    public static int getFlipMode() {
        /* reader_guide_meun 为 true（默认）时翻页模式默认为 2，否则默认为 1。 */
        if (PrefsManager.instance.getBooleanWithDefault("reader_guide_meun", true)){
            // Only the fallback depends on reader_guide_meun; once book_setting:flip_mode is
            // stored, that value is returned whatever the guide flag says.
            return PrefsManager.instance.getIntWithDefault("book_setting:flip_mode", 2);
        }else {
            return PrefsManager.instance.getIntWithDefault("book_setting:flip_mode", 1);
        }
    }

    public static int getMinFlipMode() {
        return 1;
    }

    public static void setFlipMode(int flipMode) {
        PrefsManager.instance.putValue("book_setting:flip_mode", flipMode);
    }

    /* 复位为默认翻页模式。 */
    public static void resetFlipMode() {
        // Writes 2 regardless of reader_guide_meun, so after a reset the stored value is 2 even
        // where getFlipMode's fallback would have been 1.
        setFlipMode(defaultFlipMode);
    }

    /**
     * Stored codes are the menus': 0 simulate, 1 slide, 2 up-down scroll. Each check reads the preference
     * again, and the boxed result is never null.
     */
    public static Boolean isNoFlipMode() {
        return getFlipMode() == 0;
    }

    public static Boolean isCurlFlipMode() {
        return getFlipMode() == 2;
    }

    public static Boolean isCoverFlipMode() {
        return getFlipMode() == 3;
    }

    public static Boolean isScrollFlipMode() {
        return getFlipMode() == 4;
    }

    public static boolean isLeftFlipMode() {
        return PrefsManager.instance.getBooleanWithDefault("book_setting:is_left_flip_mode", false);
    }

    public static void setLeftFlipMode(boolean b) {
        PrefsManager.instance.putValue("book_setting:is_left_flip_mode", b);
    }

    // ── 音量键翻页 ──

    public static boolean isFlipWithVolumeKey() {
        return PrefsManager.instance.getBooleanWithDefault("book_setting:is_flip_with_volume_key", true);
    }

    public static void setFlipWithVolumeKey(boolean b) {
        PrefsManager.instance.putValue("book_setting:is_flip_with_volume_key", b);
    }

    // ── 屏幕常亮 ──

    public static int getScreenOnTime() {
        // The fallback 5 matches defaultScreenOnTime; the value is stored and returned as given,
        // with no range check.
        return PrefsManager.instance.getIntWithDefault("book_setting:screen_on_time", 5);
    }

    public static void setScreenOnTime(int minutes) {
        PrefsManager.instance.putValue("book_setting:screen_on_time", minutes);
    }

    // ── 状态栏 ──

    public static boolean isShowStatusBar() {
        return PrefsManager.instance.getBooleanWithDefault("book_setting:is_show_status_bar", false);
    }

    public static void setShowStatusBar(boolean b) {
        PrefsManager.instance.putValue("book_setting:is_show_status_bar", b);
    }

    // ── 自动滚动速度 ──

    public static int getAutoScrollSpeed() {
        // The fallback 70 matches defaultAutoScrollSpeed; unlike the new speed below, this speed
        // is stored and returned without bounds.
        return PrefsManager.instance.getIntWithDefault("book_setting:auto_scroll_speed", 70);
    }

    public static void setAutoScrollSpeed(int speed) {
        PrefsManager.instance.putValue("book_setting:auto_scroll_speed", speed);
    }

    public static int getNewAutoScrollSpeed() {
        int speed = PrefsManager.instance.getIntWithDefault("book_setting:new_auto_scroll_speed", 40);
        // The read applies the same 1 and 100 bounds that setNewAutoScrollSpeed applies on write,
        // so a value stored by another path still passes through them before use.
        return TextCheckUtils.clampInt(speed, 1, 100);
    }

    public static void setNewAutoScrollSpeed(int speed) {
        int clamped = TextCheckUtils.clampInt(speed, 1, 100);
        PrefsManager.instance.putValue("book_setting:new_auto_scroll_speed", clamped);
    }

    // ── WiFi 缓存章节 ──

    public static boolean isWifiCacheChapters() {
        // The key is upper case after the prefix, and preference keys are case-sensitive, so any
        // direct reader of this preference must use this exact spelling.
        return PrefsManager.instance.getBooleanWithDefault("book_setting:IS_WIFI_CACHE_CHAPTERS", false);
    }

    public static void setWifiCacheChapters(boolean b) {
        PrefsManager.instance.putValue("book_setting:IS_WIFI_CACHE_CHAPTERS", b);
    }

    public static int getCacheChaptersNumber() {
        return 1;
    }

    public static void setCacheChaptersNumber(int number) {
        PrefsManager.instance.putValue("book_setting:cache_chapters_number", number);
    }

    // ── 护眼模式 ──

    public static void setEyeProtectionMode(boolean mode) {
        PrefsManager.instance.putValue("book_setting:open_eye_protection_mode", mode);
    }

    // ── 字体排版 ──

    public static String getFontName() {
        return PrefsManager.instance.getStringWithDefault("book_setting:font_name", "default");
    }

    public static void setFontName(String name) {
        PrefsManager.instance.putValue("book_setting:font_name", name);
    }

    public static int getFontSize() {
        // The fallback comes from getDefaultFontSize (18); adjustFontSizeToNearestStep may later
        // rewrite a stored size that is off the ladder.
        return PrefsManager.instance.getIntWithDefault("book_setting:font_size", getDefaultFontSize());
    }

    public static void setFontSize(int fontSize) {
        PrefsManager.instance.putValue("book_setting:font_size", fontSize);
    }

    /** 行距类型。 */
    public static int getLineSpace() {
        return PrefsManager.instance.getIntWithDefault("book_setting:line_space", 3);
    }

    /** 设置行距类型。 */
    public static void setLineSpace(int lineSpace) {
        // There is no range check here. The value is later used as an array index by
        // getLineSpacePixels and getLineHeight, where an out-of-range index throws
        // ArrayIndexOutOfBoundsException.
        PrefsManager.instance.putValue("book_setting:line_space", lineSpace);
    }

    /** 页边距级别。 */
    public static int getPageMargin() {
        return PrefsManager.instance.getIntWithDefault("book_setting:page_margin", 0);
    }

    /** 设置页边距级别。 */
    public static void setPageMargin(int pageMargin) {
        PrefsManager.instance.putValue("book_setting:page_margin", pageMargin);
    }

    /** 按页边距级别取对应的数值。 */
    public static float getPageMarginScale() {
        int level = getPageMargin();
        // Each call reads the stored level again, so the scale follows setPageMargin immediately.
        return ReaderSettingConst.INSTANCE.getSizeValue(level);
    }

    /** 行距像素：按行距类型的两个倍率与字号换算后相减。 */
    public static int getLineSpacePixels() {
        int lineSpaceIdx = getLineSpace();
        int dpFontSize = ConvertUtils.dpToPx(getFontSize());
        float lineHeight = ReaderConstants.LINE_HEIGHT_RATIOS[lineSpaceIdx] * dpFontSize;
        float lineSpace = ReaderConstants.LINE_SPACING_RATIOS[lineSpaceIdx] * dpFontSize;
        // Both products use the same pixel font size, so the result is (spacing ratio − height
        // ratio) × px, truncated toward zero; for example, ratios 1.5 and 1.2 with 36 px give
        // (int)(54 − 43.2) = 10.
        return (int) (lineSpace - lineHeight);
    }

    public static int getLineHeight() {
        int idx = getLineSpace();
        int dp = getFontSize();
        int px = ConvertUtils.dpToPx(dp);
        // Uses only the height ratio, so getLineHeight plus getLineSpacePixels is about the
        // spacing ratio times the pixel font size, apart from their separate truncations.
        return (int) (ReaderConstants.LINE_HEIGHT_RATIOS[idx] * px);
    }

    public static String getFontTypefaceName() {
        return PrefsManager.instance.getStringWithDefault("book_setting:font_typeface", "default");
    }

    public static String getSpeechType() {
        // The speech type is kept as a string with fallback "1"; this class has no setter for it.
        return PrefsManager.instance.getStringWithDefault("book_setting:speech_type", "1");
    }

    public static void setFontTypeface(String typefaceName) {
        PrefsManager.instance.putValue("book_setting:font_typeface", typefaceName);
    }

    /**
     * @deprecated 默认值取自 ReaderTheme 的文字色。
     */
    @Deprecated
    public static int getFontColor2() {
        // The fallback builds a new white theme on every call just to read its font color.
        return PrefsManager.instance.getIntWithDefault("book_setting:font_color", ReaderTheme.createWhiteTheme().getFontColor());
    }

    @Deprecated
    public static void setFontColor(int fontColor) {
        PrefsManager.instance.putValue("book_setting:font_color", fontColor);
    }

    @Deprecated
    public static int getReaderBackgroundColor() {
        return PrefsManager.instance.getIntWithDefault("book_setting:reader_background_color", ReaderTheme.createWhiteTheme().getBackgroundColor());
    }

    @Deprecated
    public static void setReaderBackgroundColor(int backgroundColor) {
        PrefsManager.instance.putValue("book_setting:reader_background_color", backgroundColor);
    }

    /** 从 assets 加载 PTSerif 字体，失败时回落默认字体。 */
    public static Typeface loadFontTypeface() {
        try {
            // The asset is loaded on every call with no caching. Any failure, including a missing
            // asset, returns fallbackTypeface, which is SANS_SERIF unless the public field has
            // been reassigned.
            return Typeface.createFromAsset(MyApp.instance.getAssets(), "font/PTSerif_regular.ttf");
        } catch (Exception e) {
            return fallbackTypeface;
        }
    }

    /** 读取字体设置后返回默认字体。 */
    public static Typeface getResolvedTypeface() {
        getFontTypefaceName();
        return fallbackTypeface;
    }

    // ── 气泡显示 ──

    public static boolean isShowParagraphCommentBubble() {
        return PrefsManager.instance.getBooleanWithDefault("book_setting:show_book_paragraph_comment_bubble", true);
    }

    public static void setShowParagraphCommentBubble(boolean bubble) {
        PrefsManager.instance.putValue("book_setting:show_book_paragraph_comment_bubble", bubble);
    }

    public static boolean isShowParagraphCommentBubbleQuick() {
        // The quick bubble defaults to off while the plain bubble defaults to on; the two flags
        // are stored under separate keys and are not linked here.
        return PrefsManager.instance.getBooleanWithDefault("book_setting:show_book_paragraph_comment_bubble_quick", false);
    }

    public static void setShowParagraphCommentBubbleQuick(boolean show) {
        PrefsManager.instance.putValue("book_setting:show_book_paragraph_comment_bubble_quick", show);
    }

    // ── 章评论入口 ──

    public static boolean isShowChapterLongComment() {
        return PrefsManager.instance.getBooleanWithDefault("book_setting:show_book_chapter_long_comment", true);
    }

    public static void setShowChapterLongComment(boolean b) {
        PrefsManager.instance.putValue("book_setting:show_book_chapter_long_comment", b);
    }

    // ── 段评 ──

    public static boolean isShowParagraphCommentExplicit() {
        return PrefsManager.instance.getBooleanWithDefault("book_setting:show_book_paragraph_comment_explicit", true);
    }

    public static void setShowParagraphCommentExplicit(boolean show) {
        PrefsManager.instance.putValue("book_setting:show_book_paragraph_comment_explicit", show);
    }

    // ── 引导自动设置 ──

    public static boolean isReaderGuideAutoSet() {
        // This key and reader_guide_meun, read by getFlipMode, lack the book_setting: prefix; keep
        // the exact strings if they are moved.
        return PrefsManager.instance.getBooleanWithDefault("reader_guide_auto_set", true);
    }

    public static void setReaderGuideAutoSet(boolean b) {
        PrefsManager.instance.putValue("reader_guide_auto_set", b);
    }

    // ── 全部默认值恢复 ──

    /** 恢复全部默认值。 */
    public static void resetDefaults() {
        // All writes share one try, so an exception stops at the failing write: earlier settings
        // hold their defaults, later ones keep their old values, and the failure is only logged.
        try {
            setThemeType(defaultThemeType);
            setNightMode(defaultNightMode);
            setFlipWithVolumeKey(defaultFlipWithVolume);
            setScreenOnTime(defaultScreenOnTime);
            setAutoScrollSpeed(defaultAutoScrollSpeed);
            setNewAutoScrollSpeed(defaultNewAutoScrollSpeed);
            setUseSystemBrightness(defaultUseSystemBrightness);
            setLeftFlipMode(defaultLeftFlipMode);
            setShowStatusBar(defaultShowStatusBar);
            setWifiCacheChapters(defaultWifiCache);
            setCacheChaptersNumber(defaultCacheChaptersNumber);

            // setBrightness also writes is_use_system_brightness = false, overriding the default
            // written a few lines above, so the default is written again right after it.
            setBrightness(defaultBrightness);
            setUseSystemBrightness(defaultUseSystemBrightness);
            setFlipMode(defaultFlipMode);
            setLineSpace(defaultLineSpace);
            setPageMargin(defaultPageMargin);
            setFontName(defaultFontName);
            setFontTypeface(defaultFontTypeface);
            // Uses getDefaultFontSize, the same fallback getFontSize uses, so a reset size equals
            // a never-set size.
            setFontSize(getDefaultFontSize());

            setShowParagraphCommentBubble(defaultShowParagraphBubble);
            setShowParagraphCommentBubbleQuick(defaultShowParagraphBubbleQuick);
            setShowChapterLongComment(defaultShowChapterLongComment);
            setReaderGuideAutoSet(defaultReaderGuideAutoSet);
            setShowParagraphCommentExplicit(defaultShowParagraphExplicit);
            setEyeProtectionMode(defaultEyeProtection);
        } catch (Exception e) {
            Logger.w("阅读器默认熟悉重置失败");
            e.printStackTrace();
        }
    }

    // ── 字号对齐 ──

    /** 字号不在 16~40 阶梯中时，取大于当前值的下一档，不小于 40 时取 40。 */
    public static void adjustFontSizeToNearestStep() {
        int current = getFontSize();
        // The ladder runs from 16 to 40 with uneven gaps: steps of 1 up to 20, then 2 up to 30,
        // then 3 up to 36, then 4.
        List<Integer> steps = Arrays.asList(16, 17, 18, 19, 20, 22, 24, 26, 28, 30, 33, 36, 40);

        // For example, a stored 21 becomes 22, 15 becomes 16, 37 becomes 40 and 45 becomes 40. A
        // size already on the ladder, such as 40, is left untouched and nothing is written.
        if (!steps.contains(current)) {
            if (current < 40) {
                for (int step : steps) {
                    // The list is ascending, so the first larger step is the nearest one above,
                    // and the return right after the write keeps it to a single write.
                    if (step > current) {
                        setFontSize(step);
                        return;
                    }
                }
            } else {
                setFontSize(40);
            }
        }
    }

    public static boolean isNightMode() {
        return PrefsManager.instance.getBooleanWithDefault("book_setting:is_night_mode", defaultNightMode);
    }

    public static boolean is3DFlip() {
        // True exactly when the stored flip code is 0, through isNoFlipMode; the Boolean result is
        // auto-unboxed.
        return isNoFlipMode();
    }

    public static boolean isVerticalScrollMode() {
        // True exactly when the stored flip code is 2. This is the same test as isCurlFlipMode,
        // and 2 is the fallback code while reader_guide_meun is true.
        return isCurlFlipMode();
    }

    /** A tap on the left side turns to the next page (left-hand mode). */
    public static boolean isLeftTapNextPage() {
        // Reads the same book_setting:is_left_flip_mode flag as isLeftFlipMode, with the same
        // false fallback.
        return isLeftFlipMode();
    }
}
