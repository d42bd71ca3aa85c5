package com.brirevik.android.app.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class StringHelper {
    public static String gzipCompress(String strData) {
        if (strData == null || strData.length() == 0) {
            return strData;
        }
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(strData.getBytes());
            gzip.close();
            return new String(CryptoUtil.base64Encode(out.toByteArray()));
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public static String valueToString(Object value) {
        String result = "";
        if (value != null) {
            if (value instanceof String) {
                result = ((String) value).toString();
            } else if (value instanceof Integer) {
                result = "" + ((Integer) value).intValue();
            } else if (value instanceof Long) {
                result = "" + ((Long) value).longValue();
            } else if (value instanceof Double) {
                result = "" + ((Double) value).doubleValue();
            } else if (value instanceof Float) {
                result = "" + ((Float) value).floatValue();
            } else if (value instanceof Short) {
                result = "" + ((Short) value).shortValue();
            } else if (value instanceof Byte) {
                result = "" + ((Byte) value).byteValue();
            } else if (value instanceof Boolean) {
                return value.toString();
            } else if (value instanceof Character) {
                return value.toString();
            } else {
                // 其它非基本类型
                result = value.toString();
            }
        }
        return result;
    }


    public static String abbreviate(final String str, final int maxWidth) {
        return truncate(str, 0, maxWidth);
    }

    public static String truncate(final String str, final int offset, final int maxWidth) {
        try {
            if (!TextUtils.isEmpty(str) && str.length() > maxWidth) {
                return str.substring(offset, Math.max(offset, maxWidth - 3)) + "...";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    public static int countNewlines(CharSequence str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            count += ch == '\n' ? 1 : 0;
        }
        return count;
    }

    public static int computeHash(String str) {
        int h = 0;
        try {
            int len = str.length();
            if (len <= 0) {
                return h;
            }
            char val[] = str.toCharArray();
            for (int i = 0; i < val.length; i++) {
                h = 31 * h + val[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return h;
    }

    public static CharSequence highlightKeywords(CharSequence str, Iterable<? extends CharSequence> keysList, @ColorInt int keyColor, @ColorInt int bgColor) {
        Set<CharSequence> keysSet = CollectionUtils.toLinkedSet(keysList);
        if (!TextUtils.isEmpty(str)) {
            try {
                SpannableString sb = new SpannableString(str);
                for (CharSequence keyword : keysSet) {
                    if (!TextUtils.isEmpty(keyword)) {
                        String keywordEscape = Pattern.quote(keyword.toString());
                        Pattern pattern = Pattern.compile(keywordEscape);
                        Matcher m = pattern.matcher(sb);
                        while (m.find()) {
                            sb.setSpan(new ForegroundColorSpan(keyColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sb.setSpan(new BackgroundColorSpan(bgColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return sb;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        return str;
    }


    /**
     * 高亮显示
     */
    public static CharSequence highlight(String str, String keyword, @ColorInt int color) {
        if (!TextUtils.isEmpty(str)) {
            try {
                SpannableString sb = new SpannableString(str);
                Pattern pattern = Pattern.compile(keyword);
                Matcher matcher = pattern.matcher(sb);
                while (matcher.find()) {
                    sb.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                return sb;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        return str;
    }

    public static boolean isNullOrEmpty(@Nullable CharSequence target) {
        return target == null || target.length() <= 0;
    }

    /**
     * 判断为空或者为"null"串
     */
    public static boolean isNullOrBlankLiteral(@Nullable CharSequence target) {
        return isNullOrEmpty(target) || TextUtils.equals("null", target);
    }


    /**
     * @return true/false 是否是数字
     */
    public static boolean isDigits(String input) {
        String regex = "[0-9]+";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(input).matches();
    }

    public static String joinList(CharSequence delimiter, List<? extends CharSequence> listStr) {
        StringBuilder sb = new StringBuilder();

        if (!(TextUtils.isEmpty(delimiter) || (listStr == null))) {
            for (int i = 0; i < listStr.size(); i++) {
                CharSequence s = listStr.get(i);
                if (!TextUtils.isEmpty(s)) {
                    if (i > 0 && (sb.length() > 0)) {
                        sb.append(delimiter);
                    }
                    sb.append(s);
                }
            }
        }

        return sb.toString();
    }

    public static String joinArray(CharSequence delimiter, CharSequence[] arrayStr) {

        StringBuilder sb = new StringBuilder();

        if (!(TextUtils.isEmpty(delimiter) || (arrayStr == null))) {
            for (int i = 0; i < arrayStr.length; i++) {
                CharSequence s = arrayStr[i];
                if (!TextUtils.isEmpty(s)) {
                    if (i > 0 && (sb.length() > 0)) {
                        sb.append(delimiter);
                    }
                    sb.append(s);
                }
            }
        }

        return sb.toString();
    }


    public static String removeWhitespace(String str) {
        return str.replaceAll("\\s*", "");
    }

    public static String removeNonBmp(String str) {
        if (str != null) {
            Pattern pattern = Pattern.compile("[^\\u0000-\\uFFFF]");//匹配4个字节的Unicode字符
            Matcher superMatcher = pattern.matcher(str);
            return superMatcher.replaceAll("");
        }
        return "";
    }

    public static int parseIntOrZero(String str) {

        return parseIntOrDefault(str, 0);
    }

    public static int parseIntOrDefault(String str, int defaultValue) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return Integer.parseInt(str);
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }



    public static String trimWhitespace(String str) {
        if (str == null || "".equals(str))
            return "";
        str = str.replaceAll("^[\u3000\n\\s]*", "");
        str = str.replaceAll("[\u3000\n\\s]*$", "");
        return str;
    }

    public static int getTrimmedLength(CharSequence str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        return TextUtils.getTrimmedLength(str);
    }


    /**
     * 将全角空格替换为半角空格，并去除首尾空白
     */
    public static String replaceIdeographicSpace(String input) {
        if (!TextUtils.isEmpty(input)) {
            return input.replace('\u3000', ' ').trim();
        }
        return input;
    }


    public static String gzipDecompress(String strData) {
        if (strData == null || strData.length() == 0) {
            return strData;
        }
        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        GZIPInputStream gzip = null;
        try {
            out = new ByteArrayOutputStream();
            byte[] bytes = CryptoUtil.base64DecodeString(strData);
            in = new ByteArrayInputStream(bytes);
            gzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            while ((offset = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            return out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (gzip != null) {
                    gzip.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
