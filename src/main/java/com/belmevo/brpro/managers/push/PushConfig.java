package com.belmevo.brpro.managers.push;

import android.util.Log;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.managers.data.FavoriteTeamManager;
import com.belmevo.brpro.utils.PrefsHelper;
import com.onesignal.OneSignal;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public abstract class PushConfig {
    /**
     * These are data keys in the push payload. showNotification copies every data pair onto the
     * MainActivity intent under the same key.
     */
    public static final String PUSH_TEAM1KEY_KEY = "team1Key";
    public static final String PUSH_TEAM2KEY_KEY = "team2Key";
    public static final String PUSH_ROUND_KEY = "round";
    public static final String PUSH_EXTRA_INFO_KEY = "extraInfo";
    public static final String PUSH_NEWS_PREVIEW_TITLE_KEY = "urlTitle";
    public static final String PUSH_NEWS_PREVIEW_DESCRIPTION_KEY = "urlDesc";
    public static final String PUSH_NEWS_PREVIEW_IMAGE_KEY = "imageUrl";
    public static final String PUSH_NEWS_PREVIEW_DATE_KEY = "urlDate";
    public static final String PUSH_NEWS_URL_KEY = "url";
    public static final String PUSH_EXTERNAL_URL_KEY = "externalUrl";
    public static final String PUSH_OFFERS_LIST_KEY = "offers";
    public static final String PUSH_CHAMPIONSHIP_KEY = "championshipKey";

    public enum PushIntentType {
        PUSH_INTENT_TYPE_MATCH,
        PUSH_INTENT_TYPE_NEWS,
        PUSH_INTENT_TYPE_UNKNOWN,
        PUSH_INTENT_TYPE_EXTERNAL_URL,
        PUSH_INTENT_TYPE_OFFERS_LIST,
        PUSH_INTENT_TYPE_CHAMPIONSHIP
    }
    public static final String PUSH_TYPE_FORMATION_VALUE = "FORMATION";
    public static final String PUSH_TYPE_GOAL_VALUE = "GOAL";
    public static final String PUSH_TYPE_KEY = "type";

    // SharedPref names
    public static final String LAST_PUSH_NOTIFICATION_UPDATE_DATE = "LAST_PUSH_NOTIFICATION_UPDATE_DATE";
    public static final String LAST_PUSH_NOTIFICATION_UPDATE_APPCODE = "LAST_PUSH_NOTIFICATION_UPDATE_APPCODE";

    // OneSignal tag marking the DATA_V4 format
    public static final String PUSH_DATA_V4_TAG = "DATA_V4";
    public static final String NONE_FAVORITE_TEAM_VALUE = "NONE";
    /**
     * Counted in whole hours: 47 hours 59 minutes truncates to 47 and does not trigger a
     * re-upload.
     */
    private static final int HOURS_TO_REUPLOAD_PUSH_CONFIG = 48;//2 DIAS

    /**
     * Push tag keys for OneSignal notification preferences
     */
    public enum PushTagKey {
        FAVORITE_TEAM("FAVORITE_TEAM"),

        FAVORITE_REMINDER("FAVORITE_REMINDER"),

        FAVORITE_MATCH("FAVORITE_MATCH"),

        FAVORITE_GOAL("FAVORITE_GOAL"),

        FAVORITE_NEWS("FAVORITE_NEWS"),

        GENERAL_INFO("GENERAL_INFO"),

        GENERAL_SERIE_B("GENERAL_SERIE_B"),

        GENERAL_NEWS("GENERAL_NEWS"),

        YEAR("YEAR");

        private final String text;

        PushTagKey(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Clears legacy SharedPreferences
     */
    public static void clearLegacyPrefs() {
        PrefsHelper.removeKey(LAST_PUSH_NOTIFICATION_UPDATE_DATE);
        PrefsHelper.removeKey(FirebaseMessagingServiceManager.FIREBASE_LAST_DATE_DELETED_OTHER_TEAMS);
    }

    public static String getLastUpdateAppCode() {
        // The default "0" never equals "156", so a device with no stored code is treated as
        // changed.
        return PrefsHelper.getPrefs().getString(LAST_PUSH_NOTIFICATION_UPDATE_APPCODE, "0");
    }

    public static Date getLastUpdateDate() {
        // Without an application context the prefs are not read, and the date counts as never set.
        if (BrProApplication.sAppContext != null) {
            long timestamp = PrefsHelper.getPrefs().getLong(LAST_PUSH_NOTIFICATION_UPDATE_DATE, 0);

            // 0 is the missing-key default and is read as never updated.
            if (timestamp == 0) {
                return null;
            } else {
                return new Date(timestamp);
            }
        }
        return null;
    }

    /**
     * Marks the push notification configuration as updated
     * Updates both last update date and app code
     */
    public static void markUpdateCompleted() {
        Date date = new Date();
        PrefsHelper.putLong(LAST_PUSH_NOTIFICATION_UPDATE_DATE, date.getTime());
        // This code must match the literal compared in refreshPushTagsIfStale. If they differ,
        // every check within 48 hours forces an upload.
        PrefsHelper.putString(LAST_PUSH_NOTIFICATION_UPDATE_APPCODE, "156");
    }

    /**
     * Updates push notification tags and topics
     * Uploads the push notification configuration to OneSignal and FCM
     *
     * @param isEnabled Passed on to the FCM topic refresh
     */
    public static void updatePushTags(Boolean isEnabled) {
        // Update OneSignal tags
        uploadOneSignalTags(FavoriteTeamManager.getCurrentFavoriteTeam());

        // Update FCM topics
        FirebaseMessagingServiceManager.refreshTopicSubscriptions(isEnabled, FavoriteTeamManager.getCurrentFavoriteTeam());

        // Mark as updated (both date and app code)
        PushConfig.markUpdateCompleted();
        // Reached even when the OneSignal tags were skipped or failed, because uploadOneSignalTags
        // catches internally. The completion stamp is written either way.
        Log.e("BrPro", "PushNotification tags updated (OS and FCM)!!");
    }

    /**
     * Uploads push notification tags to OneSignal
     * Sets:
     * - FAVORITE_TEAM: User's favorite team
     * - DATA_V4: "true"
     *
     * @param currentFavoriteTeamNoUnderscore Favorite team value, "NONE" when empty
     */
    private static void uploadOneSignalTags(String currentFavoriteTeamNoUnderscore) {
        // Tags are sent only after initOneSignal has set the session flag. initOneSignal itself
        // calls updatePushTags right after, so tags go up at least once per initialized session.
        try {
            // Check if OneSignal is initialized in this session (has valid permission)
            if (!CustomPushPermissionManager.getInstance().isOneSignalInitialized()) {
                Log.d("PushNotification", "OneSignal not initialized in this session - skipping tag upload");
                return;
            }

            // Ensure default value for favorite team
            String favoriteTeam = (currentFavoriteTeamNoUnderscore == null || currentFavoriteTeamNoUnderscore.isEmpty())
                    ? NONE_FAVORITE_TEAM_VALUE
                    : currentFavoriteTeamNoUnderscore;

            // Store favorite team
            OneSignal.getUser().addTag(PushTagKey.FAVORITE_TEAM.toString(), favoriteTeam);
            // Mark that this device uses DATA_V4 format
            OneSignal.getUser().addTag(PUSH_DATA_V4_TAG, "true");
        } catch (Exception e) {
            Log.e("PushNotification", "Failed to upload push notifications: " + e.getMessage());
        }
    }

    /**
     * Updates only FCM topics
     */
    public static void updateFcmTopics(Boolean isEnabled) {
        // Update FCM topics only
        FirebaseMessagingServiceManager.refreshTopicSubscriptions(isEnabled, FavoriteTeamManager.getCurrentFavoriteTeam());
    }

    /**
     * Checks if push notifications need to be refreshed and updates them if necessary
     * Evaluates based on:
     * - Time since last update (using HOURS_TO_REUPLOAD_PUSH_CONFIG)
     * - App code changes (using getLastUpdateAppCode)
     * - Uploads both OneSignal tags and FCM topic subscriptions
     */
    public static void refreshPushTagsIfStale() {
        boolean needsUpdate = false;

        Date lastDate = PushConfig.getLastUpdateDate();

        if (lastDate == null) {
            //Date was never set
            needsUpdate = true;
        } else {
            // Check if enough time has passed since last update
            long elapsed = (new Date()).getTime() - lastDate.getTime();
            // A clock moved backwards gives a negative elapsed value, and then only the app code
            // check can force an update.
            if (TimeUnit.MILLISECONDS.toHours(elapsed) >= PushConfig.HOURS_TO_REUPLOAD_PUSH_CONFIG) {
                needsUpdate = true;
            } else {
                // Check if app code has changed (app code changes force re-upload)
                String sentVersion = PushConfig.getLastUpdateAppCode();
                // The app code is compared only when the date is recent. Either trigger alone
                // forces the upload.
                if (sentVersion == null || !sentVersion.equals("156")) {
                    needsUpdate = true;
                }
            }
        }

        if (needsUpdate) {
            PushConfig.updatePushTags(true);
        }
    }
}
