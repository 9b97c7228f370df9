/*
 * Holds gradient colour presets as hex strings, turns string palettes into packed colour ints, and
 * maps a 0–100 percentage to a pair of float positions. The default start and end colours are
 * parsed once when the class loads, so getInitColor returns them without further parsing. The
 * numbered palettes stay as strings until getColorInt converts one into an int array.
 */
package com.sysalor.common.util;

import android.graphics.Color;
import android.util.Log;

public class ArttUtil {

    public final static String STARTCOLOR = "#f307e5";
    public final static String ENDCOLOR = "#1c9cff";

    /**
     * Color.parseColor runs during class initialisation, so a malformed constant here would stop
     * the class from loading.
     */
    public final static int INTSTARTCOLOR = Color.parseColor(STARTCOLOR);
    public final static int INTENDCOLOR = Color.parseColor(ENDCOLOR);


    public final static String[] ART1COLOR = new String[]{"#5847F9", "#E9FF4F"};
    public final static String[] ART2COLOR = new String[]{"#23F0B0", "#EEF423"};
    public final static String[] ART3COLOR = new String[]{"#6927EF", "#FC287C"};
    public final static String[] ART4COLOR = new String[]{"#EF0C9B", "#F8F71F"};
    public final static String[] ART5COLOR = new String[]{"#F63C67", "#5DD5F3"};
    public final static String[] ART6COLOR = new String[]{"#EBFF00", "#05F6BD", "#0E8FF9"};
    public final static String[] ART7COLOR = new String[]{"#02D8DE", "#7378D1", "#E02EAE"};
    public final static String[] ART8COLOR = new String[]{"#F4B720", "#FF5072", "#BF3AE4"};
    public final static String[] ART9COLOR = new String[]{"#FFDB48", "#F5590C", "#16C2E9"};
    public final static String[] ART10COLOR = new String[]{"#6DEF26", "#EEDA29", "#F211D3"};
    public final static String[] ART11COLOR = new String[]{"#FF5D00", "#F1F310", "#1EDC4B", "#0B65F5"};
    public final static String[] ART12COLOR = new String[]{"#16E5E1", "#323CE8", "#EF1111", "#D80FA0"};
    public final static String[] ART13COLOR = new String[]{"#002BD3", "#A41010", "#E844A7", "#DFE60E"};
    public final static String[] ART14COLOR = new String[]{"#FF0062", "#E2E146", "#30DA35", "#00FFE4"};
    public final static String[] ART15COLOR = new String[]{"#FF00DE", "#17CACF", "#EEED10", "#FF0000"};


    /**
     * 取亮度
     *
     * @param index 根据当前百分比
     */
    public static float[] getColorFloat(float index) {
        // Returns {start, end}. Above 50 the start rises by 0.02 per point, and below 50 the end
        // falls by the same step, so 75 gives {0.5, 1} and 25 gives {0, 0.5}.
        if (index > 50) {
            return new float[]{0 + (index - 50) * 0.02f, 1};
        } else if (index < 50) {
            return new float[]{0, 1 + (index - 50) * 0.02f};
        } else {
            return new float[]{0, 1};
        }
    }

    /**
     * 取亮度
     *
     * @param index 根据当前百分比
     */
    public static float[] getColorFloat(Integer index) {
        if (index != null) {
            // Same mapping as the float overload, with null treated like 50. For 80 the offset is
            // 30 * 0.02 = 0.6, giving {0.6, 1}.
            float offset = -(50 - index) * 0.02f;
            if (offset > 0) {
                return new float[]{0 + offset, 1};
            } else if (offset < 0) {
                return new float[]{0, 1 + offset};
            } else {
                return new float[]{0, 1};
            }
        } else {
            return new float[]{0, 1};
        }

    }

    /**
     * 颜色转化
     */
    public static int[] getColorInt(String[] colorStr) {
        int[] colori;
        // A null or empty input yields an empty array, not null. Any string Color.parseColor
        // cannot read throws IllegalArgumentException out of this method.
        if (colorStr != null && colorStr.length > 0) {
            colori = new int[colorStr.length];
            for (int i = 0; i < colorStr.length; i++) {
                Log.d("xxx", "|" + colorStr[i] + "|");
                colori[i] = Color.parseColor(colorStr[i]);
            }
        } else {
            colori = new int[0];
        }
        return colori;
    }

    /**
     * 默认颜色
     */
    public static int[] getInitColor() {
        // A new array is built on every call.
        return new int[]{INTSTARTCOLOR, INTENDCOLOR};
    }
}
