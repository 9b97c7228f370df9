/*
 * Defines the SQLite file that backs the content provider and builds its whole schema the first
 * time the file is opened. onCreate makes tables for categories, effects and the links between
 * them, a per-effect user table, and effect info with its examples, prompts and prompt values. It
 * also makes a view that joins effects with user data, and all table and column names come from
 * PFDatabaseContract. Every table has an autoincrement _id. Most tables also declare a unique key,
 * and the provider's REPLACE inserts resolve conflicts on that key. onUpgrade runs no statements.
 */
package com.sysalor.photolab.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PFSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper opens the file with this name; a different name means a new empty file, for
     * which onCreate runs again.
     */
    public static final String DATABASE_NAME = "pfDB_2";
    /**
     * When an existing file has a lower version than this, SQLiteOpenHelper calls onUpgrade before
     * the database is used.
     */
    public static int DATABASE_VER = 1;

    public Context _context;

    public PFSQLiteOpenHelper(Context context) {
        // Opening is lazy: the file is created, and onCreate runs, on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VER);
        _context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because key is unique, inserting a category with a key that already exists replaces the
        // old row through the provider's REPLACE conflict rule.
        db.execSQL("CREATE TABLE " + PFDatabaseContract.Category.TABLE
                + " ( " + PFDatabaseContract.Category.COLUMN_ID + " INTEGER primary key autoincrement"
                + ", " + PFDatabaseContract.Category.COLUMN_NAME + " TEXT"
                + "," + PFDatabaseContract.Category.COLUMN_COUNT + " integer"
                + "," + PFDatabaseContract.Category.COLUMN_LAST_UPDATE + " integer"
                + "," + PFDatabaseContract.Category.COLUMN_SORT_ID + " integer"
                + "," + PFDatabaseContract.Category.COLUMN_KEY + " TEXT unique"
                + ")"
        );
        // Key is unique per effect, and creationDate, lastUpdate and rating are stored as
        // integers.
        db.execSQL("CREATE TABLE " + PFDatabaseContract.Effect.TABLE
                + " ( " + PFDatabaseContract.Effect.COLUMN_ID + " INTEGER primary key autoincrement"
                + ", " + PFDatabaseContract.Effect.COLUMN_CREATION_DATE + " integer"
                + "," + PFDatabaseContract.Effect.COLUMN_ICON_PATH + " text"
                + "," + PFDatabaseContract.Effect.COLUMN_KEY + " text unique"
                + "," + PFDatabaseContract.Effect.COLUMN_LABELS + " text"
                + "," + PFDatabaseContract.Effect.COLUMN_LAST_UPDATE + " integer"
                + "," + PFDatabaseContract.Effect.COLUMN_RATING + " integer"
                + "," + PFDatabaseContract.Effect.COLUMN_TAGS + " text"
                + "," + PFDatabaseContract.Effect.COLUMN_SDESC + " text"
                + "," + PFDatabaseContract.Effect.COLUMN_TITLE + " TEXT"
                + ")");

        // The unique key keeps one row per effect. The boolean fav and new values written through
        // ContentValues are stored as integers 1 or 0.
        db.execSQL("CREATE TABLE " + PFDatabaseContract.EffectUserInfo.TABLE
                + " ( " + PFDatabaseContract.EffectUserInfo.COLUMN_ID + " INTEGER primary key autoincrement"
                + ", " + PFDatabaseContract.EffectUserInfo.COLUMN_EFFECT_KEY + " text unique"
                + "," + PFDatabaseContract.EffectUserInfo.COLUMN_FAV + " integer"
                + "," + PFDatabaseContract.EffectUserInfo.COLUMN_VISITED + " integer"
                + "," + PFDatabaseContract.EffectUserInfo.COLUMN_NEW + " integer"
                + ")");

        // Apart from _id there is no constraint, so each insert adds a row, even when the pair
        // already exists.
        db.execSQL("CREATE TABLE " + PFDatabaseContract.CategoryEffect.TABLE
                + " ( " + PFDatabaseContract.CategoryEffect.COLUMN_ID + " INTEGER primary key autoincrement"
                + ", " + PFDatabaseContract.CategoryEffect.COLUMN_EFFECT_KEY + " TEXT"
                + "," + PFDatabaseContract.CategoryEffect.COLUMN_CATEGORY_KEY + " TEXT"
                + ")");

        // The unique effectKey here is the parent key that the examples and prompts declare as
        // their reference.
        db.execSQL("CREATE TABLE " + PFDatabaseContract.EffectInfo.TABLE
                + " ( " + PFDatabaseContract.EffectInfo.COLUMN_ID + " INTEGER primary key autoincrement"
                + ", " + PFDatabaseContract.EffectInfo.COLUMN_EFFECT_KEY + " TEXT unique"
                + "," + PFDatabaseContract.EffectInfo.COLUMN_DESCRIPTION + " text"
                + "," + PFDatabaseContract.EffectInfo.COLUMN_TITLE + " text"
                + "," + PFDatabaseContract.EffectInfo.COLUMN_LABELS + " text"
                + "," + PFDatabaseContract.EffectInfo.COLUMN_PREVIEW_PATH + " TEXT"
                + ")");

        // Several example rows may share one effectKey; their foreign key to effectInfo is
        // declared with ON DELETE CASCADE.
        db.execSQL("CREATE TABLE " + PFDatabaseContract.EffectExample.TABLE
                + " ( " + PFDatabaseContract.EffectExample.COLUMN_ID + " INTEGER primary key autoincrement"
                + ", " + PFDatabaseContract.EffectExample.COLUMN_EFFECT_KEY + " text"
                + ", " + PFDatabaseContract.EffectExample.COLUMN_PREVIEW_PATH + " text"
                + "," + PFDatabaseContract.EffectExample.COLUMN_IMAGE_PATH + " text"
                + ",foreign key (" + PFDatabaseContract.EffectExample.COLUMN_EFFECT_KEY + ") REFERENCES " + PFDatabaseContract.EffectInfo.TABLE + "(" + PFDatabaseContract.EffectInfo.COLUMN_EFFECT_KEY + ") ON DELETE CASCADE)");

        // The unique pair of effectKey and key is what effectPromptValue's two-column foreign key
        // points at. cropRatio is stored as real and maxLength as an integer.
        db.execSQL("CREATE TABLE " + PFDatabaseContract.EffectPrompt.TABLE
                + " ( " + PFDatabaseContract.EffectPrompt.COLUMN_ID + " INTEGER primary key autoincrement"
                + ", " + PFDatabaseContract.EffectPrompt.COLUMN_EFFECT_KEY + " text"
                + ", " + PFDatabaseContract.EffectPrompt.COLUMN_KEY + " TEXT"
                + "," + PFDatabaseContract.EffectPrompt.COLUMN_REQUIRED + " integer"
                + "," + PFDatabaseContract.EffectPrompt.COLUMN_TITLE + " text"
                + "," + PFDatabaseContract.EffectPrompt.COLUMN_TYPE + " text"
                + "," + PFDatabaseContract.EffectPrompt.COLUMN_DESCRIPTION + " text"
                + "," + PFDatabaseContract.EffectPrompt.COLUMN_DEFAULT_VALUE + " text"
                + "," + PFDatabaseContract.EffectPrompt.COLUMN_CROP_RATIO + " real"
                + "," + PFDatabaseContract.EffectPrompt.COLUMN_MAX_LENGTH + " integer"
                + ",foreign key (" + PFDatabaseContract.EffectPrompt.COLUMN_EFFECT_KEY + ") REFERENCES " + PFDatabaseContract.EffectInfo.TABLE + "(" + PFDatabaseContract.EffectInfo.COLUMN_EFFECT_KEY + ") ON DELETE CASCADE unique (" + PFDatabaseContract.EffectPrompt.COLUMN_EFFECT_KEY + "," + PFDatabaseContract.EffectPrompt.COLUMN_KEY + ") "
                + ")");

        // The foreign key lists effectKey before effectPromptKey so that it lines up with
        // effectPrompt's effectKey and key, in that order.
        db.execSQL("CREATE TABLE " + PFDatabaseContract.EffectPromptValue.TABLE
                + " ( " + PFDatabaseContract.EffectPromptValue.COLUMN_ID + " INTEGER primary key autoincrement"
                + ", " + PFDatabaseContract.EffectPromptValue.COLUMN_EFFECT_PROMPT_KEY + " text"
                + ", " + PFDatabaseContract.EffectPromptValue.COLUMN_EFFECT_KEY + " text"
                + ", " + PFDatabaseContract.EffectPromptValue.COLUMN_KEY + " text"
                + "," + PFDatabaseContract.EffectPromptValue.COLUMN_TITLE + " text"
                + "," + PFDatabaseContract.EffectPromptValue.COLUMN_ICON_PATH + " text"
                + "," + PFDatabaseContract.EffectPromptValue.COLUMN_HEIGHT + " integer"
                + "," + PFDatabaseContract.EffectPromptValue.COLUMN_WIDTH + " integer"
                + ",foreign key (" + PFDatabaseContract.EffectPromptValue.COLUMN_EFFECT_KEY + "," + PFDatabaseContract.EffectPromptValue.COLUMN_EFFECT_PROMPT_KEY + ") REFERENCES " + PFDatabaseContract.EffectPrompt.TABLE + "(" + PFDatabaseContract.EffectPrompt.COLUMN_EFFECT_KEY + "," + PFDatabaseContract.EffectPrompt.COLUMN_KEY + ") ON DELETE CASCADE)");
        // The LEFT JOIN keeps every effect. When no user info row has the effect's key, fav,
        // visited and new come back NULL; for example, effect "a" with no user row yields
        // fav=NULL. The _id column is the effect's _id.
        db.execSQL("CREATE VIEW " + PFDatabaseContract.EffectFullInfo.TABLE + " AS " +
                " SELECT " +
                PFDatabaseContract.Effect.TABLE + "." + PFDatabaseContract.Effect.COLUMN_ID + " as " + PFDatabaseContract.Effect.COLUMN_ID + "," +
                PFDatabaseContract.Effect.TABLE + "." + PFDatabaseContract.Effect.COLUMN_CREATION_DATE + " as " + PFDatabaseContract.Effect.COLUMN_CREATION_DATE + "," +
                PFDatabaseContract.Effect.TABLE + "." + PFDatabaseContract.Effect.COLUMN_ICON_PATH + " as " + PFDatabaseContract.Effect.COLUMN_ICON_PATH + "," +
                PFDatabaseContract.Effect.TABLE + "." + PFDatabaseContract.Effect.COLUMN_KEY + " as " + PFDatabaseContract.Effect.COLUMN_KEY + "," +
                PFDatabaseContract.Effect.TABLE + "." + PFDatabaseContract.Effect.COLUMN_LABELS + " as " + PFDatabaseContract.Effect.COLUMN_LABELS + "," +
                PFDatabaseContract.Effect.TABLE + "." + PFDatabaseContract.Effect.COLUMN_LAST_UPDATE + " as " + PFDatabaseContract.Effect.COLUMN_LAST_UPDATE + "," +
                PFDatabaseContract.Effect.TABLE + "." + PFDatabaseContract.Effect.COLUMN_RATING + " as " + PFDatabaseContract.Effect.COLUMN_RATING + "," +
                PFDatabaseContract.Effect.TABLE + "." + PFDatabaseContract.Effect.COLUMN_TAGS + " as " + PFDatabaseContract.Effect.COLUMN_TAGS + "," +
                PFDatabaseContract.Effect.TABLE + "." + PFDatabaseContract.Effect.COLUMN_TITLE + " as " + PFDatabaseContract.Effect.COLUMN_TITLE + "," +
                PFDatabaseContract.Effect.TABLE + "." + PFDatabaseContract.Effect.COLUMN_SDESC + " as " + PFDatabaseContract.Effect.COLUMN_SDESC + "," +
                PFDatabaseContract.EffectUserInfo.TABLE + "." + PFDatabaseContract.EffectUserInfo.COLUMN_FAV + " as " + PFDatabaseContract.EffectUserInfo.COLUMN_FAV + "," +
                PFDatabaseContract.EffectUserInfo.TABLE + "." + PFDatabaseContract.EffectUserInfo.COLUMN_VISITED + " as " + PFDatabaseContract.EffectUserInfo.COLUMN_VISITED + "," +
                PFDatabaseContract.EffectUserInfo.TABLE + "." + PFDatabaseContract.EffectUserInfo.COLUMN_NEW + " as " + PFDatabaseContract.EffectUserInfo.COLUMN_NEW +
                " FROM " + PFDatabaseContract.Effect.TABLE +
                " LEFT JOIN " + PFDatabaseContract.EffectUserInfo.TABLE + " ON " + PFDatabaseContract.Effect.TABLE + "." + PFDatabaseContract.Effect.COLUMN_KEY + " = " + PFDatabaseContract.EffectUserInfo.TABLE + "." + PFDatabaseContract.EffectUserInfo.COLUMN_EFFECT_KEY);
    }

    /**
     * No statements run here, so when the version rises, a file created earlier keeps its existing
     * tables and view.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
