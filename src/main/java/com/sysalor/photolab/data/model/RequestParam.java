/*
 * Wraps one request parameter as a type tag, String or File, plus a string value. fileParam and
 * stringParam are shorthand constructors for each tag. Both fields are final. The parameter
 * round-trips through a Parcel as two strings: the enum constant name and the value.
 */
package com.sysalor.photolab.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * You should wrap each request param to this wrapper
 * -String
 * -File
 * Implicitly use if require file, if none -only using String param
 */
public class RequestParam implements Parcelable
{
    public static enum Type
    {
        String,
        File;
    }

    public final Type type;
    public final String value;

    public RequestParam(Type type, String value)
    {
        this.type = type;
        this.value = value;
    }

    public static RequestParam fileParam(String value)
    {
        return new RequestParam(Type.File, value);
    }

    public static RequestParam stringParam(String value)
    {
        return new RequestParam(Type.String, value);
    }

    public Type getType()
    {
        return type;
    }

    public String getValue()
    {
        return value;
    }

    public static final Parcelable.Creator<RequestParam> CREATOR = new Creator<RequestParam>()
    {

        public RequestParam createFromParcel(Parcel in)
        {
            return new RequestParam(in);
        }

        public RequestParam[] newArray(int size)
        {
            return (new RequestParam[size]);
        }

    };

    /**
     * {@inheritDoc}
     */

    public void writeToParcel(Parcel dest, int flags)
    {
        // type must not be null here, because toString is called on it. The enum is stored by
        // constant name, which Type.valueOf turns back into the constant when reading.
        dest.writeString(type.toString());
        dest.writeString(value);
    }

    /**
     * {@inheritDoc}
     */

    public int describeContents()
    {
        return 0;
    }

    public RequestParam(Parcel in)
    {
        // valueOf throws IllegalArgumentException unless the string matches a constant name
        // exactly: "File" works, but "file" does not.
        this.type = Type.valueOf(in.readString());
        this.value = in.readString();
    }
}
