/*
 * Lets a HashMap travel inside a Parcel. writeToParcel hands the map to Parcel.writeMap, and the
 * Parcel constructor fills a new HashMap with readMap. Keys and values must be types that
 * Parcel.writeValue supports, or writing throws, and K and V are not checked when reading.
 */
package com.sysalor.photolab.activity.effect.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class HashMapParcelableWrapper<K, V>  implements Parcelable {

    public final HashMap<K, V> map;

    public HashMapParcelableWrapper(HashMap<K, V> map) {
        this.map = map;
    }

    public HashMap<K, V> getMap() {
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(map);
    }

    public static final Parcelable.Creator<HashMapParcelableWrapper> CREATOR
            = new Parcelable.Creator<HashMapParcelableWrapper>() {
        @Override
        public HashMapParcelableWrapper createFromParcel(Parcel source) {
            // The raw type drops K and V, so callers cast the map's contents themselves.
            return new HashMapParcelableWrapper(source);
        }

        @Override
        public HashMapParcelableWrapper[] newArray(int size) {
            return new HashMapParcelableWrapper[size];
        }
    };

    public HashMapParcelableWrapper(Parcel dest) {
        map = new HashMap<>();
        dest.readMap(map, HashMapParcelableWrapper.class.getClassLoader());
    }
}
