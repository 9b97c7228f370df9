/*
 * Holds one selectable value of a prompt, read from a cursor row: its key, title, icon path, width
 * and height. PROJECTION and URI name the matching query.
 */
package com.sysalor.photolab.data.model;

import android.database.Cursor;
import android.net.Uri;

import com.sysalor.photolab.data.db.PFDatabaseContract;

public class EffectPromptValue
{
    public String key;
    public String title;
    public String imagePath;
    public Double width;
    public Double height;

    public EffectPromptValue(Cursor cursor)
    {
        key = cursor.getString(cursor.getColumnIndex("key"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        // The image path comes from the column iconPath, not from a column named imagePath.
        imagePath = cursor.getString(cursor.getColumnIndex("iconPath"));
        // getDouble returns a primitive that is boxed on assignment, so width and height are never
        // null here even though the fields are Double.
        width = cursor.getDouble(cursor.getColumnIndex("width"));
        height = cursor.getDouble(cursor.getColumnIndex("height"));
    }

    public Double getHeight()
    {
        return height;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public String getKey()
    {
        return key;
    }

    public String getTitle()
    {
        return title;
    }

    public Double getWidth()
    {
        return width;
    }

    public static String[] PROJECTION = new String[]{
            "key",
            "title",
            "iconPath",
            "height",
            "width"
    };
    public static Uri URI = PFDatabaseContract.EffectPromptValue.CONTENT_URI;
}
