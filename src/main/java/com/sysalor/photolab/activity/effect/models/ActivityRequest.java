/*
 * Carries a request code and an Intent together through a Parcel. writeToParcel writes the int and
 * then the Intent, and the Parcel constructor reads them back in that same order, so both sides
 * must change together.
 */
package com.sysalor.photolab.activity.effect.models;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class ActivityRequest implements Parcelable {

    public final int requestCode;
    public final Intent data;

    public ActivityRequest(int requestCode, Intent data) {
        this.requestCode = requestCode;
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestCode);
        // writeParcelable also accepts a null Intent, which readParcelable then returns as null.
        dest.writeParcelable(data, 0);
    }

    public static final Parcelable.Creator<ActivityRequest> CREATOR
            = new Parcelable.Creator<ActivityRequest>() {
        @Override
        public ActivityRequest createFromParcel(Parcel source) {
            return new ActivityRequest(source);
        }

        @Override
        public ActivityRequest[] newArray(int size) {
            return new ActivityRequest[size];
        }
    };

    public ActivityRequest(Parcel dest) {
        requestCode = dest.readInt();
        // Passing Intent's class loader lets the framework instantiate the Intent while reading.
        data = (Intent)dest.readParcelable(Intent.class.getClassLoader());
    }
}
