/*
 * Static helpers that convert between representations: half-width and full-width characters, bytes
 * and uppercase hex, loosely typed map values to int, long or double, maps to objects by
 * reflective field writes, dp and px using the system display density, and nullable wrappers or
 * strings to primitives with fallback defaults. The methods stand alone, except that mergeMaps
 * runs every value of its second map through normalizeValue. normalizeValue recurses into nested
 * maps and lists and hands numbers to normalizeNumber. The parse helpers swallow failures and
 * return a default instead of throwing.
 */
package com.brirevik.android.app.common.util;

import android.content.res.Resources;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvertUtils {

    /**
     * 取得半角字符
     */
    public static char toHalfWidth(char src) {
        char value;

        // U+3000, the ideographic space, maps to an ASCII space. U+FF01 to U+FF5E shift down by
        // 0xFEE0, so U+FF21 becomes 'A' (0x41). Anything else, including U+FF00 and U+FF5F
        // themselves, comes back unchanged.
        if (src == 0x3000) {
            value = (char) 32;

        } else if (src > 0xFF00 && src < 0xFF5F) {
            value = (char) (src - 0xFEE0);

        } else {
            value = src;
        }

        return value;
    }

    /**
     * 取得全角字符
     */
    public static String toFullWidth(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }

        // The loop edits a copy of the characters; control codes below 32, DEL (127) and non-ASCII
        // characters are kept as they are.
        char[] values = src.toCharArray();
        int value;
        for (int i = 0; i < values.length; i++) {
            value = values[i];

            // This is the reverse of toHalfWidth: a space becomes U+3000, and other printable values
            // below 127 shift up, so '!' (0x21) becomes U+FF01. Null or empty input gives "".
            if (value == 32) {
                values[i] = (char) 0x3000;

            } else if (value > 32 && value < 127) {
                values[i] = (char) (value + 0xFEE0);
            }
        }

        return new String(values);
    }

    /**
     * 字节数组转成十六进制字串
     *
     * @param src the byte array
     * @return hex string，注意返回大写
     */
    public static String bytesToHex(byte[] src) {
        String stmp = "";
        StringBuilder sb = new StringBuilder("");
        for (int n = 0; n < src.length; n++) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so toHexString yields at most
            // two digits: (byte) -1 gives "ff", and 0x0A gives "a", which is then padded to "0a".
            stmp = Integer.toHexString(src[n] & 0xFF);
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
        }

        // Upper-casing gives, for example, {0x0A, -1} as "0AFF"; an empty array gives an empty
        // string.
        return sb.toString().toUpperCase().trim();
    }

    /**
     * A character's position in this string is its digit value, so indexOf serves as the decoder
     * for hexCharToValue and hexToText; only uppercase digits are found.
     */
    private static final String HEX_CHARS = "0123456789ABCDEF"; //16进制字符集

    /**
     * 16进制字符转16进制字节
     */
    public static byte hexCharToValue(final char src) {
        // '0' to '9' and 'A' to 'F' give 0 to 15; lowercase letters are not in the table, which is
        // why the callers upper-case their input first.
        return (byte) HEX_CHARS.indexOf(src);
    }

    /**
     * 将16进制字串转换成十六进制字节数组
     *
     * @param src 16进制字串
     */
    public static byte[] hexToBytes(final String src) {
        // Null or empty input returns null rather than an empty array.
        if (src == null || src.equals("")) {
            return null;
        }

        String src2 = src.toUpperCase();
        // Each pair of characters forms one byte, and with an odd length the last character is
        // dropped, so "ABC" gives one byte, 0xAB.
        int l = src2.length() / 2;
        char[] ch = src2.toCharArray();
        byte[] b = new byte[l];
        for (int i = 0; i < l; i++) {
            // The high nibble comes from the even index and the low nibble from the odd one: "1F"
            // gives (1 << 4) | 15 = 0x1F.
            b[i] = (byte) (hexCharToValue(ch[i * 2]) << 4 | hexCharToValue(ch[i * 2 + 1]));
        }

        return b;
    }

    /**
     * 16进制字串转文本
     */
    public static String hexToText(final String hexStr) {
        // Decodes pairs the same way as hexToBytes, but with no null or empty guard; an empty
        // string gives an empty result.
        int n = hexStr.length() / 2;
        char[] ch = hexStr.toUpperCase().toCharArray();
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) ((HEX_CHARS.indexOf(ch[2 * i]) * 16 + HEX_CHARS.indexOf(ch[2 * i + 1])) & 0xff);
        }

        // new String(byte[]) decodes with the platform default charset, so "48" yields "H".
        return new String(b);
    }

    /**
     * 合并Map，第二个Map的值会做转换
     */
    public static Map<String, Object> mergeMaps(Map<String, Object> map1, Map<String, Object> map2) {
        // Entries of map1 are copied as they are, while entries of map2 are normalized and
        // overwrite map1's value on a duplicate key. Either map may be null, and both null gives
        // an empty map. An exception midway leaves the result holding only what was added before
        // it.
        Map<String, Object> result = new HashMap<>();

        try {
            if (map1 != null) {
                result.putAll(map1);
            }

            if (map2 != null) {
                Object value;

                for (Map.Entry<String, Object> en : map2.entrySet()) {
                    value = normalizeValue(en.getValue());
                    result.put(en.getKey(), value);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Rebuilds nested maps and lists as new HashMap and ArrayList instances with their numbers
     * normalized; other types come back as the same object. Map keys are cast to String, so a
     * non-String key throws here, is logged, and the original v is returned unconverted.
     */
    public static Object normalizeValue(Object v) {
        if (v == null) {
            return null;
        }

        try {
            if (v instanceof Number) {
                return normalizeNumber((Number) v);

            } else if (v instanceof Map) {
                Map<?, ?> m = (Map<?, ?>) v;
                Map<String, Object> res = new HashMap<>();

                for (Map.Entry<?, ?> e : m.entrySet()) {
                    res.put((String) e.getKey(), normalizeValue(e.getValue()));
                }

                return res;

            } else if (v instanceof List) {
                List<?> l = (List<?>) v;
                List<Object> res = new ArrayList<>(l.size());

                for (Object o : l) {
                    res.add(normalizeValue(o));
                }

                return res;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * 转换数字
     */
    public static Number normalizeNumber(Number n) {
        // Only Double and Float change. A value within 1e-9 of a whole number becomes an Integer
        // if it fits the int range, else a Long: 3.0 becomes 3, and 5e9 becomes 5000000000L. 2.5
        // rounds to 3, differs by 0.5 and stays the Double 2.5. A fractional Float is widened to
        // Double.
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            long asLong = Math.round(d);

            if (Math.abs(d - asLong) < 1e-9) {
                if (asLong >= Integer.MIN_VALUE && asLong <= Integer.MAX_VALUE) {
                    return (int) asLong;

                } else {
                    return asLong;
                }

            } else {
                return d;
            }
        }

        return n;
    }

    /**
     * 将Map转化为bean
     */
    @SuppressWarnings("unchecked")
    public static <T> T mapToBean(Map<String, Object> params, Class<T> cls) throws IllegalAccessException, InstantiationException, NoSuchFieldException {
        // Creates the instance through the no-arg constructor, then sets the field named by each
        // key, whatever its visibility. getDeclaredField finds only fields declared on cls itself,
        // not inherited ones. A key with no matching field, or a value of the wrong type, is
        // logged and skipped, so the object may be only partly filled.
        final Object obj = cls.newInstance();

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                final Field field = cls.getDeclaredField(entry.getKey());
                field.setAccessible(true);
                field.set(obj, entry.getValue());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (T) obj;
    }

    /**
     * dp转px
     */
    public static int dpToPx(final float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3dp at density
        // 2.75 gives 8.25 + 0.5, which becomes 8. Resources.getSystem means no Context is needed.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Unrounded form of dpToPx: 3dp at density 2.75 gives 8.25.
     */
    public static float dpToPxFloat(final float dpValue) {
        return dpValue * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * px转dp
     */
    public static int pxToDp(final float pxValue) {
        // Inverse of dpToPx with the same rounding: 8px at density 2.75 gives 2.909 + 0.5, which
        // becomes 3dp.
        return (int) (pxValue / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 设置int类型，Integer取值
     */
    public static int unboxInt(Integer i) {
        // unboxInt, unboxLong and unboxBoolean all map null to the type's zero or false.
        return i == null ? 0 : i;
    }

    /**
     * 设置String类型，Integer取值
     */
    public static String integerToString(Integer i) {
        // Null maps to an empty string rather than "null".
        return i == null ? "" : i.toString();
    }

    /**
     * 设置long类型，Long取值
     */
    public static long unboxLong(Long l) {
        return l == null ? 0L : l;
    }

    /**
     * 设置String类型，Long取值
     */
    public static String longToString(Long i) {
        return i == null ? "" : i.toString();
    }

    /**
     * 设置boolean类型，Boolean取值
     */
    public static boolean unboxBoolean(Boolean b) {
        return b != null && b;
    }

    /**
     * 安全解析Boolean
     */
    public static boolean safeParseBoolean(String str) {
        boolean result = false;

        try {
            if (!TextUtils.isEmpty(str)) {
                // Boolean.parseBoolean returns true only for "true" in any letter case, so "yes"
                // or "1" give false.
                result = Boolean.parseBoolean(str);
            }

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 安全解析Float
     */
    public static float safeParseFloat(String str) {
        float result = 0;

        try {
            if (!TextUtils.isEmpty(str)) {
                // An empty, null or malformed string leaves the result at 0.
                result = Float.parseFloat(str);
            }

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 安全解析Long
     */
    public static long safeParseLong(String str) {
        long result = 0L;

        try {
            if (!TextUtils.isEmpty(str)) {
                // A value outside the long range, or one with a decimal point such as "1.0",
                // throws inside the try and yields 0.
                result = Long.parseLong(str);
            }

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 安全解析int
     */
    public static int safeParseInt(String str) {
        return parseIntOrDefault(str, 0);
    }

    /**
     * 安全解析int，默认值
     */
    public static int parseIntOrDefault(String str, int defaultVal) {
        // The default is returned for null, empty, non-numeric or out-of-range input, so
        // "2147483648" gives defaultVal. A leading '+' or '-' is accepted.
        int result = defaultVal;

        try {
            if (!TextUtils.isEmpty(str)) {
                result = Integer.parseInt(str);
            }

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * URL编码
     */
    public static String urlEncode(String url) {
        String t = "";

        try {
            // URLEncoder uses form encoding, so a space becomes '+' and '/' becomes %2F. On any
            // exception the empty string is returned.
            t = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return t;
    }


    public static int dp2px(final float dpValue) {
        // Alias of dpToPx with identical rounding.
        return dpToPx(dpValue);
    }
}
