/*
 * Turns an int count into short display text. Counts below 1000 are shown as the plain number.
 * Larger counts are scaled to thousands or millions, cut (not rounded) to one decimal place and
 * given a k/m or K/M suffix. formatCount also returns an empty string for counts under 1 and uses
 * the lower-case form.
 */
package com.brirevik.android.app.common.util;

public class ViewCountFormatter {

    public static final int THOUSAND = 1000;
    public static final int MILLION = 1000000;
    public static final String UPPER_K_SUFFIX = "K";
    public static final String UPPER_M_SUFFIX = "M";
    public static final String LOWER_K_SUFFIX = "k";
    public static final String LOWER_M_SUFFIX = "m";

    /**
     * 格式化阅读量显示
     * 规则：小于1返回空字符串，小于1000返回原始数字，大于等于1000返回单位形式
     *
     * @param viewCount 阅读量
     * @return 格式化后的字符串
     */
    public static String formatCount(int viewCount) {
        // Zero and negative counts give an empty string here, while formatCountLower and
        // formatCountUpper return such numbers as plain digits.
        if (viewCount < 1) {
            return "";
        }
        if (viewCount < THOUSAND) {
            return String.valueOf(viewCount);
        }
        return formatCountLower(viewCount);
    }

    /**
     * 格式化阅读量显示（小写单位）
     *
     * @param viewCount 阅读量
     * @return 格式化后的字符串，如 1.2k, 3.5m
     */
    public static String formatCountLower(int viewCount) {
        try {
            if (viewCount < THOUSAND) {
                return String.valueOf(viewCount);
            } else {
                double formatted;
                String suffix;
                if (viewCount < MILLION) {
                    // For example, 1250 becomes 1.25 before it is truncated below.
                    formatted = viewCount / (double) THOUSAND;
                    suffix = LOWER_K_SUFFIX;
                } else {
                    formatted = viewCount / (double) MILLION;
                    // Caps the shown value. Integer.MAX_VALUE, 2147483647, gives 2147.48, which is
                    // shown as "999.9m".
                    formatted = Math.min(formatted, 999.9);
                    suffix = LOWER_M_SUFFIX;
                }
                // Truncates instead of rounding. 1.25 becomes 12.5, then 12, then 1.2. 999999
                // gives 999.999 and shows as "999.9k", never "1000k".
                formatted = Math.floor(formatted * 10) / 10;
                // Whole values drop the ".0": 2000 gives 2.0, which shows as "2k".
                if (formatted % 1 == 0) {
                    return (int) formatted + suffix;
                }
                return formatted + suffix;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(viewCount);
        }
    }

    /**
     * 格式化阅读量显示（大写单位）
     *
     * @param viewCount 阅读量
     * @return 格式化后的字符串，如 1.2K, 3.5M
     */
    public static String formatCountUpper(int viewCount) {
        // Uses the same steps as formatCountLower and differs only in the suffix case, so both
        // must be changed together.
        try {
            if (viewCount < THOUSAND) {
                return String.valueOf(viewCount);
            } else {
                double formatted;
                String suffix;
                if (viewCount < MILLION) {
                    formatted = viewCount / (double) THOUSAND;
                    suffix = UPPER_K_SUFFIX;
                } else {
                    formatted = viewCount / (double) MILLION;
                    formatted = Math.min(formatted, 999.9);
                    suffix = UPPER_M_SUFFIX;
                }
                formatted = Math.floor(formatted * 10) / 10;
                if (formatted % 1 == 0) {
                    return (int) formatted + suffix;
                }
                return formatted + suffix;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(viewCount);
        }
    }
}
