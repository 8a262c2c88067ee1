/*
 * Stores the user's favorite team name in shared preferences and announces each change.
 * setFavoriteTeam writes the name, sends a local broadcast with FAVORITE_TEAM_CHANGED_BROADCAST,
 * syncs analytics user properties, logs a favorite-team event and refreshes push tags. It does all
 * of this on every call, with no check that the name changed. isNoFavoriteTeam reads the stored
 * value back to decide whether a team has been picked.
 */
package com.belmevo.brpro.managers.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.managers.push.PushConfig;
import com.belmevo.brpro.utils.PrefsHelper;

import analytics.AnalyticsTracker;

public abstract class FavoriteTeamManager
{

    public  static final String FAVORITE_TEAM_CHANGED_BROADCAST = "FAVORITE_TEAM_CHANGED_BROADCAST";
    public static final String CURRENT_FAVORITE_TEAM = "CURRENT_FAVORITE_TEAM";

    // ----------------------------------------------------------------------------------- //

    public static String getCurrentFavoriteTeam()
    {
        // Defaults to null, unlike the championship key, so a team that was never set reads as
        // null.
        return PrefsHelper.getPrefs().getString(CURRENT_FAVORITE_TEAM, null);
    }

    // ----------------------------------------------------------------------------------- //

    public static Boolean isNoFavoriteTeam()
    {
        String currentFavoriteTeam = getCurrentFavoriteTeam();

        // Null, empty and the literal "NONE" all count as no team, so storing "NONE" or an empty
        // string clears the choice for this check.
        if ( (currentFavoriteTeam == null) || currentFavoriteTeam.isEmpty()
             || currentFavoriteTeam.equals("NONE")
             )
        {
            return true;
        }

        return false;
    }

    // ----------------------------------------------------------------------------------- //

    private static void sendFavoriteTeamChangedBroadcast(Context context)
    {

        if ( context != null )
        {
            try
            {
                Intent intent = new Intent();
                intent.setAction(FAVORITE_TEAM_CHANGED_BROADCAST);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            catch (Exception e)
            {
                Log.e("FavoriteTeamManager","Failed to send broadcast: "+e.getMessage());
            }

        }

    }

    // ----------------------------------------------------------------------------------- //

    public static void setFavoriteTeam(String teamName)
    {
        // Store current team
        PrefsHelper.putString(CURRENT_FAVORITE_TEAM, teamName);

        // Runs after the write, so receivers that call getCurrentFavoriteTeam see the new name. If
        // the application context is null the broadcast is skipped, but analytics and push tags
        // are still updated.
        sendFavoriteTeamChangedBroadcast(BrProApplication.sAppContext);

        // User properties have changed...
        AnalyticsTracker.getInstance().syncUserProperties();

        // Log event
        AnalyticsTracker.getInstance().logFavoriteTeam(teamName);

        // Update push tags in order to select the proper push
        PushConfig.updatePushTags(true);
    }

}
