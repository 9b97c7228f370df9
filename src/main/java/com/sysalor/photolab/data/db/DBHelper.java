/*
 * Static helpers that send every read and write through the app's content provider via the
 * Context's ContentResolver, so each change also reaches the provider's observers. They wipe the
 * catalogue tables, and they read, create and update the per-effect user record, which is looked
 * up by effect key.
 */
package com.sysalor.photolab.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sysalor.photolab.data.model.EffectUserInfo;

public class DBHelper {

    /**
     * Only the category, effect, category-effect and effect-info tables are deleted here, so user
     * info rows such as favourites and visit counts stay in place.
     */
    public static void cleanDB(Context context) {
        context.getContentResolver().delete(PFDatabaseContract.Category.CONTENT_URI, null, null);
        context.getContentResolver().delete(PFDatabaseContract.Effect.CONTENT_URI, null, null);
        context.getContentResolver().delete(PFDatabaseContract.CategoryEffect.CONTENT_URI, null, null);
        context.getContentResolver().delete(PFDatabaseContract.EffectInfo.CONTENT_URI, null, null);
    }

    /**
     * The new row holds only the key, so fav, visited and new stay NULL until set. The provider
     * inserts with REPLACE on the unique key, so calling this for a key that already exists swaps
     * in a fresh row without those values.
     */
    public static void createEffectUserInfo(Context context, String effectKey) {
        ContentValues values = new ContentValues();
        values.put(PFDatabaseContract.EffectUserInfo.COLUMN_EFFECT_KEY, effectKey);

        context.getContentResolver().insert(PFDatabaseContract.EffectUserInfo.CONTENT_URI, values);
    }

    /**
     * When create is true and no row matches, this inserts a row and looks up once more with
     * create set to false. That stops the recursion after one level, and the call returns null if
     * the insert left no row.
     */
    public static EffectUserInfo getEffectUserInfo(Context context, String effectKey, boolean create) {
        Cursor cursor = context.getContentResolver().query(EffectUserInfo.URI, EffectUserInfo.PROJECTION, PFDatabaseContract.EffectUserInfo.COLUMN_EFFECT_KEY + "= ?", new String[]{effectKey}, null);
        // On an empty cursor, moveToFirst leaves the position after the last row, which is how the
        // missing case is detected.
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
            if (!create) {
                return null;
            }
            createEffectUserInfo(context, effectKey);
            return getEffectUserInfo(context, effectKey, false);
        }

        EffectUserInfo info = new EffectUserInfo(cursor);
        cursor.close();
        return info;
    }

    /**
     * Only an existing row is changed. For an unknown key zero rows match and nothing is inserted.
     */
    public static void setEffectFav(Context context, String effectKey, boolean fav) {
        ContentValues values = new ContentValues();
        values.put(PFDatabaseContract.EffectUserInfo.COLUMN_FAV, fav);

        context.getContentResolver()
                .update(PFDatabaseContract.EffectUserInfo.CONTENT_URI, values, PFDatabaseContract.EffectUserInfo.COLUMN_EFFECT_KEY + " = ?", new String[]{effectKey});
    }

    public static void setEffectVisitCount(Context context, String effectKey, int count) {
        ContentValues values = new ContentValues();
        values.put(PFDatabaseContract.EffectUserInfo.COLUMN_VISITED, count);
        // A count of 0 marks the effect as new again, and any other count clears the flag; for
        // example, count 3 stores visited=3 and new=false.
        values.put(PFDatabaseContract.EffectUserInfo.COLUMN_NEW, count == 0);

        context.getContentResolver()
                .update(PFDatabaseContract.EffectUserInfo.CONTENT_URI, values, PFDatabaseContract.EffectUserInfo.COLUMN_EFFECT_KEY + " = ?", new String[]{effectKey});
    }
}
