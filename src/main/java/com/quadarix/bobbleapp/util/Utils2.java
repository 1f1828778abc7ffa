/*
 * Null-tolerant helpers for text, object and list checks, where text comparisons ignore case and
 * the literal "null" in any case counts as blank. Each pair is an exact negation of the other:
 * isSameText/isDifferentText, isPresent/isBlank, isEmpty/isNotEmpty and isNullOrEmpty/hasItems.
 */
package com.quadarix.bobbleapp.util;

import java.util.List;

public class Utils2 {

    /**
     * Two null arguments do not count as the same text, so isSameText(null, null) is false.
     */
    public static boolean isSameText(String s1, String s2) {
        return not(isNull(s1)) && not(isNull(s2)) && s1.equalsIgnoreCase(s2);
    }

    public static boolean isDifferentText(String s1, String s2) {
        return isNull(s1) || isNull(s2) || not(s1.equalsIgnoreCase(s2));
    }

    public static boolean isEqual(Object object1, Object object2) {
        return object1 == object2
                || object1 != null && object1.equals(object2);
    }

    public static boolean isPresent(String value) {
        // Whitespace counts as present: " " passes, while "NULL" and "" do not.
        return value != null && value.isEmpty() == false && not(isSameText(value, "null"));
    }

    public static boolean isBlank(String value) {
        return isNull(value) || value.isEmpty() || isSameText(value, "null");
    }


    public static boolean isEmpty(String value) {
        // Unlike isBlank, the literal "null" is not empty.
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return not(isEmpty(value));
    }

    public static boolean isNullOrEmpty(List<?> chs) {
        return chs == null || chs.isEmpty();
    }

    public static boolean hasItems(List<?> chs) {
        return chs != null && not(chs.isEmpty());
    }


    /**
     * A null list and an empty list count as equal. Otherwise elements are compared in order with
     * isEqual, which is case-sensitive, so ["a"] and ["A"] differ.
     */
    public static boolean listsEqual(List<String> list, List<String> list1) {
        if (list == list1) return true;
        if (isNullOrEmpty(list) && isNullOrEmpty(list1)) return true;

        if (list == null || list1 == null || list.size() != list1.size()) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            if (not(isEqual(list.get(i), list1.get(i)))) return false;
        }
        return true;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean not(boolean b) {
        return !b;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean toBoolean(boolean b) {
        if (b == true) {
            return true;
        }
        return false;
    }
}
