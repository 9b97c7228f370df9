/*
 * Defines the provider authority, one holder per table or view with its column names and content
 * URI, and a helper that marks a URI so the provider skips notifications. Each TABLE string is
 * used both as the path segment the provider registers and as the SQL name the open helper
 * creates, so the two stay aligned through these constants.
 */
package com.sysalor.photolab.data.db;

import android.net.Uri;

public class PFDatabaseContract {
    /**
     * This is a query parameter name; the provider checks only whether it is present and ignores
     * its value.
     */
    public static final String NO_NOTIFY_SEGMENT = "no_notify";
    /**
     * Every CONTENT_URI and every sURIMatcher entry is built from this authority.
     */
    public static final String AUTHORITY = "com.sysalor.photolab.PFContentProvider";

    public static final class Category {
        public static final String TABLE = "category";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_COUNT = "count";
        public static final String COLUMN_LAST_UPDATE = "lastUpdate";
        public static final String COLUMN_SORT_ID = "sortID";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    public static final class Effect {
        public static final String TABLE = "effect";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_CREATION_DATE = "creationDate";
        public static final String COLUMN_ICON_PATH = "iconPath";
        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_LABELS = "labels";
        public static final String COLUMN_LAST_UPDATE = "lastUpdate";
        public static final String COLUMN_RATING = "rating";
        public static final String COLUMN_TAGS = "tags";
        public static final String COLUMN_SDESC = "shortDesc";
        public static final String COLUMN_TITLE = "title";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    public static final class CategoryEffect {
        /**
         * The schema has no unique constraint on this pair, so inserting the same pair twice
         * stores two rows.
         */
        public static final String TABLE = "categoryEffect";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_CATEGORY_KEY = "categoryKey";
        public static final String COLUMN_EFFECT_KEY = "effectKey";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    public static final class EffectExample {
        public static final String TABLE = "effectExample";
        public static final String COLUMN_ID = "_id";
        /**
         * Declared as a foreign key to effectInfo's effectKey.
         */
        public static final String COLUMN_EFFECT_KEY = "effectKey";
        public static final String COLUMN_PREVIEW_PATH = "previewPath";
        public static final String COLUMN_IMAGE_PATH = "imagePath";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    public static final class EffectPromptValue {
        public static final String TABLE = "effectPromptValue";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_EFFECT_KEY = "effectKey";
        /**
         * Together with COLUMN_EFFECT_KEY, this references the effectKey and key pair in
         * effectPrompt.
         */
        public static final String COLUMN_EFFECT_PROMPT_KEY = "effectPromptKey";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_ICON_PATH = "iconPath";
        public static final String COLUMN_HEIGHT = "height";
        public static final String COLUMN_WIDTH = "width";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    public static final class EffectPrompt {
        public static final String TABLE = "effectPrompt";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_KEY = "key";
        /**
         * The pair of effectKey and key is unique across the effectPrompt table.
         */
        public static final String COLUMN_EFFECT_KEY = "effectKey";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_REQUIRED = "required";
        public static final String COLUMN_DEFAULT_VALUE = "defaultValue";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_MAX_LENGTH = "maxLength";
        public static final String COLUMN_CROP_RATIO = "cropRatio";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    public static final class EffectInfo {
        public static final String TABLE = "effectInfo";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_EFFECT_KEY = "effectKey";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_LABELS = "labels";
        public static final String COLUMN_PREVIEW_PATH = "previewPath";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    }

    public static final class EffectUserInfo {
        public static final String TABLE = "effectUserInfo";
        public static final String COLUMN_ID = "_id";
        /**
         * The value is "key", not "effectKey", so selections built from this constant target a
         * column named key, the same name as Effect.COLUMN_KEY that the view joins on.
         */
        public static final String COLUMN_EFFECT_KEY = "key";
        public static final String COLUMN_VISITED = "visited";
        public static final String COLUMN_FAV = "fav";
        /**
         * DBHelper sets this to true only when it stores a visit count of 0.
         */
        public static final String COLUMN_NEW = "new";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    /**
     * Names a view that joins effect with effectUserInfo; these columns are the aliases the view
     * selects.
     */
    public static final class EffectFullInfo {
        public static final String TABLE = "effectFullInfo";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_CREATION_DATE = "creationDate";
        public static final String COLUMN_ICON_PATH = "iconPath";
        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_LABELS = "labels";
        public static final String COLUMN_LAST_UPDATE = "lastUpdate";
        public static final String COLUMN_RATING = "rating";
        public static final String COLUMN_TAGS = "tags";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_SDESC = "shortDesc";
        /**
         * Fav, visited and new are NULL for any effect that has no user info row.
         */
        public static final String COLUMN_FAV = "fav";
        public static final String COLUMN_VISITED = "visited";
        public static final String COLUMN_NEW = "new";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    public static final Uri noNotifyUri(Uri uri) {
        // Example: .../effect becomes .../effect?no_notify=YES.
        return uri.buildUpon().appendQueryParameter(PFDatabaseContract.NO_NOTIFY_SEGMENT, "YES").build();
    }
}
