package com.sysalor.common.util;

/**
 * Equality with nulls, and primitive arrays boxed for ArrayUtil's generic lookups.
 */
public class ObjectUtil {

    /** Two nulls are equal; a null and a value are not. */
    public static boolean isEquals(Object actual, Object expected) {
        return actual == expected || (actual != null && actual.equals(expected));
    }

    public static Integer[] transformIntArray(int[] source) {
        Integer[] result = new Integer[source.length];
        for (int i = 0; i < source.length; i++) {
            result[i] = source[i];
        }
        return result;
    }

    public static Long[] transformLongArray(long[] source) {
        Long[] result = new Long[source.length];
        for (int i = 0; i < source.length; i++) {
            result[i] = source[i];
        }
        return result;
    }
}
