/*
 * Numeric and character checks: clamping, inclusive range tests on integer counts, detection of
 * letters and accented characters for word splitting, and parsing of whole numbers that may be
 * written in scientific notation. parseLongValue relies on isScientificNotation to choose between
 * BigDecimal and Long.parseLong.
 */
package com.brirevik.android.app.common.util;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger;

public class TextCheckUtils {

    /**
     * min is checked first, so if min exceeds max, clampFloat(5, 10, 3) gives 10 while
     * clampFloat(12, 10, 3) gives 3; a NaN input fails the first test and Math.min passes NaN
     * through.
     */
    public static float clampFloat(float mFloat, float min, float max) {
        if (mFloat < min) {
            return min;
        }
        return Math.min(mFloat, max);
    }

    public static int clampInt(int mInt, int min, int max) {
        if (mInt < min) {
            return min;
        }
        return Math.min(mInt, max);
    }

    public static boolean isScientificNotation(String number) {
        // 匹配科学计数法表示的数字
        String regex = "[+-]?\\d+(\\.\\d+)?[eE][+-]?\\d+";
        // matches requires the whole string to fit, so "1.5e3" and "-2E-4" pass while "1e3.5" and
        // ".5e3" fail; a null argument throws NullPointerException.
        return number.matches(regex);
    }

    public static boolean isInBounds(int argCounts, int minArgCounts, int maxArgCounts) {
        return argCounts >= minArgCounts && argCounts <= maxArgCounts;
    }

    /**
     * Both ends are inclusive: an expected value of 10 with diff 2 accepts 8 through 12, the same
     * test as isWithinTolerance.
     */
    public static boolean isWithinRange(int argCounts, int expectArgCounts, int diff) {
        return argCounts >= expectArgCounts - diff && argCounts <= expectArgCounts + diff;
    }

    /**
     * Only counts at or above the expected value pass: expected 10 with offset 2 accepts 10
     * through 12.
     */
    public static boolean isInRangeFrom(int argCounts, int expectArgCounts, int offset) {
        return argCounts >= expectArgCounts && argCounts <= expectArgCounts + offset;
    }

    /**
     * A word character is an ASCII letter, an apostrophe, or one of the characters listed in
     * accentedPattern; other non-ASCII letters, such as Cyrillic ones, do not count.
     */
    public static boolean isWordChar(char ch) {
        return isLetter(ch) || isApostrophe(ch) || hasAccent(String.valueOf(ch));
    }

    public static boolean isApostrophe(char ch) {
        return ch == '\'';
    }

    public static boolean isLetter(char ch) {
        return ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z';
    }

    /**
     * Only the CJK Unified Ideographs block from U+4E00 to U+9FFF is accepted, and an empty string
     * fails because + needs at least one character.
     */
    public static boolean isChinese(String str) {
        return str.matches("^[\\u4E00-\\u9FFF]+$");
    }

    public static boolean isAlphabetic(String str) {
        return str.matches("[a-zA-Z]+");
    }

    public static boolean isWithinTolerance(int argCounts, int numberToCheck, int offset) {
        return argCounts >= numberToCheck - offset && argCounts <= numberToCheck + offset;
    }

    /**
     * 匹配包含重音符号等特殊字符的字符串
     */
    public static final Pattern accentedPattern = Pattern.compile(".*[áéíóúâêîôûãõñàèìòùäëïöü¿¡çß].*");

    /* 包含重音符号等特殊字符的正则 */
    public static final String ACCENTED_REGEX = ".*[áéíóúâêîôûãõñàèìòùäëïöü¿¡çß].*";

    /**
     * The leading and trailing .* in the pattern let matches succeed when any listed character
     * appears anywhere in the string.
     */
    public static boolean hasAccent(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        Matcher matcher = accentedPattern.matcher(str);
        return matcher.matches();
    }

    public static boolean isFloatGreater(String oneFloatStr, String twoFloatStr) {
        // isGreat starts as true, so if either string fails to parse the method returns true; a
        // null argument throws NullPointerException from parseFloat, which is not caught.
        boolean isGreat = true;
        try {
            float oneFloat = Float.parseFloat(oneFloatStr);
            float twoFloat = Float.parseFloat(twoFloatStr);
            isGreat = oneFloat > twoFloat;
        } catch (NumberFormatException e) {
            Logger.log("数据类型错误");
            e.printStackTrace();
        }
        return isGreat;
    }

    public static long parseLongValue(String longData) {
        long timestamp;
        // Scientific strings go through BigDecimal, whose longValue drops any fraction, so "1.5E3"
        // gives 1500 and "1.23E1" gives 12; any other string must be a plain integer, or
        // Long.parseLong throws NumberFormatException.
        if (isScientificNotation(longData)) {
            BigDecimal bd = new BigDecimal(longData);
            timestamp = bd.longValue();
        } else {
            timestamp = Long.parseLong(longData);
        }
        return timestamp;
    }
}
