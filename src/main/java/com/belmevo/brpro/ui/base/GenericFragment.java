/*
 * Base fragment that tracks pause state, counts resumes so subclasses can act only on the first
 * one, and sends in-app broadcasts through LocalBroadcastManager. If a pause happens while
 * CustomPushPermissionManager.isAwaitingForPermission is set, the next resume is not counted, so
 * showing the permission prompt does not count as a new visit.
 */
package com.belmevo.brpro.ui.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmevo.brpro.managers.push.CustomPushPermissionManager;

public class GenericFragment extends Fragment {

    protected boolean isPaused;

    protected Context context;

    protected int onResumeCount = 0;
    private boolean lastPauseWasRelatedToPushNotificationPermission = false;

    /**
     * True only when the fragment is added, is not being removed or detached, and still has both
     * an activity and a view.
     */
    public static boolean isFragmentActive(Fragment fragment) {
        return
                !fragment.isRemoving() &&
                        fragment.getActivity() != null &&
                        !fragment.isDetached() &&
                        fragment.isAdded() &&
                        fragment.getView() != null;
    }

    /**
     * Example: the first resume sets the count to 1, which is true here; a pause and resume around
     * the permission prompt keep it at 1, still true; a normal pause and resume make it 2, false.
     */
    protected boolean isFirstResume() {
        return onResumeCount == 1;
    }

    @Override
    public void onPause() {
        isPaused = true;

        if (CustomPushPermissionManager.isAwaitingForPermission) {
            lastPauseWasRelatedToPushNotificationPermission = true;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;

        if (!lastPauseWasRelatedToPushNotificationPermission) {
            onResumeCount++;
        }

        // Cleared on every resume, so only the pause just before this resume is skipped.
        lastPauseWasRelatedToPushNotificationPermission = false;
    }

    protected void broadcastFragmentOpened() {
        this.broadcast("NOTIFICATION_FRAGMENT_OPENED_REFRESH");
    }

    /**
     * Sends an intent that carries only the action; a null context and any exception are logged
     * and swallowed, never thrown to the caller.
     */
    protected void broadcast(String action) {

        Log.e("GenericFragment", "Published: " + action);

        try {
            if (context != null) {
                Intent intent = new Intent();
                intent.setAction(action);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else {
                Log.e("GenericFragment", "Cannot send broadcast, context is null");
            }
        } catch (Exception e) {
            Log.e("GenericFragment", "Failed to send broadcast: " + e.getMessage());
        }
    }

}
