/*
 * Reads an integer column from a Cursor by name, giving a null Integer when the stored value is
 * NULL.
 */
package com.sysalor.photolab.utils;

import android.database.Cursor;

public class CursorUtils {
    public static Integer getInteger(Cursor cur, String colName){
        int ind = cur.getColumnIndex(colName);
        if (cur.isNull(ind)) {
            return null;
        } else {
            return cur.getInt(ind);
        }
    }
}
