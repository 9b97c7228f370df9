package com.obsavel.libenjoyvideoeditor.util;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity;

/**
 * Measures the texts that the editor draws into pictures.
 */
public class GLFont {
    /** The width and height in pixels of the text's lines at the size, in the typeface (null: the default). */
    public static int[] getTextWidthHeightNew(String text, int size, Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(size);
        paint.setTypeface(typeface);
        String[] lines = text == null ? new String[]{""} : text.split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        return new int[]{(int) Math.ceil(width), (int) Math.ceil(paint.getFontSpacing() * lines.length)};
    }

    /** The width and height of the text's title at its size, in its font's typeface. */
    public static int[] getTextWidthHeightNew(TextEntity textEntity) {
        return getTextWidthHeightNew(textEntity.title, (int) textEntity.size,
                EnVideoEditor.fontTypeFaceMap.get(textEntity.font_type));
    }
}
