/*
 * Holds one image crop job: the source image URI, a rotation angle and a crop rectangle, all fixed
 * at construction, plus a result URI that can be reassigned later. It travels between Android
 * components as a Parcelable. writeToParcel writes the four values in a fixed order, and the
 * Parcel constructor reads them back in that same order. The shorter constructors all delegate to
 * the full one, which leaves the angle at 0 and the rect and result null unless they are given.
 */
package com.sysalor.photolab.data.model;

import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Cropped Image
 */
public class CroppedImage implements Parcelable
{
    //main Parcel constructor
    public CroppedImage(Parcel in)
    {
        // Reads must follow the exact order writeToParcel uses (result, source, rect, angle).
        // Reordering either side would put values into the wrong fields.
        resultUri = in.readParcelable(ClassLoader.getSystemClassLoader());
        _srcImgUri = in.readParcelable(ClassLoader.getSystemClassLoader());
        cropRect = in.readParcelable(ClassLoader.getSystemClassLoader());
        _rotateAngle = in.readInt();
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel, so it must keep this
     * name and stay public.
     */
    public static final Creator<CroppedImage> CREATOR = new Creator<CroppedImage>()
    {
        @Override
        public CroppedImage createFromParcel(Parcel in)
        {
            return new CroppedImage(in);
        }

        @Override
        public CroppedImage[] newArray(int size)
        {
            return new CroppedImage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // Flag 0 writes each nested Parcelable with no special options. A null Uri or RectF is
        // written as null and comes back as null.
        parcel.writeParcelable(resultUri, 0);
        parcel.writeParcelable(_srcImgUri, 0);
        parcel.writeParcelable(cropRect, 0);
        parcel.writeInt(_rotateAngle);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }


    /**
     * This is the only non-final field, so the output location can be filled in after the object
     * is built.
     */
    public Uri resultUri;
    public final Uri _srcImgUri; //freeze
    public final RectF cropRect; //freeze
    public final int _rotateAngle; //freeze

    public CroppedImage(@NonNull Uri srcImgUri)
    {
        this(srcImgUri, 0, null, null);
    }

    public CroppedImage(@NonNull Uri srcImgUri, int rotateAngle)
    {
        this(srcImgUri, rotateAngle, null, null);
    }

    public CroppedImage(@NonNull Uri srcImgUri, int rotateAngle, RectF cropRect)
    {
        this(srcImgUri, rotateAngle, cropRect, null);
    }

    //full constructor
    public CroppedImage(@NonNull Uri srcImgUri,
                        int rotateAngle, RectF cropRect,
                        Uri resultUri)
    {
        _srcImgUri = srcImgUri;
        _rotateAngle = rotateAngle;
        this.cropRect = cropRect;
        this.resultUri = resultUri;
    }

    public RectF getCropRect()
    {
        return cropRect;
    }

    public Uri getImgUri()
    {
        // Returns the result URI, not the source URI. It is null unless the full constructor got a
        // non-null resultUri or the field was assigned later.
        return resultUri;
    }

    public int getRotateAngle()
    {
        return _rotateAngle;
    }

    public Uri getSrcImgUri()
    {
        return _srcImgUri;
    }
}
