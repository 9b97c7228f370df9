/*
 * Builds one content-provider insert for an effect example, pairing the caller's effect key with
 * the medium size URL as preview path and the original size URL as image path. Each
 * EffectExampleSize wraps a single URL.
 */
package com.sysalor.photolab.data.model.json;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.sysalor.photolab.data.db.PFDatabaseContract;

public class EffectExampleJson {

  public EffectExampleSize medium;

  public EffectExampleSize original;

  public EffectExampleSize regular;

  public EffectExampleSize getMedium() {
    return medium;
  }

  public EffectExampleSize getOriginal() {
    return original;
  }

  public EffectExampleSize getRegular() {
    return regular;
  }

  /**
   * Both medium and original must be present, since getUrl is called on each directly; a missing
   * size throws NullPointerException here.
   */
  public ContentProviderOperation insertOperationForEffectKey(final String effectKey) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("effectKey", effectKey);
    contentValues.put("previewPath", getMedium().getUrl());
    contentValues.put("imagePath", getOriginal().getUrl());
    return ContentProviderOperation.newInsert(PFDatabaseContract.EffectExample.CONTENT_URI)
      .withValues(contentValues)
      .build();
  }

  public static class EffectExampleSize {

    public String url;

    public String getUrl() {
      return url;
    }
  }
}
