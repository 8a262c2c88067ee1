/*
 * Keeps the selected championship key in shared preferences and tells the app when it changes.
 * setCurrentChampionship turns null into an empty string and writes the key only when it differs
 * from the stored one or the stored one is blank. It then resets the selected standings year to
 * the current year, posts a local broadcast with the BROADCAST_CHAMPIONSHIP_CHANGED action, and
 * syncs analytics user properties. getCurrentChampionship reads the key back.
 */
package com.belmevo.brpro.managers.data;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.PrefsHelper;

import analytics.AnalyticsTracker;

public abstract class CurrentChampionshipManager
{

    public static final String CURRENT_CHAMPIONSHIP_KEY = "CURRENT_CHAMPIONSHIP_KEY";
    private static final String TAG  = "CurrentChampionshipManager";
    public  static final String BROADCAST_CHAMPIONSHIP_CHANGED = "BROADCAST_CHAMPIONSHIP_CHANGED";

    // ----------------------------------------------------------------------------------- //

    public static String getCurrentChampionship()
    {
        // Returns an empty string rather than null when no key has been stored yet.
        return PrefsHelper.getPrefs().getString(CURRENT_CHAMPIONSHIP_KEY,"");
    }


    // ----------------------------------------------------------------------------------- //

    private static void sendChampionshipChangedBroadcast()
    {
        Log.e(TAG,"Published: BROADCAST_CHAMPIONSHIP_CHANGED");
        try
        {
            // With no application context the key is still stored but no listener is notified, and
            // any exception from LocalBroadcastManager is only logged.
            if (BrProApplication.sAppContext != null)
            {
                Intent intent = new Intent();
                intent.setAction(BROADCAST_CHAMPIONSHIP_CHANGED);
                LocalBroadcastManager.getInstance(BrProApplication.sAppContext).sendBroadcast(intent);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG,"Failed to send broadcast: "+e.getMessage());
        }
    }

    // ----------------------------------------------------------------------------------- //

    public static void setCurrentChampionship(String championshipKey)
    {
        // Null and empty both become the empty string. For example, passing null while a non-blank
        // key is stored writes an empty string and fires the broadcast.
        if ( (championshipKey == null) || championshipKey.isEmpty())
        {
            championshipKey = "";
        }

        // If it's the same championship we don't do anything
        if (AppUtils.isBlank(getCurrentChampionship()) || !getCurrentChampionship().equals(championshipKey))
        {
            // Store current championship
            PrefsHelper.putString(CURRENT_CHAMPIONSHIP_KEY, championshipKey);

            // The standings year is reset to the current year before the broadcast, so listeners
            // see the new key with the current year's standings.
            ChampionshipDataManager.setSelectedStandingsYear(AppConfigManager.getInstance().getCurrentYear());

            // Sent only inside this block, so selecting the key that is already stored and
            // non-blank sends nothing and skips the analytics sync.
            sendChampionshipChangedBroadcast();

            // User properties have changed...
            AnalyticsTracker.getInstance().syncUserProperties();
        }
    }

}
