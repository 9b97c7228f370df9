package com.obsavel.libenjoyvideoeditor.util;

import java.math.BigDecimal;

/**
 * Number helpers.
 */
public class MathUtil {

    /**
     * The value rounded to scale decimals with a BigDecimal rounding mode (for example
     * BigDecimal.ROUND_HALF_UP, 4).
     */
    public static double round(double value, int scale, int roundingMode) {
        return new BigDecimal(Double.toString(value)).setScale(scale, roundingMode).doubleValue();
    }
}
