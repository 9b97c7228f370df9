/*
 * Describes one chosen background as one of four kinds, each kept in its own field. The
 * constructors set imageType together with the field that kind uses: a drawable id for
 * TRANSPARENT, a color for PALETTE, backgroundPath for URL_IMAGE, and materialBean for
 * MATERIAL_BEAN. getBitmap then turns the chosen kind into a Bitmap. foregroundPath, materialId
 * and the VIP flag are set only through setters.
 */
package com.sysalor.quickart.bean;

import com.sysalor.material.bean.MaterialBean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.DrawableRes;

import com.sysalor.quickart.App;
import com.sysalor.quickarte.R;

import java.io.Serializable;

public class SecondaryBackgroundInfo implements Serializable {

    public static final long serialVersionUID = 4702849980051107614L;

    /**
     * Annotation type used only to hold the int kind values; interface fields are implicitly
     * static final.
     */
    public @interface IMAGE_TYPE {
        int TRANSPARENT = 1;
        int PALETTE = 2;
        int URL_IMAGE = 3;
        int MATERIAL_BEAN = 4;
    }

    public String foregroundPath;
    public String backgroundPath;
    public String materialId;
    public int imageType;
    @DrawableRes
    public int transparentImageResId;
    public int color;

    public boolean isVipBackground;

    public MaterialBean materialBean;

    public SecondaryBackgroundInfo() {
    }

    /**
     * Stores value only for TRANSPARENT (as a drawable id) or PALETTE (as a color); for any other
     * kind imageType is set and value is dropped.
     */
    public SecondaryBackgroundInfo(@IMAGE_TYPE int imageType, int value) {
        this.imageType = imageType;
        switch (imageType) {
            case IMAGE_TYPE.TRANSPARENT:
                this.transparentImageResId = value;
                break;
            case IMAGE_TYPE.PALETTE:
                this.color = value;
                break;
        }
    }

    /**
     * Sets the kind to MATERIAL_BEAN; getBitmap does not use materialBean.
     */
    public SecondaryBackgroundInfo(MaterialBean materialBean) {
        this.imageType = IMAGE_TYPE.MATERIAL_BEAN;
        this.materialBean = materialBean;
    }

    /**
     * Sets the kind to URL_IMAGE; getBitmap decodes backgroundPath as a local file path.
     */
    public SecondaryBackgroundInfo(String backgroundPath) {
        this.imageType = IMAGE_TYPE.URL_IMAGE;
        this.backgroundPath = backgroundPath;
    }

    public String getForegroundPath() {
        return this.foregroundPath;
    }

    public void setForegroundPath(String foregroundPath) {
        this.foregroundPath = foregroundPath;
    }

    public String getBackgroundPath() {
        return this.backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    @IMAGE_TYPE
    public int getImageType() {
        return this.imageType;
    }

    public void setImageType(@IMAGE_TYPE int imageType) {
        this.imageType = imageType;
    }

    public int getTransparentImageResId() {
        return this.transparentImageResId;
    }

    public void setTransparentImageResId(int transparentImageResId) {
        this.transparentImageResId = transparentImageResId;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public MaterialBean getMaterialBean() {
        return this.materialBean;
    }

    public void setMaterialBean(MaterialBean materialBean) {
        this.materialBean = materialBean;
    }

    public String getMaterialId() {
        return this.materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /**
     * Builds a new Bitmap on every call. Any kind other than PALETTE or URL_IMAGE falls into the
     * default branch, which rewrites imageType to TRANSPARENT and decodes the bundled
     * bg_gallery_transparent drawable, not transparentImageResId. So an instance of kind
     * MATERIAL_BEAN reports TRANSPARENT after this call.
     */
    public Bitmap getBitmap() {
        switch (imageType) {
            default:
            case IMAGE_TYPE.TRANSPARENT:
                imageType = IMAGE_TYPE.TRANSPARENT;
                return BitmapFactory.decodeResource(App.getApp().getResources(), R.drawable.bg_gallery_transparent);
            case IMAGE_TYPE.PALETTE:
                // PALETTE gives a 1080 by 1080 bitmap filled with color; RGB_565 stores no alpha,
                // so the color's alpha byte is ignored.
                Bitmap bitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.RGB_565);
                bitmap.eraseColor(color);
                return bitmap;
            case IMAGE_TYPE.URL_IMAGE:
                // Returns null if the file at backgroundPath is missing or cannot be decoded.
                return BitmapFactory.decodeFile(backgroundPath);
        }
    }

    /**
     * True only when a material is present and its getThemeadlock() returns 8 or 9; false for
     * every other kind.
     */
    public boolean is3DBackground() {
        return materialBean != null && (materialBean.getThemeadlock() == 8 || materialBean.getThemeadlock() == 9);
    }

    public boolean isVipBackground() {
        return isVipBackground;
    }

    public void setVipBackground(boolean vipBackground) {
        isVipBackground = vipBackground;
    }
}
