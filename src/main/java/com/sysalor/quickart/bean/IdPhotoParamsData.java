/*
 * Carries the settings for one ID photo size (inch and pixel dimensions, border, background
 * colours, PPI, compress format, size limit and description) and is Parcelable so it can be passed
 * between Android components. writeToParcel and the Parcel constructor must visit fields in the
 * same order and with the same types, because a Parcel stores no field names. heightPix, widthPix
 * and isPix are not in the parcel, so a copy rebuilt by CREATOR holds 0, 0 and false for them.
 */
package com.sysalor.quickart.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;

public class IdPhotoParamsData implements Parcelable {
    public String title;
    public String image;
    public String originImage;
    public float heightPix;
    public float widthPix;
    public float widthInch;
    public float heightInch;
    public int strokeWidth = 0;
    @ColorInt
    public int strokeColor = 0xffffff | 0xFF000000;
    /**
     * One-element default; getBgColors returns this same array, not a copy.
     */
    public int[] bgColor = new int[]{0xffffff | 0xFF000000};
    public int pixelWidth;
    public int pixelHeight;
    /**
     * These defaults are stored as text and parcelled as strings, so they round-trip unchanged,
     * null included.
     */
    public String ppi = "300PPI";
    public String compressFormat = "JPEG";
    public String fileMaxSize = "-1";
    public String desc;
    /**
     * Parcelled as one byte, like allowsResize: 1 for true, 0 for false.
     */
    public boolean useAllColor;

    public boolean isAllowsResize() {
        return allowsResize;
    }

    public void setAllowsResize(boolean allowsResize) {
        this.allowsResize = allowsResize;
    }

    public boolean allowsResize;

    public boolean isPix() {
        return isPix;
    }

    public void setPix(boolean pix) {
        isPix = pix;
    }

    public boolean isUseAllColor() {
        return useAllColor;
    }

    public void setUseAllColor(boolean useAllColor) {
        this.useAllColor = useAllColor;
    }

    public boolean isPix = false;

    public IdPhotoParamsData() {

    }

    /**
     * widthInch and heightInch arrive as ints and widen to float, so fractional sizes need
     * setWidthInch and setHeightInch.
     */
    public IdPhotoParamsData(String image, int widthInch, int heightInch) {
        this.image = image;
        this.widthInch = widthInch;
        this.heightInch = heightInch;
    }

    /**
     * Same as the previous constructor without an image, so image stays null.
     */
    public IdPhotoParamsData(int widthInch, int heightInch) {
        this.widthInch = widthInch;
        this.heightInch = heightInch;
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving or inserting a single read shifts
     * every later value. Fields not read here keep their initialisers, so isPix stays false.
     */
    public IdPhotoParamsData(Parcel in) {
        title = in.readString();
        image = in.readString();
        originImage = in.readString();
        widthInch = in.readFloat();
        heightInch = in.readFloat();
        strokeWidth = in.readInt();
        strokeColor = in.readInt();
        // Pairs with writeIntArray, which writes the length first, so a null bgColor comes back as
        // null.
        bgColor = in.createIntArray();
        pixelWidth = in.readInt();
        pixelHeight = in.readInt();
        ppi = in.readString();
        compressFormat = in.readString();
        desc = in.readString();
        fileMaxSize = in.readString();
        // Any non-zero byte counts as true, which matches the 1 or 0 that is written.
        useAllColor = in.readByte() != 0;
        allowsResize = in.readByte() != 0;
    }


    /**
     * Android finds this static field by the name CREATOR to rebuild instances; newArray returns
     * an array of the given size filled with nulls.
     */
    public static final Creator<IdPhotoParamsData> CREATOR = new Creator<IdPhotoParamsData>() {
        @Override
        public IdPhotoParamsData createFromParcel(Parcel in) {
            return new IdPhotoParamsData(in);
        }

        @Override
        public IdPhotoParamsData[] newArray(int size) {
            return new IdPhotoParamsData[size];
        }
    };

    public String getFileMaxSize() {
        return fileMaxSize;
    }

    public void setFileMaxSize(String fileMaxSize) {
        this.fileMaxSize = fileMaxSize;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCompressFormat() {
        return compressFormat;
    }

    public void setCompressFormat(String compressFormat) {
        this.compressFormat = compressFormat;
    }

    public String getOriginImage() {
        return originImage;
    }

    public void setOriginImage(String originImage) {
        this.originImage = originImage;
    }

    public String getPpi() {
        return ppi;
    }

    public void setPpi(String ppi) {
        this.ppi = ppi;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getHeightPix() {
        return heightPix;
    }

    public void setHeightPix(float heightPix) {
        this.heightPix = heightPix;
    }

    public float getWidthPix() {
        return widthPix;
    }

    public void setWidthPix(float widthPix) {
        this.widthPix = widthPix;
    }

    public float getWidthInch() {
        return widthInch;
    }

    public void setWidthInch(float widthInch) {
        this.widthInch = widthInch;
    }

    public float getHeightInch() {
        return heightInch;
    }

    public void setHeightInch(float heightInch) {
        this.heightInch = heightInch;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int[] getBgColors() {
        return bgColor;
    }

    public void setBgColors(int[] bgColor) {
        this.bgColor = bgColor;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public void setPixelWidth(int pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    public void setPixelHeight(int pixelHeight) {
        this.pixelHeight = pixelHeight;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(originImage);
        dest.writeFloat(widthInch);
        dest.writeFloat(heightInch);
        dest.writeInt(strokeWidth);
        dest.writeInt(strokeColor);
        dest.writeIntArray(bgColor);
        dest.writeInt(pixelWidth);
        dest.writeInt(pixelHeight);
        dest.writeString(ppi);
        dest.writeString(compressFormat);
        dest.writeString(desc);
        dest.writeString(fileMaxSize);
        dest.writeByte((byte) (useAllColor ? 1 : 0));
        dest.writeByte((byte) (allowsResize ? 1 : 0));
    }
}
