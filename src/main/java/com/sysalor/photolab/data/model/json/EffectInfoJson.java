/*
 * Turns a parsed effect detail into an ordered list of content-provider inserts. insertOperations
 * puts the effect-info row first, then one row per example, then each prompt's row followed by its
 * value rows, all tagged with this key as effect key. A Context is needed only to pick the preview
 * icon size from the screen density.
 */
package com.sysalor.photolab.data.model.json;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.util.DisplayMetrics;

import com.sysalor.photolab.data.db.PFDatabaseContract;
import com.sysalor.photolab.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class EffectInfoJson {

  public String description;

  public List<EffectExampleJson> examples;

  public EffectIconsJson icons;

  public String key;

  public ArrayList<String> labels;

  public List<EffectPromptJson> prompts;

  public String title;

  private List<ContentProviderOperation> examplesInsertOperations(final Context context) {
    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
    // A null examples list yields an empty list, so an effect without examples still produces its
    // info row.
    if (this.examples != null) {
      for (EffectExampleJson example : this.examples) {
        operations.add(example.insertOperationForEffectKey(this.key));
      }
    }
    return operations;
  }

  /**
   * Builds the effect-info row; the labels list is stored as one concatenated string produced by
   * Util.
   */
  private ContentProviderOperation insertOperation(final Context context) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("effectKey", this.getKey());
    contentValues.put("description", this.getDescription());
    contentValues.put("previewPath",
      getActivePreviewPath(context));
    contentValues.put("title", this.getTitle());
    contentValues.put("labels", this.getLabelsAsString());
    contentValues.put("previewPath",
      getActivePreviewPath(context));
    return ContentProviderOperation
      .newInsert(PFDatabaseContract.EffectInfo.CONTENT_URI)
      .withValues(contentValues)
      .build();
  }

  private List<ContentProviderOperation> promptsInsertOperations(final Context context) {
    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
    // Each prompt contributes its own row plus its value rows, flattened here in that order.
    if (this.prompts != null) {
      for (EffectPromptJson promptJson : this.prompts) {
        operations.addAll(promptJson.insertOperationsForEffectKey(this.key));
      }
    }
    return operations;
  }

  /**
   * Screens at or above 280 dpi take the large icon, lower ones the medium one; for example 320
   * dpi gets large and 240 dpi gets medium. Both icons and the chosen icon must be non-null,
   * unlike EffectJson.getActiveIconPath, which returns null for a missing icon.
   */
  public String getActivePreviewPath(final Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    EffectIconsJson.EffectIcon effectIcon;
    if (metrics.densityDpi >= DisplayMetrics.DENSITY_280) {
      effectIcon = this.getIcons().getLarge();
    } else {
      effectIcon = this.getIcons().getMedium();
    }
    return effectIcon.getUrl();
  }

  public String getDescription() {
    return description;
  }

  public List<EffectExampleJson> getExamples() {
    return examples;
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

  public List<EffectPromptJson> getPrompts() {
    return prompts;
  }

  public String getTitle() {
    return title;
  }

  /**
   * The list keeps a fixed order: the info row, then the example rows, then the prompt rows, each
   * prompt followed by its value rows.
   */
  public List<ContentProviderOperation> insertOperations(final Context context) {
    ArrayList<ContentProviderOperation> list = new ArrayList<>();
    list.add(insertOperation(context));
    list.addAll(examplesInsertOperations(context));
    list.addAll(promptsInsertOperations(context));
    return list;
  }
}
