/*
 * Gives typed get and set wrappers over the "QuickArt" shared preferences file through the
 * application context held by BaseContext. LanguageSPUtil also uses this file. Each setter returns
 * early on a null or empty key, then edits and applies, so the value is visible in memory at once
 * and reaches disk asynchronously. Each getter returns defaultValue for an empty key or on any
 * exception. Reading a key with a different type than it was stored with throws
 * ClassCastException, and the catch turns that into the default.
 */
package com.sysalor.common.util

import android.content.Context
import android.text.TextUtils
import com.sysalor.common.BaseContext

object SPUtil {

    private const val SP_NAME = "QuickArt"

    /**
     * int write with ApplyEditor async
     */
    @JvmStatic
    fun setSP(key: String?, value: Int) {
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            // Looked up on every call rather than held in a field, so each call uses BaseContext's
            // current context.
            val sharedPreferences =
                BaseContext.instance.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putInt(key, value)
            editor.apply()
        } catch (e: Exception) {
        }
    }

    /**
     * int read
     */
    @JvmStatic
    fun getSP(key: String?, defaultValue: Int): Int {
        try {
            if (TextUtils.isEmpty(key)) {
                return defaultValue
            }
            val sharedPreferences =
                BaseContext.instance.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            // A key stored as a non-int makes getInt throw, and the catch below returns
            // defaultValue.
            return sharedPreferences.getInt(key, defaultValue)
        } catch (e: Exception) {
        }
        return defaultValue
    }

    /**
     * long write with ApplyEditor async
     */
    @JvmStatic
    fun setSP(key: String?, value: Long) {
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            val sharedPreferences =
                BaseContext.instance.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putLong(key, value)
            editor.apply()
        } catch (e: Exception) {
        }
    }

    /**
     * long read
     */
    @JvmStatic
    fun getSP(key: String?, defaultValue: Long): Long {
        try {
            if (TextUtils.isEmpty(key)) {
                return defaultValue
            }
            val sharedPreferences =
                BaseContext.instance.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            return sharedPreferences.getLong(key, defaultValue)
        } catch (e: Exception) {
        }
        return defaultValue
    }

    /**
     * float write with ApplyEditor async
     */
    @JvmStatic
    fun setSP(key: String?, value: Float) {
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            val sharedPreferences =
                BaseContext.instance.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            // Same flow as the other setters, written as one chained call.
            sharedPreferences.edit().putFloat(key, value).apply()
        } catch (e: Exception) {
        }
    }

    /**
     * string write with ApplyEditor async
     */
    @JvmStatic
    fun setSP(key: String?, value: String?) {
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            val sharedPreferences =
                BaseContext.instance.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString(key, value)
            editor.apply()
        } catch (e: Exception) {
        }
    }

    /**
     * string read
     */
    @JvmStatic
    fun getSP(key: String?, defaultValue: String?): String? {
        try {
            if (TextUtils.isEmpty(key)) {
                return defaultValue
            }
            val sharedPreferences =
                BaseContext.instance.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            // Can return null when defaultValue is null and the key is absent.
            return sharedPreferences.getString(key, defaultValue)
        } catch (e: Exception) {
        }
        return defaultValue
    }

    /**
     * boolean write with ApplyEditor async
     */
    @JvmStatic
    fun setSP(key: String?, value: Boolean?) {
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            val sharedPreferences =
                BaseContext.instance.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            // A null value makes the !! throw before anything is written. The catch swallows it,
            // so the stored value is unchanged.
            editor.putBoolean(key, value!!)
            editor.apply()
        } catch (e: Exception) {
        }
    }

    /**
     * boolean read
     */
    @JvmStatic
    fun getSP(key: String?, defaultValue: Boolean): Boolean {
        // Unlike the other getters, this one has no empty-key check, so the key goes straight to
        // getBoolean.
        try {
            val sharedPreferences =
                BaseContext.instance.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            return sharedPreferences.getBoolean(key, defaultValue)
        } catch (e: Exception) {
        }
        return defaultValue
    }

    @JvmStatic
    fun getSP(mContext: Context?, key: String?, defaultValue: Boolean): Boolean {
        // Uses the given context instead of BaseContext. A null context returns defaultValue
        // without touching preferences.
        if (mContext == null) {
            return defaultValue
        }
        try {
            val sharedPreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            return sharedPreferences.getBoolean(key, defaultValue)
        } catch (e: Exception) {
        }
        return defaultValue
    }

    @JvmStatic
    fun removeSP(key: String?) {
        // Unlike the setters, this has no try/catch, so any exception from preferences reaches the
        // caller.
        if (TextUtils.isEmpty(key)) {
            return
        }
        val sharedPreferences =
            BaseContext.instance.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.remove(key).apply()
    }
}
