/*
 * Holds the request code, result code and extras Bundle of a finished dialog in a form that fits
 * in a Parcel. Fields are written as request code, result code, Bundle, and the Parcel constructor
 * reads them back in exactly that order.
 */
package com.sysalor.photolab.activity.effect.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class DialogResult implements Parcelable {

    public final int requestCode;
    public final int resultCode;
    public final Bundle data;

    public DialogResult(int requestCode, int resultCode, Bundle data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestCode);
        dest.writeInt(resultCode);
        dest.writeBundle(data);
    }

    public static final Creator<DialogResult> CREATOR
            = new Creator<DialogResult>() {
        @Override
        public DialogResult createFromParcel(Parcel source) {
            return new DialogResult(source);
        }

        @Override
        public DialogResult[] newArray(int size) {
            return new DialogResult[size];
        }
    };

    public DialogResult(Parcel dest) {
        requestCode = dest.readInt();
        resultCode = dest.readInt();
        // readBundle() sets no class loader, so app-defined Parcelables stored in the Bundle need
        // data.setClassLoader before they are read.
        data = dest.readBundle();
    }
}
