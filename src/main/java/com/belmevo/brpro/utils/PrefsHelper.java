/*
 * Static wrapper over the default SharedPreferences of the application context held in
 * BrProApplication.sAppContext. Getters read directly. Each setter opens its own editor and
 * commits with apply(), which writes asynchronously without blocking the caller. Dates are stored
 * as epoch milliseconds in a long.
 */
package com.belmevo.brpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.belmevo.brpro.BrProApplication;

import java.util.Date;

public abstract class PrefsHelper {
    public static Date getDate(String key) {
        // A missing key yields 0, so an unset date comes back as the epoch, the same result as a
        // stored zero.
        long dateLong = getPrefs().getLong(key, 0);
        Date date;
        if( dateLong==0 ) {
            date = new Date( 0 );
        } else {
            date = new Date( dateLong );
        }
        return date;
    }
    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences( getAppContext() );
    }
    /**
     * Convenience helper to increment an already existing int key or create a new key if not
     * exists yet
     * @param key The key name
     * @param newDefault The value to be added to the existing one
     */
    public static void incrementInt(String key, int newDefault) {
        // Adds to the stored value; for example, a stored 3 with newDefault 2 saves 5. A missing
        // key starts from 0, so the first call stores newDefault itself.
        int prevValue = getPrefs().getInt(key, 0);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit();
        editor.putInt(key, prevValue+newDefault);
        editor.apply();
    }
    public static Context getAppContext() {
        // Must already be set before any helper here runs, since every read and write resolves
        // preferences through it.
        return BrProApplication.sAppContext;
    }

    public static void removeKey( String key ) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        // The edit is skipped entirely when the key is absent, so no write is queued.
        if( prefs.contains(key) ) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
    }
    public static void putBoolean( String key, boolean value ) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    public static void putDate( String key, Date value ) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit();
        // Stored as milliseconds since the epoch, matching what getDate reads back; a null value
        // throws here.
        editor.putLong(key, value.getTime());
        editor.apply();
    }
    public static void putInt( String key, int value ) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong( String key, long value ) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit();
        editor.putLong(key, value);
        editor.apply();
    }
    public static void putString( String key, String value ) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit();
        editor.putString(key, value);
        editor.apply();
    }
}
