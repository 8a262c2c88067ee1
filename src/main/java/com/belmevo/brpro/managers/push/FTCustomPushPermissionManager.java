package com.belmevo.brpro.managers.push;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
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
 * Decides when to ask for POST_NOTIFICATIONS. OneSignal is started only after the permission is
 * granted. Request state is kept in PrefsHelper so it survives restarts.
 */
public class FTCustomPushPermissionManager {

    private static final String TAG = "FTCustomPushPermissionManager";
    private static final int MIN_APP_RUNS_FOR_SECOND_REQUEST = 10;
    public static final int PUSH_PERMISSION_REQUEST_CODE = 1001;

    private static final String ONE_SIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    private static final String KEY_PUSH_PERMISSION_REQUESTED = "push_permission_requested";
    private static final String KEY_PUSH_PERMISSION_SECOND_REQUEST_USED = "push_permission_second_request_used";

    // Flags para controlar o estado do OneSignal
    private static final String KEY_ONESIGNAL_SHOULD_BE_ACTIVE = "onesignal_should_be_active";
    private static final String KEY_LAST_PERMISSION_CHECK = "last_permission_check";

    private static FTCustomPushPermissionManager instance;
    /**
     * Per-process flag that resets on every launch. KEY_ONESIGNAL_SHOULD_BE_ACTIVE is the
     * persisted counterpart.
     */
    private boolean oneSignalInitializedInSession = false;

    private FTCustomPushPermissionManager() {}

    /**
     * Lazy singleton without synchronization; call from one thread only.
     */
    public static FTCustomPushPermissionManager getInstance() {
        if (instance == null) {
            instance = new FTCustomPushPermissionManager();
        }
        return instance;
    }

    /**
     * Migra configurações de usuários existentes (que atualizaram o app).
     */
    private void migrateLegacyPushState(Context context, boolean permissionGranted) {

        boolean isFreshInstall = DataMigration.getCleanInstall();
        // The presence of this key marks migration as done. Only the denied branch writes it. The
        // granted branch relies on initOneSignal, called right after by checkPermissionState, to
        // store true. If that init throws, the key stays absent and migration runs again on the
        // next check.
        boolean alreadyInitialized = PrefsHelper.getPrefs().contains(KEY_ONESIGNAL_SHOULD_BE_ACTIVE);

        if (isFreshInstall) {
            Log.d(TAG, "Detected fresh install - no migration needed");
            return;
        }

        if (alreadyInitialized) {
            Log.d(TAG, "OneSignal flag exists - migration already completed");
            return;
        }

        Log.d(TAG, "Detected existing user updating to new version - applying migration");

        if (!permissionGranted) {
            // Usuário que já negou anteriormente
            Log.d(TAG, "Existing user has denied permission - marking as already requested");

            // Marking the prompt as requested makes shouldRequestPermission return false. An
            // upgraded user who already denied therefore goes straight to the second-request path.
            PrefsHelper.putBoolean(KEY_PUSH_PERMISSION_REQUESTED, true);
            PrefsHelper.putBoolean(KEY_ONESIGNAL_SHOULD_BE_ACTIVE, false);
        } else {
            Log.d(TAG, "Existing user has granted permission - will initialize OneSignal");
        }
    }

    /**
     * Inicializa o OneSignal
     */
    private void initOneSignal() {

        // Prevents the click listener and the permission observer from being registered twice in
        // one process.
        if (oneSignalInitializedInSession) {
            Log.d(TAG, "OneSignal already initialized in this session");
            return;
        }

        try {
            final Context context = BrProApplication.sAppContext;

            OneSignal.initWithContext(context, ONE_SIGNAL_APP_ID);

            // Handler para quando o usuário clicar em uma notificação
            OneSignal.getNotifications().addClickListener(new INotificationClickListener() {
                @Override
                public void onClick(@NonNull INotificationClickEvent event) {
                    if (event != null && event.getNotification() != null) {
                        ((BrProApplication) context.getApplicationContext()).handleNotificationOpen(event.getNotification());
                    }
                }
            });

            OneSignal.getDebug().setLogLevel(LogLevel.VERBOSE);

            // Observer para mudanças de permissão
            OneSignal.getNotifications().addPermissionObserver(new IPermissionObserver() {
                @Override
                public void onNotificationPermissionChange(boolean granted) {
                    Log.d(TAG, "OneSignal permission changed: " + granted);
                    AnalyticsTracker.getInstance().syncUserProperties();

                    // Se a permissão foi revogada, apenas loga
                    if (!granted) {
                        Log.w(TAG, "OneSignal permission was revoked");
                    }
                }
            });

            // These are set only after init and both listeners succeed. On an exception nothing is
            // stored, so a later checkPermissionState tries again.
            oneSignalInitializedInSession = true;
            PrefsHelper.putBoolean(KEY_ONESIGNAL_SHOULD_BE_ACTIVE, true);
            PushConfig.updatePushTags(true);

            Log.d(TAG, "OneSignal initialized successfully");

        } catch (Exception e) {
            Log.e(TAG, "Failed to initialize OneSignal: " + e.getMessage(), e);
        }
    }

    private void onPermissionDenied() {
        Log.d(TAG, "Push notification permission denied - OneSignal will not be initialized");
        AnalyticsTracker.getInstance().syncUserProperties();
    }

    private void onPermissionGranted() {
        Log.d(TAG, "Push notification permission granted - initializing OneSignal");
        initOneSignal();
        AnalyticsTracker.getInstance().syncUserProperties();
    }

    /**
     * @return true se a segunda solicitação deve ser mostrada
     */
    public boolean shouldShowSecondRequest(Context context) {

        // Verifica se estamos em Android 13+ (API 33+)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false; // Não precisa mostrar segunda solicitação em versões antigas
        }

        // 1. Verifica se a permissão já foi concedida
        if (isPermissionGranted(context)) {
            return false; // Já concedida, não precisa mostrar novamente
        }

        // 2. Verifica se já foi solicitada
        boolean wasRequested = PrefsHelper.getPrefs()
                .getBoolean(KEY_PUSH_PERMISSION_REQUESTED, false);
        // The second request needs all of these: API 33 or higher, no permission, first prompt
        // already shown, second prompt unused, and at least 10 app runs.
        if (!wasRequested) {
            return false; // Primeira vez, não deve mostrar segunda solicitação ainda
        }

        // 3. Verifica se a segunda solicitação já foi usada
        boolean secondRequestUsed = PrefsHelper.getPrefs()
                .getBoolean(KEY_PUSH_PERMISSION_SECOND_REQUEST_USED, false);
        if (secondRequestUsed) {
            return false; // Já usou a segunda solicitação
        }

        // 4. Verifica contador de runs
        int appRuns = TrialStatus.getAppOpenedCount();
        // This literal matches MIN_APP_RUNS_FOR_SECOND_REQUEST, which only the log uses. Change
        // both together.
        if (appRuns < 10) {
            Log.d(TAG, "App runs (" + appRuns + ") below minimum for second request (" + MIN_APP_RUNS_FOR_SECOND_REQUEST + ")");
            return false; // Aguarda 10 runs mínimo
        }

        Log.d(TAG, "Second permission request can be shown - app runs: " + appRuns);
        return true;
    }

    /**
     * Verifica o estado atual da permissão e sincroniza com as configurações locais
     */
    public void checkPermissionState(Context context) {

        // Salva timestamp da verificação
        PrefsHelper.putLong(KEY_LAST_PERMISSION_CHECK, System.currentTimeMillis());

        // Permission is read before migration because migration branches on it.
        boolean systemPermissionGranted = isPermissionGranted(context);

        // Aplica migração para usuários existentes
        migrateLegacyPushState(context, systemPermissionGranted);

        // Revoked permission never shuts OneSignal down here; it is only logged.
        if (!systemPermissionGranted) {
            Log.d(TAG, "Permission for Push DISABLED");
        }

        // Sincroniza estado do OneSignal
        if (systemPermissionGranted && !oneSignalInitializedInSession) {
            // Permissão concedida mas OneSignal não foi inicializado nesta sessão
            Log.d(TAG, "Permission granted and OneSignal not initialized in session - initializing now");
            initOneSignal();
        } else if (!systemPermissionGranted && oneSignalInitializedInSession) {
            // Permissão foi revogada mas OneSignal foi inicializado
            Log.w(TAG, "Permission revoked but OneSignal was initialized - OneSignal will handle this automatically");
        }
    }

    /**
     * Verifica se a permissão de notificação está concedida.
     * true: permissão concedida
     * false: sem a permissão
     */
    public boolean isPermissionGranted(Context context) {
        // Below API 33 there is no runtime permission, so the app-level notification switch is
        // used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    public boolean isOneSignalInitialized() {
        return oneSignalInitializedInSession;
    }

    /**
     * Processa a resposta da solicitação de permissão
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results with other request codes are ignored, so an Activity can forward every result
        // here. An empty grantResults, as when the prompt is cancelled, counts as denied.
        if (requestCode == PUSH_PERMISSION_REQUEST_CODE) {
            // Verifica se a permissão foi concedida
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            } else {
                onPermissionDenied();
            }
        }
    }

    public void requestNotificationPermission(Activity activity) {
        // The flag is written before the dialog answers, so a dismissed dialog still counts as
        // asked. Below API 33 no dialog exists, and the code goes straight to onPermissionGranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Marca que solicitou a permissão (não respondeu ainda)
            PrefsHelper.putBoolean(KEY_PUSH_PERMISSION_REQUESTED, true);

            PrefsHelper.incrementInt("KEY_PUSH_NOTIFICATION_PROMPT_COUNT", 1);

            // Solicita a permissão
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    PUSH_PERMISSION_REQUEST_CODE);
        } else {
            // Em versões antigas, já está habilitado
            onPermissionGranted();
        }
    }

    /**
     * Reflects the persisted state from the last init or migration, not whether OneSignal runs in
     * this process. For that, see isOneSignalInitialized.
     */
    public boolean isOneSignalActive() {
        return PrefsHelper.getPrefs().getBoolean(KEY_ONESIGNAL_SHOULD_BE_ACTIVE, false);
    }

    /**
     * Verifica se deveria solicitar a permissão ao usuário.
     * true: deve solicitar.
     * false: não deve solicitar
     */
    public boolean shouldRequestPermission(Context context) {

        // Verifica se estamos em Android 13+ (API 33+)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false; // Não precisa solicitar permissão em versões antigas
        }

        boolean isPermissionGranted = isPermissionGranted(context);
        boolean askedOnce = PrefsHelper.getPrefs().getBoolean(KEY_PUSH_PERMISSION_REQUESTED, false);

        // Só deve solicitar se nunca solicitou antes e não tem permissão
        boolean shouldRequest = !isPermissionGranted && !askedOnce;

        // After the first prompt, only showSecondPermissionRequest can ask again.
        return shouldRequest;
    }

    /**
     * Método para ser chamado após seleção do time favorito
     */
    public void showSecondPermissionRequest(Activity activity) {
        if (!shouldShowSecondRequest(activity)) {
            Log.d(TAG, "Cannot show second permission request");
            return;
        }

        Log.d(TAG, "Showing second permission request after favorite team selection");
        // Marked as used before the dialog appears, so the second chance is spent even if the user
        // never answers.
        PrefsHelper.putBoolean(KEY_PUSH_PERMISSION_SECOND_REQUEST_USED, true);
        requestNotificationPermission(activity);
    }

}
