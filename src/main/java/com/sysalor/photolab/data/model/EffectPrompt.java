/*
 * Models one input that an effect asks the user for, read from a single cursor row. A row gives
 * its key, title, description, type string, default value, optional maximum length, required flag
 * and crop ratio. The type string decides which input kind applies through the is... checks, where
 * "text" and "textarea" both count as text. Choice values are not in this row.
 * fillValuesFromCursor loads them from a second cursor into the values list.
 */
package com.sysalor.photolab.data.model;

import android.database.Cursor;
import android.net.Uri;

import com.sysalor.photolab.data.db.PFDatabaseContract;
import com.sysalor.photolab.utils.CursorUtils;

import java.util.ArrayList;
import java.util.List;

public class EffectPrompt
{
    public String key;
    public String title;
    public String description;
    public String type;
    public String defaultValue;
    public Integer maxlength;
    public float cropRatio;
    public Boolean required;
    public List<EffectPromptValue> values;

    public EffectPrompt(Cursor cursor)
    {
        key = cursor.getString(cursor.getColumnIndex("key"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        description = cursor.getString(cursor.getColumnIndex("description"));
        type = cursor.getString(cursor.getColumnIndex("type"));
        defaultValue = cursor.getString(cursor.getColumnIndex("defaultValue"));
        // Read through a helper that returns an Integer, unlike the other numeric columns, which
        // are read straight into primitives. The column name is maxLength, while the field is
        // maxlength.
        maxlength = CursorUtils.getInteger(cursor, "maxLength");
        // Any non-zero stored value counts as required: 1 or 2 give true, and 0 gives false.
        required = cursor.getInt(cursor.getColumnIndex("required")) != 0;
        // Held as a primitive float, so every prompt carries some ratio value, even when the
        // prompt is not an image type.
        cropRatio = cursor.getFloat(cursor.getColumnIndex("cropRatio"));
    }

    public float getCropRatio()
    {
        return cropRatio;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public String getDescription()
    {
        return description;
    }

    public String getKey()
    {
        return key;
    }

    public Integer getMaxlength()
    {
        return maxlength;
    }

    public Boolean getRequired()
    {
        return required;
    }

    public String getTitle()
    {
        return title;
    }

    public String getType()
    {
        return type;
    }

    public List<EffectPromptValue> getValues()
    {
        return values;
    }

    public boolean isCheckbox()
    {
        // Each type check calls equals on the literal, so a null type makes every check return
        // false instead of throwing.
        return "checkbox".equals(type);
    }

    public boolean isCombobox()
    {
        return "select".equals(type);
    }

    public boolean isImage()
    {
        return "image".equals(type);
    }

    public boolean isImageList()
    {
        return "imagelist".equals(type);
    }

    public boolean isRadio()
    {
        return "radio".equals(type);
    }

    public boolean isText()
    {
        return "text".equals(type) || "textarea".equals(type);
    }

    /**
     * Replaces values with one EffectPromptValue per cursor row, starting at the first row. An
     * empty cursor leaves an empty list.
     */
    public void fillValuesFromCursor(Cursor cursor)
    {
        values = new ArrayList<EffectPromptValue>();
        cursor.moveToFirst();
        while(!cursor.isAfterLast())
        {
            values.add(new EffectPromptValue(cursor));
            cursor.moveToNext();
        }
    }

    public static String[] PROJECTION = new String[]{
            "key",
            "required",
            "title",
            "type",
            "description",
            "defaultValue",
            "cropRatio",
            "maxLength"
    };
    public static Uri URI = PFDatabaseContract.EffectPrompt.CONTENT_URI;
}
