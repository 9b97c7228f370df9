/*
 * Holds one artistic filter choice: the filter's ART_FILTER_* code in name, a label string id, an
 * intensity, a bitmap, colour and config strings, and a selection flag. getRealIntensity converts
 * the stored intensity into the value each filter expects.
 */
package com.sysalor.quickart.bean;

import android.graphics.Bitmap;

import com.sysalor.common.util.NumberUtil;

public class ArtFilterBean {

    public static final int ART_FILTER_ORIGINAL = 0;
    public static final int ART_FILTER_BLACK_WHITE = 1;
    public static final int ART_FILTER_SKETCH = 2;
    public static final int ART_FILTER_MOSAIC = 3;
    public static final int ART_FILTER_BLUR = 4;

    //名称
    public int name;
    /**
     * Label string id, read and written through getsName and setsName rather than accessors named
     * after the field.
     */
    public int nameStrId;
    //强度
    public float intensity;
    //截取的图片
    public Bitmap bitmap;
    //设定的颜色
    public String color;

    public String config;

    //是否是选中状态
    public boolean selected;

    /**
     * Starts on the original filter (code 0) with intensity 100.
     */
    public ArtFilterBean() {
        intensity = 100;
        name = 0;

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getColor() {
        return color;
    }

    public String getConfig() {
        return config;
    }

    public float getIntensity() {
        return intensity;
    }

    public int getName() {
        return name;
    }

    /**
     * 真实的强度
     */
    public float getRealIntensity() {
        // ART_FILTER_ORIGINAL and any unknown code return 0. Each other case scales intensity,
        // passes it through NumberUtil.maxDigits with 2 and then through Float.valueOf. For
        // intensity 40, black-white gives 1 - 0.4 = 0.6 (a higher intensity gives a lower value),
        // sketch and blur give 0.4, and mosaic gives 40 / 2 = 20.
        float result = 0;

        switch (name){
            case ART_FILTER_ORIGINAL:
                //原图
                break;
            case ART_FILTER_BLACK_WHITE:
                //暗度
                result = Float.valueOf(NumberUtil.maxDigits(2,1 - intensity / 100f));
                break;
            case ART_FILTER_SKETCH:
                //强度
                result = Float.valueOf(NumberUtil.maxDigits(2,intensity / 100f));
                break;
            case ART_FILTER_MOSAIC:
                //尺寸
                result = Float.valueOf(NumberUtil.maxDigits(2,intensity / 2f));
                // A mosaic size of exactly 0 is replaced by 1.0, so this case never returns 0.
                if(result == 0){
                    result = 1.0f;
                }
                break;
            case ART_FILTER_BLUR:
                //半径
                result = Float.valueOf(NumberUtil.maxDigits(2,intensity / 100f));
                break;
        }

        return result;
    }

    public int getsName() {
        return nameStrId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setName(int name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setsName(int nameStrId) {
        this.nameStrId = nameStrId;
    }
}
