package com.obsavel.libenjoyvideoeditor.util;

import android.content.Context;

/**
 * Screen density conversions of the editor's views.
 */
public class DensityTools {
    /** dp to whole pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
