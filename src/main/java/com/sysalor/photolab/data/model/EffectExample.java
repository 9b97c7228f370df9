/*
 * Pairs a preview path with an image path for one example of an effect. An instance is built
 * either from a database cursor row or from a Parcel. PROJECTION and URI name the columns and the
 * content location used to query those rows.
 */
package com.sysalor.photolab.data.model;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sysalor.photolab.data.db.PFDatabaseContract;

public class EffectExample implements Parcelable
{

    public String previewPath;
    public String imagePath;

    public EffectExample(Cursor cursor)
    {
        // Columns are looked up by name, so their order in the cursor does not matter.
        // getColumnIndex returns -1 for a column the cursor lacks, so the query must select both
        // of these names, as PROJECTION does.
        previewPath = cursor.getString(cursor.getColumnIndex("previewPath"));
        imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public String getPreviewPath()
    {
        return previewPath;
    }

    public static final Parcelable.Creator<EffectExample> CREATOR = new Creator<EffectExample>()
    {

        public EffectExample createFromParcel(Parcel in)
        {
            return new EffectExample(in);
        }

        public EffectExample[] newArray(int size)
        {
            return (new EffectExample[size]);
        }

    };

    /**
     * {@inheritDoc}
     */

    public void writeToParcel(Parcel dest, int flags)
    {
        // Written in the same order that the Parcel constructor reads them.
        dest.writeString(previewPath);
        dest.writeString(imagePath);
    }

    /**
     * {@inheritDoc}
     */

    public int describeContents()
    {
        return 0;
    }

    /**
     * Column list for queries against URI. It includes every column that the cursor constructor
     * reads.
     */
    public static String[] PROJECTION = new String[]{
            "effectKey",
            "previewPath",
            "imagePath"
    };
    public static Uri URI = PFDatabaseContract.EffectExample.CONTENT_URI;

    public EffectExample(Parcel in)
    {
        this.previewPath = in.readString();
        this.imagePath = in.readString();
    }
}
