/*
 * Holds the images returned for an effect request, keyed by size name, and can be written to a
 * Parcel. The map is written with writeMap and read back with readHashMap, so each value is
 * rebuilt as EffectRequestResponseSizeJson.
 */
package com.sysalor.photolab.data.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class EffectRequestResponseJson implements Parcelable {

  public static final Parcelable.Creator<EffectRequestResponseJson> CREATOR
    = new Parcelable.Creator<EffectRequestResponseJson>() {
    @Override
    public EffectRequestResponseJson createFromParcel(Parcel in) {
      return new EffectRequestResponseJson(in);
    }

    @Override
    public EffectRequestResponseJson[] newArray(int size) {
      return new EffectRequestResponseJson[size];
    }
  };

  /**
   * Indicates a map size name -> image of that size
   */
  public HashMap<String, EffectRequestResponseSizeJson> images;

  public EffectRequestResponseJson(Parcel parcel) {
    // The class loader lets the Parcel find EffectRequestResponseSizeJson's CREATOR when it
    // rebuilds the map values.
    this.images = parcel.readHashMap(
      EffectRequestResponseSizeJson.class.getClassLoader());
  }


  public HashMap<String, EffectRequestResponseSizeJson> getImages() {
    return images;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeMap(this.images);
  }
}
