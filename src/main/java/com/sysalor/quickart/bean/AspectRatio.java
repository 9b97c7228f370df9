/*
 * Describes one crop ratio option as an X:Y pair with an optional title, a type code, a selection
 * flag, an optional pixel size and drawable ids for the normal and selected icons. One constructor
 * sets the icons and leaves type at 0; another sets type directly. The Parcelable path carries
 * only title, X and Y, so an unparcelled copy has type 1, drawable ids of 0, null pixel sizes and
 * select false.
 */
package com.sysalor.quickart.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * 裁剪比例
 */
public class AspectRatio implements Parcelable {

    public int type = 0;
    public boolean select;
    /**
     * Boxed so the pixel size stays null until setmXpix or setmYpix is called.
     */
    public Integer mXpix;
    public Integer mYpix;
    public float mAspectRatioX;
    public float mAspectRatioY;
    public @Nullable
    String mAspectRatioTitle;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel in) {
            return new AspectRatio(in);
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @DrawableRes
    public int defaultDrawableResId;

    @DrawableRes
    public int selectDrawableResId;

    /**
     * Icon-based option; type keeps its default of 0.
     */
    public AspectRatio(@Nullable String title, float aspectRatioX, float aspectRatioY, @DrawableRes int defaultDrawableResId, @DrawableRes int selectDrawableResId) {
        mAspectRatioTitle = title;
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        this.defaultDrawableResId = defaultDrawableResId;
        this.selectDrawableResId = selectDrawableResId;
    }

    /**
     * Option without icons: t is stored as type and both drawable ids stay 0.
     */
    public AspectRatio(@Nullable String title, float aspectRatioX, float aspectRatioY, int t) {
        mAspectRatioTitle = title;
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        type = t;
    }

    /**
     * Reads title, X and Y in the order writeToParcel writes them; a change on one side needs the
     * same change on the other. type is forced to 1.
     */
    public AspectRatio(Parcel in) {
        mAspectRatioTitle = in.readString();
        mAspectRatioX = in.readFloat();
        mAspectRatioY = in.readFloat();
        type = 1;
    }

    public @Nullable
    String getAspectRatioTitle() {
        return mAspectRatioTitle;
    }

    public float getAspectRatioX() {
        return mAspectRatioX;
    }

    public float getAspectRatioY() {
        return mAspectRatioY;
    }

    public @DrawableRes
    int getDefaultDrawableResId() {
        return defaultDrawableResId;
    }

    public @DrawableRes
    int getSelectDrawableResId() {
        return selectDrawableResId;
    }

    public void setDefaultDrawableResId(@DrawableRes int defaultDrawableResId) {
        this.defaultDrawableResId = defaultDrawableResId;
    }

    public void setSelectDrawableResId(@DrawableRes int selectDrawableResId) {
        this.selectDrawableResId = selectDrawableResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only title, X and Y; select, the pixel sizes and the drawable ids are not written. It
     * also sets this object's own type to 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAspectRatioTitle);
        dest.writeFloat(mAspectRatioX);
        dest.writeFloat(mAspectRatioY);
        type = 1;
    }

    /**
     * Returns the same fields as getAspectRatioX and getAspectRatioY under a second name.
     */
    public float getmAspectRatioX() {
        return mAspectRatioX;
    }

    public float getmAspectRatioY() {
        return mAspectRatioY;
    }

    public Integer getmXpix() {
        return mXpix;
    }

    public Integer getmYpix() {
        return mYpix;
    }

    public void setmXpix(Integer mXpix) {
        this.mXpix = mXpix;
    }

    public void setmYpix(Integer mYpix) {
        this.mYpix = mYpix;
    }

    public @Nullable
    String getmAspectRatioTitle() {
        return mAspectRatioTitle;
    }

    public void setmAspectRatioTitle(@Nullable String mAspectRatioTitle) {
        this.mAspectRatioTitle = mAspectRatioTitle;
    }

    public void setmAspectRatioX(float mAspectRatioX) {
        this.mAspectRatioX = mAspectRatioX;
    }

    public void setmAspectRatioY(float mAspectRatioY) {
        this.mAspectRatioY = mAspectRatioY;
    }




}
