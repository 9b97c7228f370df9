/*
 * Describes one effect: its key, title, description, preview path and a label string, all from one
 * cursor row. Examples and prompts come from separate queries. The cursor constructor fills only
 * the scalar fields, so the examples and prompts lists stay null until fillExamplesFromCursor,
 * fillPromptsFromCursor or setExamples runs. Labels are checked by substring, so isFaceDetection
 * depends on the label text containing "facedetect".
 */
package com.sysalor.photolab.data.model;

import android.database.Cursor;
import android.net.Uri;

import com.sysalor.photolab.data.db.PFDatabaseContract;

import java.util.ArrayList;
import java.util.List;

public class EffectInfo
{
    public String key;
    public String previewPath;
    public String description;
    public String title;
    public String labels;
    public List<EffectExample> examples;
    public List<EffectPrompt> prompts;

    public EffectInfo(Cursor cursor)
    {
        description = cursor.getString(cursor.getColumnIndex("description"));
        previewPath = cursor.getString(cursor.getColumnIndex("previewPath"));
        // The key is read from the column effectKey, which matches PROJECTION.
        key = cursor.getString(cursor.getColumnIndex("effectKey"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        labels = cursor.getString(cursor.getColumnIndex("labels"));
    }

    public String getDescription()
    {
        return description;
    }

    public List<EffectExample> getExamples()
    {
        return examples;
    }

    public String getKey()
    {
        return key;
    }

    public String getLabels()
    {
        return labels;
    }

    public String getPreviewPath()
    {
        return previewPath;
    }

    public List<EffectPrompt> getPrompts()
    {
        return prompts;
    }

    private boolean isContainLabel(String label)
    {
        // A null label string gives false. Otherwise this is a plain substring test: labels
        // "nofacedetect" would also contain "facedetect" and return true.
        return labels != null && labels.contains(label);
    }

    public boolean isFaceDetection()
    {
        return isContainLabel("facedetect");
    }

    public void setExamples(List<EffectExample> examples)
    {
        this.examples = examples;
    }

    public void setPreviewPath(String previewPath)
    {
        this.previewPath = previewPath;
    }

    /**
     * Replaces any previous list and reads every row starting from the first. An empty cursor
     * yields an empty list, and afterwards the cursor sits past the last row. The caller still
     * owns the cursor, because it is not closed here.
     */
    public void fillExamplesFromCursor(Cursor cursor)
    {
        examples = new ArrayList<EffectExample>();
        cursor.moveToFirst();
        while(!cursor.isAfterLast())
        {
            examples.add(new EffectExample(cursor));
            cursor.moveToNext();
        }
    }

    /**
     * Same loop as fillExamplesFromCursor, building one EffectPrompt per row. Each prompt's values
     * list still has to be loaded separately through its own fillValuesFromCursor.
     */
    public void fillPromptsFromCursor(Cursor cursor)
    {
        prompts = new ArrayList<EffectPrompt>();
        cursor.moveToFirst();
        while(!cursor.isAfterLast())
        {
            prompts.add(new EffectPrompt(cursor));
            cursor.moveToNext();
        }
    }

    /**
     * Column list that covers every column the cursor constructor reads.
     */
    public static String[] PROJECTION = new String[]{
            "description",
            "effectKey",
            "title",
            "labels",
            "previewPath"
    };
    public static Uri URI = PFDatabaseContract.EffectInfo.CONTENT_URI;
}
