/*
 * Holds per-user state for one effect, read from a cursor row keyed by the effect key: whether it
 * is a favourite and how many visits were recorded.
 */
package com.sysalor.photolab.data.model;

import android.database.Cursor;
import android.net.Uri;

import com.sysalor.photolab.data.db.PFDatabaseContract;

public class EffectUserInfo
{
    public boolean isFav;
    public int visitCount;
    public String key;

    public EffectUserInfo(Cursor cursor)
    {
        key = cursor.getString(cursor.getColumnIndex("key"));
        // Only a stored value of exactly 1 marks a favourite. A value of 0, 2 or any other number
        // gives false.
        isFav = cursor.getInt(cursor.getColumnIndex("fav")) == 1;
        visitCount = cursor.getInt(cursor.getColumnIndex("visited"));
    }

    public int getVisitCount()
    {
        return visitCount;
    }

    public boolean isFav()
    {
        return isFav;
    }

    public static String[] PROJECTION = new String[]{
            "key",
            "fav",
            "visited",
            "new"
    };
    public static Uri URI = PFDatabaseContract.EffectUserInfo.CONTENT_URI;

}
