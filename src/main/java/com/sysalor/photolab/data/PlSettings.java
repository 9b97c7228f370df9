/*
 * Stores the config refresh date, the sync and update dates, and the last config version in a
 * private SharedPreferences file. setupForContext must run before any getter or setter, since each
 * one uses _prefs. Dates are saved as epoch milliseconds, and writes use apply, which updates
 * memory at once and writes to disk in the background. Setting the sync or update date, or the
 * version, to null removes its key.
 */
package com.sysalor.photolab.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlSettings {

    public static PlSettings ourInstance = new PlSettings();

    /**
     * Listeners are only collected here through addChangeListener.
     */
    public List<PFSettingsChangeListener> changeListeners = new ArrayList<>();

    public static final String ConfigLastUpdateDate = "ConfigLastUpdateDate";
    public static final String ConfigLastVersion = "ConfigLastVersion";
    public static final String LastSyncDateKey = "LastSyncDateKey";
    public static final String LastUpdatedDateKey = "LastUpdatedDateKey";
    public static final String SharedPrefsName = "PFSettings";
    public SharedPreferences _prefs;

    public static PlSettings getInstance() {
        return ourInstance;
    }

    public interface PFSettingsChangeListener {
        public void configChanged();
    }

    public void addChangeListener(PFSettingsChangeListener listener) {
        changeListeners.add(listener);
    }

    /**
     * A null value removes the key, so later reads see it as absent rather than 0.
     */
    private void saveLongWithKey(Long date, String key) {
        SharedPreferences.Editor editor = _prefs.edit();
        if (null != date) {
            editor.putLong(key, date.longValue());
        }
        else {
            editor.remove(key);
        }
        editor.apply();
    }

    private void saveStringWithKey(String string, String key) {
        SharedPreferences.Editor editor = _prefs.edit();
        if (null != string) {
            editor.putString(key, string);
        }
        else {
            editor.remove(key);
        }
        editor.apply();
    }

    public Date getConfigLastUpdateDate() {
        // An absent key yields the epoch, which makes reloadConfigIfNeeded treat the config as
        // overdue.
        return new Date(_prefs.getLong(ConfigLastUpdateDate, 0));
    }
    public Date getLastSyncDate() {
        // The contains check tells a missing key, giving null, apart from a stored value of 0.
        return _prefs.contains(LastSyncDateKey) ? new Date(_prefs.getLong(LastSyncDateKey, 0)) : null;
    }
    public Date getLastUpdatedDate() {
        return _prefs.contains(LastUpdatedDateKey) ? new Date(_prefs.getLong(LastUpdatedDateKey, 0)) : null;
    }
    public String getLastVersion() {
        // An empty string when no version is stored.
        return _prefs.getString(ConfigLastVersion, "");
    }


    /**
     * The value must not be null, as getTime is called on it directly.
     */
    public void setConfigLastUpdateDate(Date value) {
        SharedPreferences.Editor editor = _prefs.edit();
        editor.putLong(ConfigLastUpdateDate, value.getTime());
        editor.apply();
    }
    public void setLastSyncDate(Date value) {
        saveLongWithKey(null != value ? Long.valueOf(value.getTime()) : null, LastSyncDateKey);
    }
    public void setLastUpdatedDate(Date value) {
        saveLongWithKey(null != value ? Long.valueOf(value.getTime()) : null, LastUpdatedDateKey);
    }

    public void setLastVersion(String value) {
        saveStringWithKey(value, ConfigLastVersion);
    }

    public void setupForContext(Context context) {
        // Must be called before any other method of this class is used.
        _prefs = context.getSharedPreferences(SharedPrefsName, Context.MODE_PRIVATE);
    }
}
