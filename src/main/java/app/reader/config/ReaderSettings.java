/*
 * Static front over the reader preferences, stored through PrefsManager.INSTANCE under string
 * keys, most of them prefixed "book_setting:". Each getter passes its DEFAULT_ constant or a
 * computed default, so an unset key reads as that default. Setters write through with no range
 * check, apart from the new auto-scroll speed. Some values are derived rather than stored. The
 * brightness default comes from the system setting scaled to a percentage. Line height and spacing
 * come from the line-space index and the font size through the ReaderConstants tables. The
 * flip-mode predicates compare the stored mode with fixed numbers. resetReaderDefaults writes the
 * defaults back in one pass.
 */
package app.reader.config;

import android.content.ContentResolver;
import android.graphics.Typeface;
import android.provider.Settings;

import app.cache.PrefsManager;
import logging.Logger;
import app.theme.ReaderTheme;
import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.common.util.TextCheckUtils;
import com.brirevik.android.app.common.util.ConvertUtils;

import java.util.Arrays;
import java.util.List;

public class ReaderSettings {

    public static final boolean DEFAULT_LEFT_FLIP_MODE = false;
    public static final boolean DEFAULT_USE_SYSTEM_BRIGHTNESS = true;
    public static final int DEFAULT_AUTO_SCROLL_SPEED = 70;
    public static final int DEFAULT_NEW_SCROLL_SPEED = 40;
    public static final boolean DEFAULT_AUTO_SET_GUIDE = true;
    public static final boolean DEFAULT_EYE_PROTECTION_MODE = false;
    public static final boolean DEFAULT_WIFI_CACHE_CHAPTERS = false;//仅在Wifi环境下缓存章节

    public static final boolean DEFAULT_SHOW_PARAGRAPH_COMMENT_BUBBLE_QUICK = false;

    public static final int DEFAULT_THEME_TYPE = 0;
    public static final boolean DEFAULT_NIGHT_MODE = false;
    /**
     * Stored by resetFlipMode and resetReaderDefaults. getFlipMode also falls back to it when
     * nothing is stored and the short_guide_meun flag is true or unset. Mode 1 matches none of the
     * isFlipModeN checks.
     */
    public static final int DEFAULT_FLIP_MODE = 1;//翻页模式
    /**
     * On the 0 to 100 scale that getSystemBrightness produces.
     */
    public static final int DEFAULT_BRIGHTNESS = 50;//亮度
    public static final int DEFAULT_CACHE_CHAPTER_COUNT = 1;//下载章节数
    /**
     * Index into the ReaderConstants line tables; 3 is the last index LINE_SPACING_RATIOS has.
     */
    public static final int DEFAULT_LINE_SPACE = 3;//行间距
    public static final int DEFAULT_PAGE_MARGIN = 0;//页边距



    public static final String DEFAULT_FONT_TYPEFACE = "default";
    public static final String DEFAULT_FONT_NAME = "default";
    public static final int DEFAULT_FONT_SIZE = 18;


    public static final int DEFAULT_SCREEN_ON_TIME = 5;//屏幕常亮


    public static final String DEFAULT_SPEECH_TYPE = "1";//语音类型



    public static final boolean DEFAULT_SHOW_STATUS_BAR = false;//显示状态栏

    public static final boolean DEFAULT_SHOW_PARAGRAPH_COMMENT_BUBBLE = true;//显示段评气泡

    public static final boolean DEFAULT_SHOW_CHAPTER_LONG_COMMENT = true;//显示章中长评

    public static final boolean DEFAULT_SHOW_PARAGRAPH_COMMENT_EXPLICIT = true;

    public static final boolean DEFAULT_FLIP_WITH_VOLUME_KEY = true;

    /**
     * Shared, mutable fallback returned by getTypeface when the bundled font fails to load, and by
     * getCurrentTypeface.
     */
    public static Typeface fallbackTypeface = Typeface.SANS_SERIF;

    public static int getDefaultFlipMode() {
        return ReaderSettings.DEFAULT_FLIP_MODE;
    }

    public static boolean isAutoSetGuide() {
        // This key and the short_guide_meun key in getFlipMode lack the "book_setting:" prefix the
        // other keys use.
        return PrefsManager.INSTANCE.getBooleanWithDefault("reader_guide_auto_set", DEFAULT_AUTO_SET_GUIDE);
    }
    public static boolean isShowChapterLongComment() {
        return PrefsManager.INSTANCE.getBooleanWithDefault("book_setting:show_book_chapter_long_comment", DEFAULT_SHOW_CHAPTER_LONG_COMMENT);
    }

    public static boolean isShowParagraphCommentBubble() {
        return PrefsManager.INSTANCE.getBooleanWithDefault("book_setting:show_book_paragraph_comment_bubble", DEFAULT_SHOW_PARAGRAPH_COMMENT_BUBBLE);
    }

    public static boolean isShowParagraphCommentBubbleQuick() {
        return PrefsManager.INSTANCE.getBooleanWithDefault("book_setting:show_book_paragraph_comment_bubble_quick", DEFAULT_SHOW_PARAGRAPH_COMMENT_BUBBLE_QUICK);
    }

    public static boolean isShowParagraphCommentExplicit() {
        return PrefsManager.INSTANCE.getBooleanWithDefault("book_setting:show_book_paragraph_comment_explicit", DEFAULT_SHOW_PARAGRAPH_COMMENT_EXPLICIT);
    }

    public static boolean isShowStatusBar() {
        return PrefsManager.INSTANCE.getBooleanWithDefault("book_setting:is_show_status_bar", DEFAULT_SHOW_STATUS_BAR);
    }

    public static boolean isUseSystemBrightness() {
        return PrefsManager.INSTANCE.getBooleanWithDefault("book_setting:is_use_system_brightness", DEFAULT_USE_SYSTEM_BRIGHTNESS);
    }


    public static boolean isDarkTheme() {
        return ReaderTheme.isDarkTheme();

    }

    /**
     * Writes the same key that isAutoSetGuide reads, whatever the parameter is called.
     */
    public static void setAutoSetGuide(boolean isShowChapterComment) {
        PrefsManager.INSTANCE.putValue("reader_guide_auto_set", isShowChapterComment);
    }

    public static void setAutoScrollSpeed(int autoScrollSpeed) {
        PrefsManager.INSTANCE.putValue("book_setting:auto_scroll_speed", autoScrollSpeed);

    }

    @Deprecated
    public static void setBackgroundColor(int backgroundColor) {
        // Read back by getBackgroundColor2.
        PrefsManager.INSTANCE.putValue("book_setting:reader_background_color", backgroundColor);
    }

    public static void setBrightness(int brightness) {
        PrefsManager.INSTANCE.putValue("book_setting:brightness", brightness);
        // Choosing a manual brightness turns off following the system brightness, so
        // isUseSystemBrightness returns false afterwards.
        setUseSystemBrightness(false);
    }

    public static void setCacheChapterCount(int cacheChapterCount) {
        PrefsManager.INSTANCE.putValue("book_setting:cache_chapters_number", cacheChapterCount);
    }


    public static void resetFlipMode() {
        // Stores mode 1, not the scroll mode that getFlipMode falls back to when short_guide_meun
        // is false.
        setFlipMode(DEFAULT_FLIP_MODE);
    }

    public static void setEyeProtectionMode(boolean isOpenEyeProtectionMode) {
        PrefsManager.INSTANCE.putValue("book_setting:open_eye_protection_mode", isOpenEyeProtectionMode);
    }


    public static void setFlipMode(int flipMode) {
        PrefsManager.INSTANCE.putValue("book_setting:flip_mode", flipMode);
    }


    public static void setFlipWithVolumeKey(boolean flipWithVolumeKey) {
        PrefsManager.INSTANCE.putValue("book_setting:is_flip_with_volume_key", flipWithVolumeKey);
    }

    @Deprecated
    public static void setFontColor(int fontColor) {
        PrefsManager.INSTANCE.putValue("book_setting:font_color", fontColor);
    }

    public static void setFontTypeface(String fontTypeface) {
        PrefsManager.INSTANCE.putValue("book_setting:font_typeface", fontTypeface);
    }


    public static int getAutoScrollSpeed() {
        // Unlike the new auto-scroll speed, this value is stored and returned without bounds.
        return PrefsManager.INSTANCE.getIntWithDefault("book_setting:auto_scroll_speed", DEFAULT_AUTO_SCROLL_SPEED);
    }

    public static void setFontName(String fontName) {
        PrefsManager.INSTANCE.putValue("book_setting:font_name", fontName);
    }


    @Deprecated
    public static int getBackgroundColor2() {
        // When unset, falls back to the white theme's background colour, built anew on each call.
        return PrefsManager.INSTANCE.getIntWithDefault("book_setting:reader_background_color", ReaderTheme.createWhiteTheme().getBackgroundColor());
    }

    public static void setFontSize(int fontSize) {
        PrefsManager.INSTANCE.putValue("book_setting:font_size", fontSize);
    }

    public static int getBrightness() {
        // Java evaluates the default argument before the lookup, so the system brightness is
        // queried on every call, even when a value is stored.
        return PrefsManager.INSTANCE.getIntWithDefault("book_setting:brightness", getSystemBrightness());
    }
    /**
     * Moves a font size that is not among the listed options onto the list, going up rather than
     * down: 21 becomes 22, 15 becomes 16 and 45 becomes 40. Listed sizes such as 24 are left
     * alone.
     */
    public static void adjustFontSize() {
        int currentFontSize = getFontSize();

        // 字号选项列表
        List<Integer> fontSizeOptions = Arrays.asList(16, 17, 18, 19, 20, 22, 24, 26, 28, 30, 33, 36, 40);

        // 校验当前字号
        if (!fontSizeOptions.contains(currentFontSize)) {
            // 情况1：当前字号 < 40，调至比当前值大的最小值
            if (currentFontSize < 40) {
                // The list is ascending, so the first option above the current size is the
                // smallest larger one; below 40 such an option always exists, so the loop always
                // writes.
                for (int i = 0; i < fontSizeOptions.size(); i++) {
                    int option = fontSizeOptions.get(i);
                    if (option > currentFontSize) {
                        setFontSize(option);
                        break;
                    }
                }
            }
            // 情况2：当前字号 >= 40，调至40
            else {
                setFontSize(40);
            }
        }
    }


    /**
     * Both getFontSize and resetReaderDefaults use it.
     */
    public static int getDefaultFontSize() {
        return DEFAULT_FONT_SIZE;
    }


    public static void setLeftFlipMode(boolean leftFlipMode) {
        PrefsManager.INSTANCE.putValue("book_setting:is_left_flip_mode", leftFlipMode);
    }

    public static void setLineSpace(int lineSpace) {
        PrefsManager.INSTANCE.putValue("book_setting:line_space", lineSpace);
    }

    public static void setNewAutoScrollSpeed(int newAutoScrollSpeed) {
        // Passed through TextCheckUtils.clampInt with bounds 1 and 100 before storing, and again
        // when read back in getNewAutoScrollSpeed.
        newAutoScrollSpeed = TextCheckUtils.clampInt(newAutoScrollSpeed, 1, 100);
        PrefsManager.INSTANCE.putValue("book_setting:new_auto_scroll_speed", newAutoScrollSpeed);
    }

    public static int getFlipMode() {
        // The fallback depends on this flag: when short_guide_meun is false, an unset flip mode
        // reads as 2, the scroll mode; when it is true or unset, it reads as DEFAULT_FLIP_MODE 1.
        // A stored mode is returned in both branches.
        boolean short_guide_meun = PrefsManager.getBooleanWithDefault("short_guide_meun", true);
        if (short_guide_meun == false) {
            return PrefsManager.INSTANCE.getIntWithDefault("book_setting:flip_mode", ReaderConstants.FLIP_MODE_TWO);
        }else{
            return PrefsManager.INSTANCE.getIntWithDefault("book_setting:flip_mode", ReaderSettings.DEFAULT_FLIP_MODE);
        }

    }
    /**
     * Each predicate re-reads the preferences through getFlipMode and returns a boxed Boolean.
     */
    public static Boolean isFlipMode2() {
        return getFlipMode() == ReaderConstants.FLIP_MODE_TWO;
    }
    public static Boolean isFlipMode3() {
        return getFlipMode() == ReaderConstants.FLIP_MODE_THREE;
    }
    public static Boolean isFlipMode4() {
        return getFlipMode() == ReaderConstants.OPTION_4;
    }
    public static Boolean isFlipMode0() {
        return getFlipMode() == ReaderConstants.OPTION_0;
    }
    public static void setNightMode(boolean isNightMode) {
        PrefsManager.INSTANCE.putValue("book_setting:is_night_mode", isNightMode);

    }


    @Deprecated
    public static int getFontColor3() {
        // Falls back to the white theme's font colour when unset.
        return PrefsManager.INSTANCE.getIntWithDefault("book_setting:font_color", ReaderTheme.createWhiteTheme().getFontColor());
    }

    public static void setPageMargin(int pageMargin) {
        PrefsManager.INSTANCE.putValue("book_setting:page_margin", pageMargin);
    }
    public static String getFontTypeface() {
        return PrefsManager.INSTANCE.getStringWithDefault("book_setting:font_typeface", DEFAULT_FONT_TYPEFACE);
    }
    public static void setScreenOnTime(int screenOnTime) {
        PrefsManager.INSTANCE.putValue("book_setting:screen_on_time", screenOnTime);
    }

    public static String getFontName() {
        // The literal equals DEFAULT_FONT_NAME.
        return PrefsManager.INSTANCE.getStringWithDefault("book_setting:font_name", "default");
    }

    public static void setShowChapterLongComment(boolean isShowChapterComment) {
        PrefsManager.INSTANCE.putValue("book_setting:show_book_chapter_long_comment", isShowChapterComment);
    }



    public static void setShowParagraphCommentBubble(boolean isShowParagraphCommentBubble) {
        PrefsManager.INSTANCE.putValue("book_setting:show_book_paragraph_comment_bubble", isShowParagraphCommentBubble);
    }

    public static void setShowParagraphCommentBubbleQuick(boolean isShowParagraphCommentBubble) {
        PrefsManager.INSTANCE.putValue("book_setting:show_book_paragraph_comment_bubble_quick", isShowParagraphCommentBubble);
    }
    public static void setShowParagraphCommentExplicit(boolean isShowParagraphCommentExplicit) {
        PrefsManager.INSTANCE.putValue("book_setting:show_book_paragraph_comment_explicit", isShowParagraphCommentExplicit);
    }
    public static boolean isEyeProtectionMode() {
        return PrefsManager.INSTANCE.getBooleanWithDefault("book_setting:open_eye_protection_mode", DEFAULT_EYE_PROTECTION_MODE);
    }

    public static boolean isLeftFlipMode() {
        return PrefsManager.INSTANCE.getBooleanWithDefault("book_setting:is_left_flip_mode", DEFAULT_LEFT_FLIP_MODE);
    }



    public static int getPageMargin() {
        return PrefsManager.INSTANCE.getIntWithDefault("book_setting:page_margin", DEFAULT_PAGE_MARGIN);
    }

    public static int getLineSpace() {
        return PrefsManager.INSTANCE.getIntWithDefault("book_setting:line_space", DEFAULT_LINE_SPACE);
    }



    public static int getFontSize() {
        return PrefsManager.INSTANCE.getIntWithDefault("book_setting:font_size", getDefaultFontSize());
    }

    /**
     * Looks up the platform's maximum-brightness resource by name; if it cannot be found or read,
     * the catch uses 255 instead.
     */
    public static int getMaxBrightness() {
        int maxBrightness = 0;

        try {
            // getIdentifier returns 0 for an unknown name, and getInteger(0) then throws, which
            // lands in the catch.
            int resId = MyApp.instance.getResources().getIdentifier(
                    "config_screenBrightnessSettingMaximum", "integer", "android");
            maxBrightness = MyApp.instance.getResources().getInteger(resId);
        } catch (Exception e) {
            e.printStackTrace();
            maxBrightness = 255;
        }

        return maxBrightness;
    }

    public static int getNewAutoScrollSpeed() {
        int newAutoScrollSpeed = PrefsManager.INSTANCE.getIntWithDefault("book_setting:new_auto_scroll_speed", DEFAULT_NEW_SCROLL_SPEED);
        return TextCheckUtils.clampInt(newAutoScrollSpeed, 1, 100);
    }





    public static int getScreenOnTime() {
        return PrefsManager.INSTANCE.getIntWithDefault("book_setting:screen_on_time", DEFAULT_SCREEN_ON_TIME);
    }

    public static String getSpeechType() {
        return PrefsManager.INSTANCE.getStringWithDefault("book_setting:speech_type", DEFAULT_SPEECH_TYPE);
    }

    /**
     * Converts the system brightness to a truncated percentage of the maximum: 128 of 255 gives
     * 50.19, returned as 50. A missing setting returns 50.
     */
    public static int getSystemBrightness() {
        ContentResolver contentResolver = MyApp.instance.getContentResolver();
        int systemBrightness = 0;
        int maxBrightness;

        try {
            maxBrightness = getMaxBrightness();
            systemBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
            Logger.debug("Screen brightness: " + systemBrightness + ", max brightness: " + maxBrightness);
        } catch (Settings.SettingNotFoundException e) {
            return 50;
        }

        // Multiplying by 1.0 makes the division floating-point; integer division would give 0 for
        // any value below the maximum.
        return (int) ((systemBrightness * 1.0 / maxBrightness) * 100);
    }

    public static Typeface getTypeface() {
        try {
            // Loads the bundled serif font from assets on each call; any failure returns the
            // shared fallback.
            return Typeface.createFromAsset(MyApp.instance.getAssets(), "font/PTSerif_regular.ttf");
        } catch (Exception e) {
            return fallbackTypeface;
        }
    }


    /**
     * Returns fallbackTypeface regardless of the stored font_typeface value.
     */
    public static Typeface getCurrentTypeface() {
        getFontTypeface();
        return fallbackTypeface;
    }


    public static int getThemeType() {
        // Same value as loadThemeType.
        return loadThemeType();
    }
    public static int loadThemeType() {
        return PrefsManager.INSTANCE.getIntWithDefault("book_setting:theme_type", DEFAULT_THEME_TYPE);
    }



    public static void setThemeType(int theme) {
        PrefsManager.INSTANCE.putValue("book_setting:theme_type", theme);
    }

    public static void setUseSystemBrightness(boolean isUseSystemBrightness) {
        PrefsManager.INSTANCE.putValue("book_setting:is_use_system_brightness", isUseSystemBrightness);
    }

    /**
     * 获取页边距系数，由 pageMargin 决定
     */
    public static float getPageMarginFactor() {
        int pageMargin = getPageMargin();
        // The stored pageMargin index, 0 when unset, is turned into a factor by
        // ReaderSettingConst.
        return ReaderSettingConst.INSTANCE.getSizeValue(pageMargin);
    }
    /**
     * 获取行距偏移量
     * 由 lineSpace 和 fontSize 共同决定
     */
    public static int getLineSpacingOffset() {
        int lineSpace = getLineSpace();
        int fontSize = ConvertUtils.dpToPx(getFontSize());
        // Spacing ratio minus height ratio, times the font size in pixels, truncated. At lineSpace
        // 3 with 18 dp becoming 54 px: 3.0 × 54 − 0.9 × 54 = 113.4, giving 113. lineSpace must
        // stay within 0 to 3, the range LINE_SPACING_RATIOS covers.
        return (int) (ReaderConstants.LINE_SPACING_RATIOS[lineSpace] * fontSize - ReaderConstants.LINE_HEIGHT_RATIOS[lineSpace] * fontSize);
    }

    /**
     * 获取行高
     * 由 lineSpace 和 fontSize 共同决定
     */
    public static int getLineHeight() {
        int lineSpace = getLineSpace();
        int fontSize = ConvertUtils.dpToPx(getFontSize());
        // Same index into LINE_HEIGHT_RATIOS: at lineSpace 3 and 54 px, 0.9 × 54 = 48.6, truncated
        // to 48.
        return (int) (ReaderConstants.LINE_HEIGHT_RATIOS[lineSpace] * fontSize);
    }

    /**
     * Writes each listed setting back to its default, one key at a time. If a write throws, keys
     * already written keep their defaults and the rest keep their old values. The colour keys, the
     * speech type and short_guide_meun are not touched.
     */
    public static void resetReaderDefaults() {
        try {
            setThemeType(DEFAULT_THEME_TYPE);
            setNightMode(DEFAULT_NIGHT_MODE);
            setFlipWithVolumeKey(DEFAULT_FLIP_WITH_VOLUME_KEY);
            setScreenOnTime(DEFAULT_SCREEN_ON_TIME);
            setAutoScrollSpeed(DEFAULT_AUTO_SCROLL_SPEED);
            setNewAutoScrollSpeed(DEFAULT_NEW_SCROLL_SPEED);
            setUseSystemBrightness(DEFAULT_USE_SYSTEM_BRIGHTNESS);
            setLeftFlipMode(DEFAULT_LEFT_FLIP_MODE);
            setShowStatusBar(DEFAULT_SHOW_STATUS_BAR);
            setWifiCacheChapters(DEFAULT_WIFI_CACHE_CHAPTERS);
            setCacheChapterCount(DEFAULT_CACHE_CHAPTER_COUNT);
            setBrightness(DEFAULT_BRIGHTNESS);
            // Needed again because setBrightness on the line above clears the system-brightness
            // flag.
            setUseSystemBrightness(DEFAULT_USE_SYSTEM_BRIGHTNESS);
            // Storing mode 1 explicitly means getFlipMode no longer uses its guide-dependent
            // fallback.
            setFlipMode(DEFAULT_FLIP_MODE);
            setLineSpace(DEFAULT_LINE_SPACE);
            setPageMargin(DEFAULT_PAGE_MARGIN);
            setFontName(DEFAULT_FONT_NAME);
            setFontTypeface(DEFAULT_FONT_TYPEFACE);
            setFontSize(getDefaultFontSize());
            setShowParagraphCommentBubble(DEFAULT_SHOW_PARAGRAPH_COMMENT_BUBBLE);
            setShowParagraphCommentBubbleQuick(DEFAULT_SHOW_PARAGRAPH_COMMENT_BUBBLE_QUICK);
            setShowChapterLongComment(DEFAULT_SHOW_CHAPTER_LONG_COMMENT);
            setAutoSetGuide(DEFAULT_AUTO_SET_GUIDE);
            setShowParagraphCommentExplicit(DEFAULT_SHOW_PARAGRAPH_COMMENT_EXPLICIT);
            setEyeProtectionMode(DEFAULT_EYE_PROTECTION_MODE);
        } catch (Exception e) {
            Logger.warn("阅读器默认熟悉重置失败");
            e.printStackTrace();
        }
    }
    public static void setShowStatusBar(boolean isShow) {
        PrefsManager.INSTANCE.putValue("book_setting:is_show_status_bar", isShow);
    }

    public static void setWifiCacheChapters(boolean isCache) {
        // The suffix is upper case, and isWifiCacheChapters must use exactly the same key.
        PrefsManager.INSTANCE.putValue("book_setting:IS_WIFI_CACHE_CHAPTERS", isCache);
    }
    public static boolean isWifiCacheChapters() {
        return PrefsManager.INSTANCE.getBooleanWithDefault("book_setting:IS_WIFI_CACHE_CHAPTERS", DEFAULT_WIFI_CACHE_CHAPTERS);
    }

    /**
     * 是否使用音量键翻页
     */
    public static boolean isFlipWithVolumeKey() {
        return PrefsManager.INSTANCE.getBooleanWithDefault("book_setting:is_flip_with_volume_key", DEFAULT_FLIP_WITH_VOLUME_KEY);
    }

    public static boolean isNightMode() {
        return PrefsManager.INSTANCE.getBooleanWithDefault("book_setting:is_night_mode", DEFAULT_NIGHT_MODE);
    }

    /** The curl (3D page) mode, which falls back to the default mode where it cannot draw. */
    public static boolean isFlipMode() {
        // True only when the stored mode is 3.
        return isFlipMode3();
    }

    /** The simulated (curl) page turn: the menu's mode 0, drawn by the reader's curl view. */
    public static boolean is3DFlip() {
        // True only when the stored mode is 0.
        return isFlipMode0();
    }

    public static boolean isScrollMode() {
        // True only when the stored mode is 2.
        return isFlipMode2();
    }

    /** The font size in dp, for text measured as floats. */
    public static float getTextSize() {
        // The int font size widened to float, with no dp-to-pixel conversion, unlike getLineHeight
        // and getLineSpacingOffset.
        return getFontSize();
    }
}
