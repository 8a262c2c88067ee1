package com.belmevo.brpro.managers.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.utils.PrefsHelper;
import com.belmevo.brpro.utils.RemoteConfigUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import analytics.TrialStatus;

/**
 * Static helper that asks for a Play in-app review at most once per install, and only after a
 * screen has marked a suitable moment.
 */
public abstract class InAppReviewManager {

    public static final String SHARED_PREF_KEY_IN_APP_REVIEW_ASKED = "in_app_review_asked";

    /**
     * Stored as a private static so it's not persisted between cold starts.
     * One screen can mark the moment with `markBestMomentToShowInAppReview` and a later call to
     * `showInAppReviewIfNeeded` consumes it.
     */
    private static boolean bestMomentToShowInAppReview = false;

    // -------------------------------------------------------------------------------------- //

    private static Boolean shouldShowInAppReview() {
        if (bestMomentToShowInAppReview) {
            // The mark is cleared before the other checks, so each mark allows one evaluation even
            // when the remote flag or the open count says no. A later attempt needs a new mark.
            bestMomentToShowInAppReview = false;

            // check if it's enabled remotely
            boolean isInAppReviewEnabled = RemoteConfigUtils.isInAppReviewEnabled();

            // check if we asked before
            boolean inAppReviewAsked = PrefsHelper.getPrefs().getBoolean(SHARED_PREF_KEY_IN_APP_REVIEW_ASKED, false);

            if (isInAppReviewEnabled && !inAppReviewAsked) {
                // check if we reached the min app opens which is the only local stuff we have to check
                int minAppStarts = RemoteConfigUtils.getInAppReviewMinAppStarts();
                int appOpenedCount = TrialStatus.getAppOpenedCount();
                // Example: with a remote minimum of 5, the fifth and every later app open qualify.
                return appOpenedCount >= minAppStarts;
            }
        }

        return false;
    }

    // -------------------------------------------------------------------------------------- //

    private static void requestInAppReview(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> requestFlow = manager.requestReviewFlow();
        // Runs once the request task completes. On failure the user is sent to the store listing
        // instead.
        requestFlow.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                });
            } else {
                // There was some problem, open the Play Store listing instead
                InAppReviewManager.openPlayStoreListing(activity);
            }
        });
    }

    // -------------------------------------------------------------------------------------- //

    public static void markBestMomentToShowInAppReview() {
        bestMomentToShowInAppReview = true;
    }

    public static void openPlayStoreListing(Context context) {
        if (context == null) {
            // A null context falls back to the application context.
            context = BrProApplication.sAppContext;
        }
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Reached when no installed app handles the market scheme.
            Toast.makeText(context, context.getResources().getString(R.string.rateAppError), Toast.LENGTH_SHORT).show();

        }
    }

    public static void showInAppReviewIfNeeded(Activity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() &&shouldShowInAppReview()) {
            requestInAppReview(activity);
            // The asked flag is written as soon as the request starts, not when the flow ends, so
            // a failed or dismissed review is never retried.
            PrefsHelper.putBoolean(SHARED_PREF_KEY_IN_APP_REVIEW_ASKED, true);
        }
    }
}
