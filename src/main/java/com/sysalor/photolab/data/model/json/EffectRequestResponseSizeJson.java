/*
 * One sized image from an effect-request response, with its key, title, URL, format and pixel
 * size. It is parcelable so it can be stored in EffectRequestResponseJson's image map. The Parcel
 * constructor has to read the fields in exactly the order writeToParcel writes them.
 */
package com.sysalor.photolab.data.model.json;

import android.os.Parcel;
import android.os.Parcelable;

public class EffectRequestResponseSizeJson implements Parcelable {

  public static final Parcelable.Creator<EffectRequestResponseSizeJson> CREATOR
    = new Parcelable.Creator<EffectRequestResponseSizeJson>() {
    @Override
    public EffectRequestResponseSizeJson createFromParcel(Parcel in) {
      return new EffectRequestResponseSizeJson(in);
    }

    @Override
    public EffectRequestResponseSizeJson[] newArray(int size) {
      return new EffectRequestResponseSizeJson[size];
    }
  };

  public static final String REGULAR = "regular";

  public String key;

  public String title;

  public String url;

  /**
   * Indicates the format of the file.
   */
  public String format;

  public Integer width;

  public Integer height;

  /**
   * Reads four strings and then two values, in the same order writeToParcel writes them; swapping
   * any two reads would put data into the wrong field.
   */
  public EffectRequestResponseSizeJson(Parcel parcel) {
    this.key = parcel.readString();
    this.title = parcel.readString();
    this.url = parcel.readString();
    this.format = parcel.readString();
    // readValue is used instead of readInt, so a null width or height comes back as null.
    this.width = (Integer) parcel.readValue(Integer.class.getClassLoader());
    this.height = (Integer) parcel.readValue(Integer.class.getClassLoader());
  }

  public String getFormat() {
    return format;
  }

  public Integer getHeight() {
    return height;
  }

  public String getKey() {
    return key;
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  public Integer getWidth() {
    return width;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.key);
    dest.writeString(this.title);
    dest.writeString(this.url);
    dest.writeString(this.format);
    // writeValue records a type tag with each value, so null Integers can be written; readValue in
    // the constructor depends on this.
    dest.writeValue(this.width);
    dest.writeValue(this.height);
  }
}
