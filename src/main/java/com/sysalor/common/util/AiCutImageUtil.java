package com.sysalor.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AiCutImageUtil {
    /** v1 / v2 rounded half-up to 10 decimals; StickerView scales a pinch by it. */
    public static double div(double v1, double v2) {
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), 10, RoundingMode.HALF_UP).doubleValue();
    }
}
