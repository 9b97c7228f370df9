/*
 * Describes one input prompt of an effect and expands it into insert operations: one row for the
 * prompt, then one row per allowed value. The effect key comes from the caller, and the prompt's
 * own key is passed to each value, so every value row points at both its prompt and its effect.
 */
package com.sysalor.photolab.data.model.json;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.sysalor.photolab.data.db.PFDatabaseContract;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EffectPromptJson {

  /**
   * Boxed types let a field missing from the JSON stay null, and ContentValues then stores a null
   * column value.
   */
  public Double crop_ratio;

  /**
   * The JSON name default is a Java keyword, so the annotation maps it to this field.
   */
  @SerializedName("default")
  public String defaultValue;

  public String description;

  public String key;

  public Integer maxlength;

  public Boolean required;

  public String title;

  public String type;

  public List<EffectPromptValueJson> values;

  /**
   * Column names differ from the JSON fields: crop_ratio is stored as cropRatio and maxlength as
   * maxLength.
   */
  private ContentProviderOperation insertOperationForEffectKey(final String effectKey) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("effectKey", effectKey);
    contentValues.put("key", this.getKey());
    contentValues.put("title", this.getTitle());
    contentValues.put("defaultValue", this.getDefaultValue());
    contentValues.put("description", this.getDescription());
    contentValues.put("cropRatio", this.getCrop_ratio());
    contentValues.put("maxLength", this.getMaxlength());
    contentValues.put("required", this.getRequired());
    contentValues.put("type", this.getType());
    return ContentProviderOperation
      .newInsert(PFDatabaseContract.EffectPrompt.CONTENT_URI)
      .withValues(contentValues)
      .build();
  }

  private List<ContentProviderOperation> promptValuesInsertOperationsForEffectKey(
    final String effectKey) {
    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
    // A null values list gives no value rows, leaving only the prompt row.
    if (this.values != null) {
      for (EffectPromptValueJson value : this.values) {
        operations.add(value.insertOperationFor(this.key, effectKey));
      }
    }
    return operations;
  }

  public Double getCrop_ratio() {
    return crop_ratio;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public String getDescription() {
    return description;
  }

  public String getKey() {
    return key;
  }

  public Integer getMaxlength() {
    return maxlength;
  }

  public Boolean getRequired() {
    return required;
  }

  public String getTitle() {
    return title;
  }

  public String getType() {
    return type;
  }

  public List<EffectPromptValueJson> getValues() {
    return values;
  }

  /**
   * The prompt row comes before its value rows in the returned list.
   */
  public List<ContentProviderOperation> insertOperationsForEffectKey(final String effectKey) {
    ArrayList<ContentProviderOperation> list = new ArrayList<>();
    list.add(insertOperationForEffectKey(effectKey));
    list.addAll(promptValuesInsertOperationsForEffectKey(effectKey));
    return list;
  }
}
