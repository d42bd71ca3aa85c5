/*
 * Null-tolerant collection checks and two small builders: each empty test treats null the same as
 * an empty collection, and the builders turn a sequence into an ordered set or a comma-joined
 * string.
 */
package com.brirevik.android.app.common.util;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils {


    public static boolean isListEmpty(final List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isMapEmpty(final Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isSetEmpty(final Set<?> set) {
        return set == null || set.isEmpty();
    }

    /**
     * The linked set keeps first-seen order and drops later equal elements; a null input yields an
     * empty set rather than null.
     */
    public static Set<CharSequence> toLinkedSet(final Iterable<? extends CharSequence> sequences) {
        LinkedHashSet<CharSequence> wordSet = new LinkedHashSet<>();
        if (null != sequences) {
            for (CharSequence word : sequences) {
                wordSet.add(word);
            }
        }
        return wordSet;
    }

    /**
     * A comma is placed only between items, so ["1","5","9"] gives "1,5,9" and an empty list gives
     * ""; a null list throws NullPointerException.
     */
    public static String join(List<String> numberList) {
        StringBuilder numberRangeBuilder = new StringBuilder();
        boolean first = true;
        for (String number : numberList) {
            if (first) {
                first = false;
            } else {
                numberRangeBuilder.append(",");
            }
            numberRangeBuilder.append(number);
        }
        return numberRangeBuilder.toString();
    }


}
