package com.sysalor.common.util;

/**
 * Static helpers that return the element before or after a given value in an array. The class is
 * never instantiated.
 */
public class ArrayUtil {

    private ArrayUtil() {
        // Throwing here also stops instances created through reflection.
        throw new AssertionError();
    }

    /**
     * 数组获取上一个
     *
     * @param source 数据源
     * @param key 当前值
     * @param loop true:数组循环查找,当前值为第一个数,结果返回最后一个数据;false:当前值为第一个数,结果不返回数据
     */
    public static int getLast(int[] source, int key, int defaultValue, boolean loop) {
        // Only the primitive overloads throw on an empty array. The generic overload returns
        // defaultValue for empty or null input.
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        // The array is boxed and searched by the generic overload. The boxed defaultValue is never
        // null, so unboxing the result cannot fail.
        return getLast(ObjectUtil.transformIntArray(source),key,defaultValue, loop);
    }

    /**
     * 数组获取上一个
     *
     * @param source 数据源
     * @param key 当前值
     * @param loop true:数组循环查找,当前值为第一个数,结果返回最后一个数据;false:当前值为第一个数,结果不返回数据
     */
    public static long getLast(long[] source, long key, long defaultValue, boolean loop) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return getLast(ObjectUtil.transformLongArray(source),key,defaultValue, loop);
    }

    /**
     * 数组获取上一个
     *
     * @param source 数据源
     * @param key 当前值
     * @param loop true:数组循环查找,当前值为第一个数,结果返回最后一个数据;false:当前值为第一个数,结果不返回数据
     */
    public static <V> V getLast(V[] source, V key, V defaultValue, boolean loop) {
        if (isEmpty(source)) {
            return defaultValue;
        }

        // -1 means the key was not found.
        int index = -1;
        // Only the first match counts. With duplicates, the neighbour of the earliest occurrence
        // is used: in {1,2,1,3}, the key 1 always resolves to index 0.
        for (int i = 0; i < source.length; i++) {
            if (ObjectUtil.isEquals(key, source[i])) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            return defaultValue;
        }

        // For {10,20,30}: key 20 gives 10. Key 10 gives 30 when loop is true, otherwise
        // defaultValue. In a one-element array with loop true, the element itself is returned.
        if (index == 0) {
            if (loop) {
                return source[source.length - 1];
            }
            return defaultValue;
        }
        return source[index - 1];
    }

    /**
     * 数组获取上一个
     *
     * @param source 数据源
     * @param key 当前值
     * @param loop true:数组循环查找,当前值为第一个数,结果返回最后一个数据;false:当前值为第一个数,结果不返回数据
     */
    public static <V> V getLast(V[] source, V key, boolean loop) {
        // A null result can mean the array is empty, the key is absent, no wrap was allowed, or
        // the element found is itself null.
        return getLast(source, key,null, loop);
    }



    /**
     * 数组获取下一个
     *
     * @param source 数据源
     * @param key 当前值
     * @param defaultValue 数据为空或者当前值在数据源中不存在,返回的默认值
     * @param loop true:当前值为为尾部元素, 下一个为头部元素; false:当前值为为尾部元素, 下一个为defaultValue
     */
    public static int getNext(int[] source, int key, int defaultValue, boolean loop) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return getNext(ObjectUtil.transformIntArray(source),key,defaultValue, loop);
    }

    /**
     * 数组获取下一个
     *
     * @param source 数据源
     * @param key 当前值
     * @param defaultValue 数据为空或者当前值在数据源中不存在,返回的默认值
     * @param loop true:当前值为为尾部元素, 下一个为头部元素; false:当前值为为尾部元素, 下一个为defaultValue
     */
    public static long getNext(long[] source, long key, long defaultValue, boolean loop) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return getNext(ObjectUtil.transformLongArray(source),key,defaultValue, loop);
    }

    /**
     * 数组获取下一个
     *
     * @param source 数据源
     * @param key 当前值
     * @param defaultValue 数据为空或者当前值在数据源中不存在,返回的默认值
     * @param loop true:当前值为为尾部元素, 下一个为头部元素; false:当前值为为尾部元素, 下一个为defaultValue
     */
    public static <V> V getNext(V[] source, V key, V defaultValue, boolean loop) {
        if (isEmpty(source)) {
            return defaultValue;
        }

        int index = -1;
        for (int i = 0; i < source.length; i++) {
            if (ObjectUtil.isEquals(key, source[i])) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            return defaultValue;
        }

        // For {10,20,30}: key 20 gives 30. Key 30 gives 10 when loop is true, otherwise
        // defaultValue. In a one-element array with loop true, the element itself is returned.
        if (index == source.length - 1) {
            if (loop) {
                return source[0];
            }
            return defaultValue;
        }
        return source[index + 1];
    }

    /**
     * 数组获取下一个
     *
     * @param source 数据源
     * @param key 当前值
     * @param loop true:当前值为为尾部元素, 下一个为头部元素; false:当前值为为尾部元素, 下一个为null
     */
    public static <V> V getNext(V[] source, V key, boolean loop) {
        // A null result can mean the array is empty, the key is absent, no wrap was allowed, or
        // the element found is itself null.
        return getNext(source, key, null, loop);
    }


    /**
     * A null array counts as empty.
     */
    public static <V> boolean isEmpty(V[] source) {
        return (source == null || source.length == 0);
    }
}
