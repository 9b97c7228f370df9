package com.obsavel.libenjoyvideoeditor.util;

/**
 * Checks of the editor's data.
 */
public class SystemUtility {
    /** True when the values were never set: no array, or all of them 0 (as a new matrix_value). */
    public static boolean isArrayEmpty(float[] values) {
        if (values == null) {
            return true;
        }
        for (float value : values) {
            if (value != 0f) {
                return false;
            }
        }
        return true;
    }
}
