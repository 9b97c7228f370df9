/*
 * Exposes the SQLite database as a content provider in which each table or view is one path
 * segment under the contract's authority. Each call maps its URI to a table name through
 * sURIMatcher and tableForUriType, then runs the statement on the database of the shared
 * PFSQLiteOpenHelper. After a write it notifies observers of that URI, and for effect or user info
 * changes it also notifies the full-info view. A no_notify query parameter suppresses these
 * notifications for single writes. applyBatch runs a whole batch in one transaction and notifies
 * each distinct URI once after it ends.
 */
package com.sysalor.photolab.data.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PFContentProvider extends ContentProvider {
    /**
     * These are the match codes, one per registered path, and tableForUriType needs a case for
     * each one.
     */
    public static final int CATEGORY_LIST = 1;
    public static final int EFFECT_LIST = 2;
    public static final int CATEGORY_EFFECT_LIST = 3;
    public static final int EFFECT_EXAMPLE_LIST = 4;
    public static final int EFFECT_PROMPT_LIST = 5;
    public static final int EFFECT_PROMPT_VALUE_LIST = 6;
    public static final int EFFECT_INFO_LIST = 7;
    public static final int EFFECT_USER_INFO_LIST = 8;
    public static final int EFFECT_FULL_INFO_LIST = 9;

    /**
     * A URI that is not registered matches as NO_MATCH, which tableForUriType rejects with
     * IllegalArgumentException.
     */
    public static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI(PFDatabaseContract.AUTHORITY, PFDatabaseContract.Category.TABLE, CATEGORY_LIST);
        sURIMatcher.addURI(PFDatabaseContract.AUTHORITY, PFDatabaseContract.Effect.TABLE, EFFECT_LIST);
        sURIMatcher.addURI(PFDatabaseContract.AUTHORITY, PFDatabaseContract.CategoryEffect.TABLE, CATEGORY_EFFECT_LIST);
        sURIMatcher.addURI(PFDatabaseContract.AUTHORITY, PFDatabaseContract.EffectExample.TABLE, EFFECT_EXAMPLE_LIST);
        sURIMatcher.addURI(PFDatabaseContract.AUTHORITY, PFDatabaseContract.EffectPrompt.TABLE, EFFECT_PROMPT_LIST);
        sURIMatcher.addURI(PFDatabaseContract.AUTHORITY, PFDatabaseContract.EffectPromptValue.TABLE, EFFECT_PROMPT_VALUE_LIST);
        sURIMatcher.addURI(PFDatabaseContract.AUTHORITY, PFDatabaseContract.EffectInfo.TABLE, EFFECT_INFO_LIST);
        sURIMatcher.addURI(PFDatabaseContract.AUTHORITY, PFDatabaseContract.EffectUserInfo.TABLE, EFFECT_USER_INFO_LIST);
        sURIMatcher.addURI(PFDatabaseContract.AUTHORITY, PFDatabaseContract.EffectFullInfo.TABLE, EFFECT_FULL_INFO_LIST);
    }

    /**
     * Created in onCreate; every query and write gets its database from this helper.
     */
    public PFSQLiteOpenHelper _sqLiteHelper;

    private boolean isNotifyNeeded(Uri uri) {
        // Only the presence of the parameter counts, not its value; noNotifyUri adds it.
        return uri.getQueryParameter(PFDatabaseContract.NO_NOTIFY_SEGMENT) == null;
    }

    // The full-info view depends on the effect and user info tables
    private void notifyAdditionalUries(int uriType) {
        // Other tables feed no view, so their changes need no extra notification.
        switch (uriType) {
            case EFFECT_USER_INFO_LIST:
            case EFFECT_LIST:
                getContext().getContentResolver().notifyChange(PFDatabaseContract.EffectFullInfo.CONTENT_URI, null);
                break;
        }
    }

    @Override
    public boolean onCreate() {
        _sqLiteHelper = new PFSQLiteOpenHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Using SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Set the table
        queryBuilder.setTables(tableForUriType(sURIMatcher.match(uri)));

        // No GROUP BY or HAVING is applied; a URI that matches no table has already thrown when
        // the table was set.
        Cursor cursor = queryBuilder.query(_sqLiteHelper.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, sortOrder);
        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    public String tableForUriType(int uriType) {
        switch (uriType) {
            case CATEGORY_LIST:
                return PFDatabaseContract.Category.TABLE;
            case EFFECT_LIST:
                return PFDatabaseContract.Effect.TABLE;
            case CATEGORY_EFFECT_LIST:
                return PFDatabaseContract.CategoryEffect.TABLE;
            case EFFECT_EXAMPLE_LIST:
                return PFDatabaseContract.EffectExample.TABLE;
            case EFFECT_PROMPT_LIST:
                return PFDatabaseContract.EffectPrompt.TABLE;
            case EFFECT_PROMPT_VALUE_LIST:
                return PFDatabaseContract.EffectPromptValue.TABLE;
            case EFFECT_INFO_LIST:
                return PFDatabaseContract.EffectInfo.TABLE;
            case EFFECT_USER_INFO_LIST:
                return PFDatabaseContract.EffectUserInfo.TABLE;
            case EFFECT_FULL_INFO_LIST:
                return PFDatabaseContract.EffectFullInfo.TABLE;
            default:
                throw new IllegalArgumentException("Unknown URIType: " + uriType);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = _sqLiteHelper.getWritableDatabase();

        // With REPLACE, a row that repeats a unique key is deleted and a new row with a fresh _id
        // is inserted. For example, reinserting effect key "a" that has _id 5 gives a new _id such
        // as 6.
        long id = sqlDB.insertWithOnConflict(tableForUriType(uriType), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (isNotifyNeeded(uri)) {
            getContext().getContentResolver().notifyChange(uri, null);
            notifyAdditionalUries(uriType);
        }
        // The id is -1 if insertWithOnConflict failed, so the returned URI then ends in /-1.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = _sqLiteHelper.getWritableDatabase();

        int rowsDeleted = sqlDB.delete(tableForUriType(uriType), selection, selectionArgs);
        if (isNotifyNeeded(uri)) {
            getContext().getContentResolver().notifyChange(uri, null);
            notifyAdditionalUries(uriType);
        }
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = _sqLiteHelper.getWritableDatabase();

        int rowsUpdated = sqlDB.update(tableForUriType(uriType), values, selection, selectionArgs);
        if (isNotifyNeeded(uri)) {
            getContext().getContentResolver().notifyChange(uri, null);
            notifyAdditionalUries(uriType);
        }
        return rowsUpdated;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = _sqLiteHelper.getWritableDatabase();

        // super.applyBatch calls this provider's insert, update and delete, which use the same
        // helper's database and therefore join this transaction. An exception makes endTransaction
        // roll back every operation in the batch.
        db.beginTransaction();

        ContentProviderResult[] results;
        Set<Uri> uris = new HashSet<>();
        try {
            results = super.applyBatch(operations);
            for (ContentProviderOperation operation : operations) {
                // A set keeps each URI once, so 50 inserts on the effect URI produce a single
                // notification below.
                uris.add(operation.getUri());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // This runs only after a commit, because an exception skips it. Each operation has already
        // notified on its own unless its URI carried no_notify.
        for (Uri uri : uris) {
            int uriType = sURIMatcher.match(uri);
            getContext().getContentResolver().notifyChange(uri, null);
            notifyAdditionalUries(uriType);
        }
        return results;
    }
}
