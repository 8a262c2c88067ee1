/*
 * Decides whether the app is locked from preference values: a stored bought flag, an app-open
 * counter and the clean-install state.
 */
package analytics;

import com.belmevo.brpro.managers.data.DataMigration;
import com.belmevo.brpro.utils.PrefsHelper;

public abstract class TrialStatus {

    public static final String APP_OPENED_COUNT = "APP_OPENED_COUNT";
    public static final String BOUGHT_APP = "BOUGHT_APP";

    private static final int TRIAL_MODE_APP_OPENED_COUNT = 1;

    /**
     * Returns true only when none of bought, trial-exhausted or subscribed holds. For example, not
     * bought with an open count of 5 makes isTrialExhausted false, so the result is true.
     */
    public static Boolean isLocked()
    {
        Boolean appIsBought = isAppBought();
        Boolean isTrialExhausted = isTrialExhausted();
        Boolean isSubscribed = isSubscribed();

        return appIsBought || isTrialExhausted || isSubscribed ? false : true;
    }



    public static int getAppOpenedCount()
    {
        return PrefsHelper.getPrefs().getInt(APP_OPENED_COUNT, 0);
    }

    public static void incrementAppOpenedCount()
    {
        PrefsHelper.incrementInt(APP_OPENED_COUNT, 1);
    }

    private static Boolean isTrialExhausted()
    {
        Boolean subscribed = isSubscribed();
        // A missing counter reads as Integer.MAX_VALUE here, not 0 as in getAppOpenedCount, so
        // with no stored count the comparison below is false.
        int appOpenedCount = PrefsHelper.getPrefs().getInt(APP_OPENED_COUNT, Integer.MAX_VALUE);

        // Every clean install gives a one time trial.
        return subscribed || (appOpenedCount < TRIAL_MODE_APP_OPENED_COUNT && DataMigration.getCleanInstall());
    }

    private static Boolean isSubscribed()
    {
        // For now always return false.
        return false;
    }

    public static Boolean isAppBought()
    {
        return PrefsHelper.getPrefs().getBoolean(BOUGHT_APP, false);
    }

    public static void setAppBought(Boolean bought)
    {
        PrefsHelper.putBoolean(BOUGHT_APP, bought);
    }

}
