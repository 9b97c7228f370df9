package com.sysalor.photolab.data.model.json;

import android.content.ContentValues;
import android.content.Context;
import android.util.DisplayMetrics;

import com.sysalor.photolab.utils.Util;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

/**
 * Model Class For JSON Response.
 */
public class EffectJson {

  /**
   * Indicates the keys of the categories the effect belongs to.
   */
  public ArrayList<String> categories;

  /**
   * Indicates the date of the effect creation.
   */
  public Date created;

  /**
   * Indicates the description of the effect
   */
  public String description;

  /**
   * Indicates the icons representation of the effect in different sizes.
   */
  public EffectIconsJson icons;

  /**
   * Indicates a unique key for an effect.
   */
  public String key;

  /**
   * Indicates the labels of the effect.
   */
  public ArrayList<String> labels;

  /**
   * Indicates the date of the last update of the effect.
   */
  @SerializedName("updated")
  public Date lastUpdate;

  /**
   * Indicates the rating of the effect.
   */
  public int rating;

  /**
   * Indicates the short description of the effect.
   */
  @SerializedName("short-description")
  public String shortDescription;

  /**
   * Indicates a list of tags of the effect.
   */
  public ArrayList<String> tags;

  /**
   * Indicates the title of the effect.
   */
  public String title;

  /**
   * Mapped from the JSON field is_new. contentValuesForUserInfo takes its own flag and does not
   * read this field.
   */
  @SerializedName("is_new")
  public boolean isNew;

  /**
   * Method used to get the content values for the effects table
   */
  public ContentValues contentValues(final Context context) {
    // creationDate and lastUpdate are stored as epoch milliseconds from Date.getTime(). When a
    // date is absent, its key is left out of the values entirely.
    ContentValues cv = new ContentValues();
    if (this.getCreated() != null) {
      cv.put("creationDate", this.getCreated().getTime());
    }
    // This is null when the icon size chosen for the density is missing.
    cv.put("iconPath", getActiveIconPath(context));
    cv.put("key", this.getKey());
    cv.put("labels", this.getLabelsAsString());
    if (this.getLastUpdate() != null) {
      cv.put("lastUpdate", this.getLastUpdate().getTime());
    }
    // rating is a primitive, so a rating absent from the JSON arrives as 0.
    cv.put("rating", this.getRating());
    cv.put("tags", this.getTagsAsString());
    cv.put("title", this.getTitle());
    cv.put("shortDesc", this.getShortDescription());
    return cv;
  }

  /**
   * Method used to get the content values linking the effect to each of its categories
   */
  public ArrayList<ContentValues> contentValuesForCategoryEffects() {
    // Produces one row per category key, pairing it with this effect's key. categories must be
    // non-null, and an empty list gives no rows.
    ArrayList<ContentValues> cvItems = new ArrayList<>();
    for (String category : this.categories) {
      ContentValues cv = new ContentValues();
      cv.put("effectKey", this.getKey());
      cv.put("categoryKey", category);
      cvItems.add(cv);
    }
    return cvItems;
  }

  /**
   * "new" is written only when isNew is true. A false value leaves the column out rather than
   * writing false.
   */
  public ContentValues contentValuesForUserInfo(final Context context, final boolean isNew) {
    ContentValues cv = new ContentValues();
    cv.put("key", this.getKey());
    if(isNew) {
      cv.put("new", Boolean.TRUE);
    }
    return cv;
  }

  /**
   * At 280 dpi or more the regular icon is used, otherwise the small one. A missing size yields a
   * null path, but icons itself must be set.
   */
  public String getActiveIconPath(final Context context) {
    EffectIconsJson.EffectIcon effectIcon;
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    if (metrics.densityDpi >= DisplayMetrics.DENSITY_280) {
      effectIcon = this.getIcons().getRegular();
    } else {
      effectIcon = this.getIcons().getSmall();
    }
    String iconPath = null;
    if (effectIcon != null) {
      iconPath = effectIcon.getUrl();
    }
    return iconPath;
  }

  public ArrayList<String> getCategories() {
    return categories;
  }

  public Date getCreated() {
    return created;
  }

  public String getDescription() {
    return description;
  }

  public EffectIconsJson getIcons() {
    return icons;
  }

  public String getKey() {
    return key;
  }

  public ArrayList<String> getLabels() {
    return labels;
  }

  public String getLabelsAsString() {
    return Util.getConcatenatedStringArrayAsString(this.getLabels());
  }

  public Date getLastUpdate() {
    return lastUpdate;
  }

  public int getRating() {
    return rating;
  }

  public String getShortDescription() {
    return shortDescription;
  }

  public ArrayList<String> getTags() {
    return tags;
  }

  public String getTagsAsString() {
    return Util.getConcatenatedStringArrayAsString(this.getTags());
  }

  public String getTitle() {
    return title;
  }

  public boolean isNew() {
    return isNew;
  }
}
