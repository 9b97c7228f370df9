/*
 * Keeps the local effect tables in step with the server's effect list, at most once every 24
 * hours. loadData reads the last sync date from PlSettings. When a sync is due, it asks
 * getLoadEffectsOperations for a list of provider operations and applies them in a single
 * applyBatch call. The list is built from two comparisons: the effect keys already stored against
 * the keys the server returns, and each effect's date against the stored last-update date.
 * isLoading is the only state on the instance.
 */
package com.sysalor.photolab.data.effectloader;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.sysalor.photolab.data.DataLoadingException;
import com.sysalor.photolab.data.PlSettings;
import com.sysalor.photolab.data.db.PFDatabaseContract;
import com.sysalor.photolab.data.model.json.EffectJson;
import com.sysalor.photolab.data.server.ServerAccessor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class EffectsLoader {

    /**
     * Starts true and becomes false only after applyBatch returns without throwing; a loadData
     * call that skips the sync or fails leaves it unchanged.
     */
    public boolean isLoading = true;

    private HashSet<String> getAllEffectKeys(Context context) {
        return getAllValues(context, PFDatabaseContract.Effect.CONTENT_URI, "key");
    }


    /**
     * Collects one column from every row the provider returns into a set, so repeated values
     * become a single entry. A null cursor gives an empty set, and on an empty cursor moveToFirst
     * leaves it after the last row, so the loop never runs.
     */
    private HashSet<String> getAllValues(Context context, Uri contentUri, String column) {
        HashSet<String> result = new HashSet<>();

        Cursor cursor = context.getContentResolver().query(
                contentUri,
                new String[]{column},
                null,
                null,
                null
        );

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(cursor.getString(cursor.getColumnIndex(column)));
                cursor.moveToNext();
            }

            cursor.close();
        }

        return result;
    }

    /**
     * Builds the sync batch. Operations run in list order, so each effect's category-link delete
     * comes before its re-inserts.
     */
    private ArrayList<ContentProviderOperation> getLoadEffectsOperations(Context context) throws DataLoadingException {
        System.out.println("Start effects");
        // Keys stored before the sync. Each key the server still lists is removed in the loop, so
        // the keys left afterwards belong to effects the server no longer returns.
        HashSet<String> oldEffects = getAllEffectKeys(context);

        List<EffectJson> effects = ServerAccessor.getInstance().loadEffectList();
        long start = System.currentTimeMillis();

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        System.out.println("Mid effects");
        Date lastUpdate = PlSettings.getInstance().getLastUpdatedDate();

        for (EffectJson effectJson : effects) {
            // wasEffect is read before the removal because the user-info row is flagged as new
            // only for keys that were not stored yet.
            boolean wasEffect = oldEffects.contains(effectJson.getKey());
            oldEffects.remove(effectJson.getKey());

            // An effect is rewritten only on the first sync (no stored last-update date) or when
            // its own date is later than the stored one. Example: with a stored date of 10:00, an
            // effect dated 12:00 gives compareTo < 0 and is rewritten, while one dated 09:00 is
            // skipped.
            if (lastUpdate == null || lastUpdate.compareTo(effectJson.getLastUpdate()) < 0) {
                operations.add(ContentProviderOperation
                        .newInsert(PFDatabaseContract.noNotifyUri(PFDatabaseContract.Effect.CONTENT_URI))
                        .withValues(effectJson.contentValues(context))
                        .build());

                // No user-info row is written on the first sync. On later syncs the flag is true
                // only for new keys: stored keys {a, b} and server keys [a, c] give false for a
                // and true for c.
                if (lastUpdate != null) {
                    operations.add(ContentProviderOperation
                            .newInsert(PFDatabaseContract.noNotifyUri(PFDatabaseContract.EffectUserInfo.CONTENT_URI))
                            .withValues(effectJson.contentValuesForUserInfo(context, !wasEffect))
                            .build());
                }

                operations.add(ContentProviderOperation
                        .newDelete(PFDatabaseContract.noNotifyUri(PFDatabaseContract.CategoryEffect.CONTENT_URI))
                        .withSelection("effectKey = ?", new String[]{effectJson.getKey()})
                        .build());

                for (ContentValues cv : effectJson.contentValuesForCategoryEffects()) {
                    operations.add(ContentProviderOperation
                            .newInsert(PFDatabaseContract.noNotifyUri(PFDatabaseContract.CategoryEffect.CONTENT_URI))
                            .withValues(cv)
                            .build());
                }

                // Existing effect-info rows of a rewritten effect are deleted, and this batch adds
                // none in their place.
                operations.add(ContentProviderOperation
                        .newDelete(PFDatabaseContract.noNotifyUri(PFDatabaseContract.EffectInfo.CONTENT_URI))
                        .withSelection("effectKey = ?", new String[]{effectJson.getKey()})
                        .build());
            }
        }

        // In the example above, b is still in oldEffects, so its effect row is deleted.
        for (String key : oldEffects) {
            operations.add(ContentProviderOperation
                    .newDelete(PFDatabaseContract.noNotifyUri(PFDatabaseContract.Effect.CONTENT_URI))
                    .withSelection("key = ? ", new String[]{key})
                    .build());
        }
        System.out.println("Mid 2 effects");
        System.out.println("End__ effects " + (System.currentTimeMillis() - start));

        // loadData applies this returned list in its own batch.
        return operations;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void loadData(Context context) throws DataLoadingException {
        // 从SP读取上次同步时间,大于24小时，同步数据
        if (PlSettings.getInstance().getLastSyncDate() != null) {
            long lastSyncDate = PlSettings.getInstance().getLastSyncDate().getTime();
            long nowDate = new Date().getTime();
            long timeNum = nowDate - lastSyncDate;
            if (timeNum > 24 * 60 * 60 * 1000) {  //大于86400000，同步数据
                // The new sync date is stored before fetching, so the 24-hour window restarts even
                // when the load below throws.
                PlSettings.getInstance().setLastSyncDate(new Date());
                try {
                    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                    operations.addAll(getLoadEffectsOperations(context));
                    context.getContentResolver().applyBatch("com.sysalor.photolab.PFContentProvider", operations);
                    isLoading = false;
                } catch (RemoteException | OperationApplicationException e) {
                    e.printStackTrace();
                }
            } else {  //不大于86400000不同步数据
                Log.d("ffectsLoader", "不需要请求数据");
            }

        } else {  //首次进入，请求数据
            Log.d("ffectsLoader", "需要请求数据");
            PlSettings.getInstance().setLastSyncDate(new Date());
            try {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                operations.addAll(getLoadEffectsOperations(context));
                context.getContentResolver().applyBatch("com.sysalor.photolab.PFContentProvider", operations);
                isLoading = false;
            } catch (RemoteException | OperationApplicationException e) {
                e.printStackTrace();
            }

        }
    }

}
