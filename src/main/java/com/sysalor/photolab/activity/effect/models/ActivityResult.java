/*
 * An activity result (request code, result code, Intent) made Parcelable so it can be put in a
 * Bundle; CREATOR rebuilds it through the Parcel constructor.
 */
package com.sysalor.photolab.activity.effect.models;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A result handed back to the activity, kept (and saved with the state) until the prompt that
 * asked for it can take it.
 */
public class ActivityResult implements Parcelable {

    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one side alone would
     * scramble the codes.
     */
    public ActivityResult(Parcel source) {
        requestCode = source.readInt();
        resultCode = source.readInt();
        // Intent's class loader finds the Intent class; a null data written by writeParcelable
        // comes back as null.
        data = (Intent) source.readParcelable(Intent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestCode);
        dest.writeInt(resultCode);
        dest.writeParcelable(data, 0);
    }

    public static final Parcelable.Creator<ActivityResult> CREATOR = new Parcelable.Creator<ActivityResult>() {
        @Override
        public ActivityResult createFromParcel(Parcel source) {
            return new ActivityResult(source);
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };
}
