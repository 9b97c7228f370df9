/*
 * One selectable value of a prompt, with its title, image URL and size, turned into a single
 * insert row for the prompt-value table.
 */
package com.sysalor.photolab.data.model.json;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.sysalor.photolab.data.db.PFDatabaseContract;

public class EffectPromptValueJson {

  public Double height;

  public String key;

  public String title;

  public String url;

  public Double width;

  public Double getHeight() {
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

  public Double getWidth() {
    return width;
  }

  /**
   * Both keys come from the owning EffectPromptJson and link the row to its prompt and its effect.
   * The url is stored under iconPath, and a null width or height stays null.
   */
  public ContentProviderOperation insertOperationFor(final String effectPromptKey,
    final String effectKey) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("effectPromptKey",
      effectPromptKey);
    contentValues.put("effectKey", effectKey);
    contentValues.put("key", this.getKey());
    contentValues.put("title", this.getTitle());
    contentValues.put("iconPath", this.getUrl());
    contentValues.put("height", this.getHeight());
    contentValues.put("width", this.getWidth());
    return ContentProviderOperation
      .newInsert(PFDatabaseContract.EffectPromptValue.CONTENT_URI)
      .withValues(contentValues)
      .build();
  }
}
