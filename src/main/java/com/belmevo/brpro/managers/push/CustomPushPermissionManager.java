package com.belmevo.brpro.managers.push;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.managers.data.DataMigration;
import com.belmevo.brpro.utils.PrefsHelper;
import com.onesignal.OneSignal;
import com.onesignal.debug.LogLevel;
import com.onesignal.notifications.INotificationClickEvent;
import com.onesignal.notifications.INotificationClickListener;
import com.onesignal.notifications.IPermissionObserver;

import analytics.AnalyticsTracker;
import analytics.TrialStatus;

/**
 * Simplified manager for controlling OneSignal initialization based on push permission
 * Only initializes OneSignal when POST_NOTIFICATIONS permission is granted
 */

public class CustomPushPermissionManager {

    private static final String TAG = "CustomPushPermissionManager";
    private static CustomPushPermissionManager instance;

    /**
     * Held only in memory, so it is false again after every process start. The persisted
     * KEY_ONESIGNAL_SHOULD_BE_ACTIVE flag is what survives restarts.
     */
    private boolean oneSignalInitializedInSession = false; // Track if OneSignal is initialized in current session

    // Track if push permission is being awaited
    public static Boolean isAwaitingForPermission = false;

    // Constants
    public static final int PUSH_PERMISSION_REQUEST_CODE = 1001;
    /**
     * The second request needs TrialStatus.getAppOpenedCount() to be at least this. A count of 10
     * passes and 9 does not.
     */
    private static final int MIN_APP_RUNS_FOR_SECOND_REQUEST = 10;

    // SharedPrefs keys
    private static final String KEY_LAST_PERMISSION_CHECK = "last_permission_check";
    private static final String KEY_PUSH_PERMISSION_REQUESTED = "push_permission_requested";
    private static final String KEY_PUSH_PERMISSION_SECOND_REQUEST_USED = "push_permission_second_request_used";
    /**
     * migrateLegacyOneSignalState checks only whether this key exists, not its value.
     * initOneSignal writes it true, and the migration writes it false for denied users.
     */
    private static final String KEY_ONESIGNAL_SHOULD_BE_ACTIVE = "onesignal_should_be_active";

    private static final String ONE_SIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    /**
     * Private constructor for singleton pattern
     */
    private CustomPushPermissionManager() {
    }

    /**
     * Gets singleton instance
     */
    public static CustomPushPermissionManager getInstance() {
        if (instance == null) {
            instance = new CustomPushPermissionManager();
        }
        return instance;
    }

    /**
     * Runs on every refreshPushState call. Clean installs and devices that already have the
     * OneSignal flag are skipped. An upgrading user without permission is marked as already
     * requested, so shouldRequestPermission stays false and only the second-request path is left.
     * The flag is also written false so this block runs only once. An upgrading user with
     * permission gets no write here; the flag appears once initOneSignal succeeds.
     */
    private void migrateLegacyOneSignalState(Context context, boolean hasPermissionGranted) {
        boolean isCleanInstall = DataMigration.getCleanInstall();
        boolean hasExistingOneSignalFlag = PrefsHelper.getPrefs().contains(KEY_ONESIGNAL_SHOULD_BE_ACTIVE);

        // The clean-install check comes first, so fresh users always go through the normal first
        // request.
        if (isCleanInstall) {
            Log.d(TAG, "Detected fresh install - no migration needed");
            return;
        }

        if (hasExistingOneSignalFlag) {
            Log.d(TAG, "OneSignal flag exists - migration already completed");
            return;
        }

        Log.d(TAG, "Detected existing user updating to new version - applying migration");

        if (!hasPermissionGranted) {
            Log.d(TAG, "Existing user has denied permission - marking as already requested");
            PrefsHelper.putBoolean(KEY_PUSH_PERMISSION_REQUESTED, true);
            PrefsHelper.putBoolean(KEY_ONESIGNAL_SHOULD_BE_ACTIVE, false);
        } else {
            Log.d(TAG, "Existing user has granted permission - will initialize OneSignal");
        }
    }

    /**
     * Initializes OneSignal if not already initialized in this session
     */
    private void initOneSignal() {
        // Check if already initialized in this session
        if (oneSignalInitializedInSession) {
            Log.d(TAG, "OneSignal already initialized in this session");
            return;
        }

        // The session flag guards against adding the click and permission listeners twice in one
        // process. If any call in this block throws, both flags stay unset and a later refresh or
        // grant tries again.
        try {
            Context appContext = BrProApplication.sAppContext;

            // Initialize OneSignal with app ID
            OneSignal.initWithContext(appContext, ONE_SIGNAL_APP_ID);

            // Add notification click listener
            OneSignal.getNotifications().addClickListener(new INotificationClickListener() {
                @Override
                public void onClick(INotificationClickEvent event) {
                    // Clicks without a notification are dropped. The cast requires the application
                    // context to be a BrProApplication.
                    if (event != null && event.getNotification() != null) {
                        ((BrProApplication) appContext.getApplicationContext())
                                .handleNotificationOpen(event.getNotification());
                    }
                }
            });

            // Enable verbose logging
            OneSignal.getDebug().setLogLevel(LogLevel.VERBOSE);

            // Add permission observer to detect when user grants/denies/revokes permission
            OneSignal.getNotifications().addPermissionObserver(new IPermissionObserver() {
                @Override
                public void onNotificationPermissionChange(boolean permission) {
                    Log.d(TAG, "OneSignal permission changed: " + permission);
                    // Sync user properties to update push analytics
                    AnalyticsTracker.getInstance().syncUserProperties();
                    if (!permission) {
                        Log.w(TAG, "OneSignal permission was revoked");
                    }
                }
            });

            // Must be set before updatePushTags runs, because uploadOneSignalTags skips OneSignal
            // tags while isOneSignalInitialized() is false.
            oneSignalInitializedInSession = true;
            PrefsHelper.putBoolean(KEY_ONESIGNAL_SHOULD_BE_ACTIVE, true);

            // Update push tags and topics
            PushConfig.updatePushTags(true);

            Log.d(TAG, "OneSignal initialized successfully");

        } catch (Exception e) {
            // Failure is only logged, and the session flag stays false so the next
            // refreshPushState retries.
            Log.e(TAG, "Failed to initialize OneSignal: " + e.getMessage(), e);
        }
    }

    /**
     * Called when permission is denied
     */
    private void onPermissionDenied() {
        Log.d(TAG, "Push notification permission denied - OneSignal will not be initialized");
        // Sync user properties to record push_permission = false
        AnalyticsTracker.getInstance().syncUserProperties();
    }

    /**
     * Called when permission is granted
     */
    private void onPermissionGranted() {
        Log.d(TAG, "Push notification permission granted - initializing OneSignal");
        initOneSignal();
        // Sync user properties to record push_permission = true
        AnalyticsTracker.getInstance().syncUserProperties();
    }

    /**
     * Checks if the second permission request should be shown
     * Only on Android 13+ (API 33+) when:
     * - Permission was NOT granted
     * - First request was made
     * - Second request not yet used
     * - App has been opened at least 10 times
     */
    public boolean shouldShowSecondRequest(Context context) {
        // Only applies to Android 13+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false;
        }

        // Check if permission is already granted
        if (isPermissionGranted(context)) {
            return false;
        }

        // Check if first request was denied (has been requested before)
        boolean firstRequestDenied = PrefsHelper.getPrefs().getBoolean(KEY_PUSH_PERMISSION_REQUESTED, false);
        // KEY_PUSH_PERMISSION_REQUESTED is set by requestPermission and also by the legacy
        // migration, so upgraders who had denied qualify too.
        if (!firstRequestDenied) {
            return false; // Haven't requested yet - not a second request scenario
        }

        // Check if second request opportunity was already used
        boolean secondRequestUsed = PrefsHelper.getPrefs().getBoolean(KEY_PUSH_PERMISSION_SECOND_REQUEST_USED, false);
        if (secondRequestUsed) {
            return false; // Already used the second request - don't insist anymore
        }

        // Check minimum app runs (avoid asking users who just installed)
        int appRuns = TrialStatus.getAppOpenedCount();
        if (appRuns < MIN_APP_RUNS_FOR_SECOND_REQUEST) {
            Log.d(TAG, "App runs (" + appRuns + ") below minimum for second request (" + MIN_APP_RUNS_FOR_SECOND_REQUEST + ")");
            return false;
        }

        Log.d(TAG, "Second permission request can be shown - app runs: " + appRuns);
        return true;
    }

    /**
     * Refreshes push notification state and manages OneSignal initialization
     */
    public void refreshPushState(Context context) {
        // Update last check timestamp
        PrefsHelper.putLong(KEY_LAST_PERMISSION_CHECK, System.currentTimeMillis());

        // Check current permission status
        boolean hasPermission = isPermissionGranted(context);

        // The migration needs the permission result just read. It also runs before any prompt
        // logic reads the requested flag in this refresh.
        migrateLegacyOneSignalState(context, hasPermission);

        if (!hasPermission) {
            Log.d(TAG, "Permission for Push DISABLED");
            if (isOneSignalActive()) {
                PrefsHelper.putBoolean(KEY_ONESIGNAL_SHOULD_BE_ACTIVE, false);
            }
        }

        // If permission granted and OneSignal not initialized in this session, initialize it
        if (hasPermission && !oneSignalInitializedInSession) {
            Log.d(TAG, "Permission granted and OneSignal not initialized in session - initializing now");
            initOneSignal();
        }
        // If permission was revoked and OneSignal was initialized, only log it
        else if (!hasPermission && oneSignalInitializedInSession) {
            // Nothing is torn down here, and the session flag stays true until the process ends.
            Log.w(TAG, "Permission revoked but OneSignal was initialized - OneSignal will handle this automatically");
        }
    }

    /**
     * Checks if push notification permission is currently granted
     */
    public boolean isPermissionGranted(Context context) {
        // Below API 33 there is no runtime permission, so the app-level notification toggle stands
        // in for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        } else {
            // For Android < 13, check if notifications are enabled
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    /**
     * Checks if OneSignal is currently initialized in this session
     */
    public boolean isOneSignalInitialized() {
        return oneSignalInitializedInSession;
    }

    /**
     * Should be called from Activity.onRequestPermissionsResult()
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == PUSH_PERMISSION_REQUEST_CODE) {
            // An empty grantResults, as from an interrupted request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            } else {
                onPermissionDenied();
            }
            // Cleared for any outcome, after the handlers run. Results with other request codes
            // leave it untouched.
            isAwaitingForPermission = false;
        }
    }

    /**
     * Requests push notification permission (for Android 13+)
     * Marks that first request has been made for upgrade logic
     */
    public void requestPermission(Activity activity) {
        // The requested flag is written before the dialog shows, so shouldRequestPermission
        // returns false from then on, even if no result ever arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Mark that we've requested permission (for upgrade logic)
            PrefsHelper.putBoolean(KEY_PUSH_PERMISSION_REQUESTED, true);
            // Increment the prompt count for the system popup
            PrefsHelper.incrementInt("KEY_PUSH_NOTIFICATION_PROMPT_COUNT", 1);
            // Set the flag that we're waiting for permission result
            isAwaitingForPermission = true;

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PUSH_PERMISSION_REQUEST_CODE);
        } else {
            // For Android < 13, permission is granted by default
            onPermissionGranted();
        }
    }

    /**
     * Checks if OneSignal should be active based on permission state
     */
    public boolean isOneSignalActive() {
        // Unlike isOneSignalInitialized, this reads the persisted flag. It is false when the flag
        // was never written.
        return PrefsHelper.getPrefs().getBoolean(KEY_ONESIGNAL_SHOULD_BE_ACTIVE, false);
    }

    /**
     * Checks if the first permission request should be shown
     * Shows the request if permission is not granted and has never been requested before
     *
     * @param context The context to check permission status
     * @return true if first permission request should be shown, false otherwise
     */
    public boolean shouldRequestPermission(Context context) {
        // Only applies to Android 13+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Below API 33 no prompt exists, so the first request is never due.
            return false;
        }

        boolean permissionGranted = isPermissionGranted(context);
        boolean hasBeenRequested = PrefsHelper.getPrefs().getBoolean(KEY_PUSH_PERMISSION_REQUESTED, false);

        // Show if permission not granted and never requested before
        return !permissionGranted && !hasBeenRequested;
    }

    /**
     * Shows the second (insistent) permission request dialog
     *
     * @param activity The activity context for the dialog
     */
    public void showSecondRequest(Activity activity) {
        // The full set of conditions is checked again here, so a caller cannot show the second
        // request outside them.
        if (!shouldShowSecondRequest(activity)) {
            Log.d(TAG, "Cannot show second permission request");
            return;
        }

        // requestPermission below also sets KEY_PUSH_PERMISSION_REQUESTED, which is already true
        // on this path.
        Log.d(TAG, "Showing second permission request after favorite team selection");
        // Mark as used BEFORE showing to prevent double display
        PrefsHelper.putBoolean(KEY_PUSH_PERMISSION_SECOND_REQUEST_USED, true);

        // Use the same request logic - the system dialog
        requestPermission(activity);
    }
}
