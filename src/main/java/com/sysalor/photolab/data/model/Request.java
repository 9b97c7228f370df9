/*
 * Bundles an effect key with a map from parameter name to RequestParam. It can cross Android
 * component boundaries as a Parcelable, writing the key and then the map and reading them back in
 * that order.
 */
package com.sysalor.photolab.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class Request implements Parcelable
{
    public String _effectKey;
    public HashMap<String, RequestParam> _paramMap;

    public Request(String effectKey, HashMap<String, RequestParam> paramMap)
    {
        _effectKey = effectKey;
        _paramMap = paramMap;
    }

    public String getEffectKey()
    {
        return _effectKey;
    }

    public HashMap<String, RequestParam> getParamMap()
    {
        return _paramMap;
    }

    public static final Parcelable.Creator<Request> CREATOR = new Creator<Request>()
    {

        public Request createFromParcel(Parcel in)
        {
            return new Request(in);
        }

        public Request[] newArray(int size)
        {
            return (new Request[size]);
        }

    };

    /**
     * {@inheritDoc}
     */

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(_effectKey);
        // Each map value is a Parcelable RequestParam. The Parcel constructor restores the map
        // with readHashMap from this same position.
        dest.writeMap(_paramMap);
    }

    /**
     * {@inheritDoc}
     */

    public int describeContents()
    {
        return 0;
    }

    public Request(Parcel in)
    {
        _effectKey = in.readString();
        // The RequestParam class loader is passed so the Parcelable values in the map can be found
        // and recreated while reading.
        _paramMap = in.readHashMap(RequestParam.class.getClassLoader());
    }
}
