/*
 * Shows a newest-first list of match narration entries and keeps it current by polling. The host
 * calls configure with the match identifiers, and onNarrationFragmentEntered then starts a
 * main-thread loop that calls fetchNarration every five seconds. fetchNarration asks
 * LiveCommentsManager for the narration, and the reply arrives in onResult. onResult sorts the
 * entries, refills the list that NarrationAdapter reads, and switches between the loading, empty
 * and list views. Polling stops on pause, exit and destroy, and fetchNarration sends no request
 * once the first listed entry is the end-of-game action.
 */
package com.belmevo.brpro.ui.matchdetails.realtime;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belmevo.brpro.R;
import com.belmevo.brpro.data.livecomments.NarrationItemDTO;
import com.belmevo.brpro.data.livecomments.NarrationResponseDTO;
import com.belmevo.brpro.managers.data.LiveCommentsManager;
import com.belmevo.brpro.ui.matchdetails.MatchDetailsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MatchLiveCommentsFragment extends Fragment implements View.OnClickListener, LiveCommentsManager.NarrationCallback{

    private static final String TAG = "MatchLiveCommentsFragment";

    private String championshipKey = null;
    private String team1Key = null;
    private String team2Key = null;
    private int round;
    private String gameDate;

    private RecyclerView realTimeRV;
    /**
     * The adapter holds this same list instance, so onResult refills it in place rather than
     * replacing it. onDestroyView sets it to null, and initViews builds a new one.
     */
    private List<NarrationItemDTO> narrationObjs = new ArrayList<>();
    private NarrationAdapter adapter;
    /**
     * Set just before a request and cleared in onResult, so at most one request is in flight while
     * the loop keeps firing.
     */
    private Boolean isUpdatingNarration = false;
    private Boolean narrationIsFinished = false; //first assume its not

    private ProgressBar progressBar;
    private View emptyView;

    /**
     * Polling period: 5 seconds times 1000 gives the 5000 ms delay between runs.
     */
    private static final int ESTIMATED_TIME_TO_GET_NARRATION_SECONDS = 5;
    /**
     * Set only when a reply has at least one entry; while null, isUpdateDue reports due.
     */
    private Date lastUpdateDate;

    private Context context;

    private static final String FOOTSTATS_ENDGAME_KEY = "Fim de jogo";
    private static final String FOOTSTATS_GOAL_KEY = "Gol";

    /**
     * Lets only the first fetch switch to the spinner, so later polls refresh silently over the
     * list or empty view.
     */
    private Boolean firstTimeUpdatingNarration = true;

    private SwipeRefreshLayout mPullToRefreshLayout;

    /**
     * Both are rebuilt by each startPolling, and stopPolling removes only the pending post of the
     * current pair.
     */
    private Handler mHandler;
    private Runnable mHandlerTask;

    /**
     * Must run before the view is created, because initViews hands this context to the adapter,
     * which builds its AdView with it. onNarrationFragmentEntered also refuses to poll while it is
     * null.
     */
    public void configure(Context context, String championshipKey, int round, String team1Key, String team2Key, String gameDate) {
        this.context = context;
        this.team1Key = team1Key;
        this.team2Key = team2Key;
        this.round = round;
        this.championshipKey = championshipKey;
        this.gameDate = gameDate;
    }

    private void showEmptyState() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (realTimeRV != null)  realTimeRV.setVisibility(View.GONE);
        if (emptyView != null)   emptyView.setVisibility(View.VISIBLE);
    }

    private void showLoadingState() {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        if (realTimeRV != null)  realTimeRV.setVisibility(View.GONE);
        if (emptyView != null)   emptyView.setVisibility(View.GONE);
    }

    private void showListState() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (realTimeRV != null)  realTimeRV.setVisibility(View.VISIBLE);
        if (emptyView != null)   emptyView.setVisibility(View.GONE);
    }

    /**
     * The argument is not read. The finished check looks at the list from the previous reply, so
     * the request that brings the end-of-game entry still goes out, and only the call after it
     * stops.
     */
    private void fetchNarration(Boolean shouldVerifyHourDifference) {

        if (firstTimeUpdatingNarration) {
            showLoadingState();
            firstTimeUpdatingNarration = false;
        }

        if (!narrationIsFinished){

            narrationIsFinished = isNarrationFinished();

            // Skipped without a context, or while an earlier request has not answered yet.
            if (context != null && isUpdateDue() && !isUpdatingNarration) {
                isUpdatingNarration = true;
                LiveCommentsManager.getInstance().requestNarration(context, championshipKey, round, team1Key, team2Key, gameDate, this);
            }else{
                Log.e(TAG,"Not time to run yet...");
            }

        }else{
            Log.e(TAG,"Narration already finished...");
        }

    }

    /**
     * Compares position by position with equals, so a reply that only reorders entries counts as
     * different. A null current list never matches.
     */
    private boolean isSameNarration(List<NarrationItemDTO> newNarration) {
        if (narrationObjs == null || narrationObjs.size() != newNarration.size()){
            return false;
        }
        for (int i = 0;i<narrationObjs.size();i++){
            if (!narrationObjs.get(i).equals(newNarration.get(i))){
                return false;
            }
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_match_live_comments, container, false);

        initViews(view);

        // Starts empty; the first fetchNarration switches to the spinner.
        showEmptyState();

        return view;
    }

    private void initViews(View view) {
        progressBar              = view.findViewById(R.id.progress_bar);
        realTimeRV               = view.findViewById(R.id.real_time_rv);
        mPullToRefreshLayout     = view.findViewById(R.id.swipeRefresh);

        realTimeRV.setLayoutManager(new LinearLayoutManager(getContext()));
        if (narrationObjs == null) narrationObjs = new ArrayList<>();
        this.adapter = new NarrationAdapter(context,narrationObjs);
        realTimeRV.setAdapter(adapter);

        emptyView = view.findViewById(R.id.emptyView);
        if (emptyView != null) emptyView.setOnClickListener(this);

        // Pull-to-refresh fetches once and also notifies the host activity.
        mPullToRefreshLayout.setOnRefreshListener(this::refreshNarration);

    }

    /**
     * Each call makes a new Handler on the main looper, so callers stop the previous loop first,
     * as onNarrationFragmentEntered does.
     */
    private void startPolling() {
        mHandler = new Handler(Looper.getMainLooper());
        mHandlerTask = new Runnable()
        {
            @Override
            public void run() {
                Log.e(TAG,"Running refresh thread");
                 // timer repeats every 5 seconds
                fetchNarration(false);
                // Reposts itself after each run, so the loop lasts until stopPolling removes the
                // pending post.
                mHandler.postDelayed(mHandlerTask, ESTIMATED_TIME_TO_GET_NARRATION_SECONDS*1000);
            }
        };

        // run the first occurrence immediately
        if (mHandler != null){
            // The first fetch runs synchronously on the calling thread, not after the delay.
            mHandlerTask.run();
        }
    }

    @Override
    public void onClick(View v) {
        // The empty view is the only view given this listener, so tapping it retries the fetch.
        switch(v.getId()) {
            case R.id.emptyView:
                fetchNarration(true);
                break;
        }
    }

    private void refreshNarration() {
        fetchNarration(false);
        if (getActivity() != null){
            ((MatchDetailsActivity)getActivity()).onNotificationReceived();
        }
    }

    /**
     * Reads only element 0, which after the reverse sort in onResult is the entry that sorts
     * highest under the DTO's own ordering.
     */
    private Boolean isNarrationFinished() {
        if (narrationObjs == null || narrationObjs.isEmpty()){
            return false;
        }else if(narrationObjs.get(0) != null && narrationObjs.get(0).getAcaoImportante() != null && narrationObjs.get(0).getAcaoImportante().equals(FOOTSTATS_ENDGAME_KEY)){
            return true;
        }else{
            return false;
        }
    }

    public void setRefreshing(Boolean refreshing){
        if (mPullToRefreshLayout != null){
            mPullToRefreshLayout.setRefreshing(refreshing);
        }
    }

    void stopPolling() {
        if (mHandler != null && mHandlerTask != null){
            mHandler.removeCallbacks(mHandlerTask);
        }
        Log.e(TAG,"Stop running thread");
    }

    @Override
    public void onResult(NarrationResponseDTO narrationResponseDTO, Boolean isError) {
        // Cleared before any checks, so an error or an empty reply still lets the next poll send a
        // request.
        isUpdatingNarration = false;

        if (narrationResponseDTO != null && narrationResponseDTO.getNarracoes() != null && !narrationResponseDTO.getNarracoes().isEmpty()) {

            lastUpdateDate = new Date();

            // Sorts the reply's own list, in reverse natural order, so the comparison and the
            // finished check both see the same newest-first order.
            Collections.sort(narrationResponseDTO.getNarracoes(), Collections.reverseOrder());

            // An identical reply skips the notify and the scroll, so each poll does not redraw the
            // list or jump it to the top.
            if (!isSameNarration(narrationResponseDTO.getNarracoes())) {

                // A new top entry whose action is the goal text asks the host activity to refresh
                // its game data.
                if (narrationResponseDTO.getNarracoes() != null && !narrationResponseDTO.getNarracoes().isEmpty() && "Gol".equals(narrationResponseDTO.getNarracoes().get(0).getAcaoImportante())) {
                    if (getActivity() != null && getActivity() instanceof MatchDetailsActivity) {
                        ((MatchDetailsActivity) getActivity()).refreshGameDataIfIdle();
                    }
                }

                // Refills the shared instance so the adapter sees the new entries. After
                // onDestroyView the list is null, and the reply is then dropped.
                if (this.narrationObjs != null) {
                    this.narrationObjs.clear();
                    this.narrationObjs.addAll(narrationResponseDTO.getNarracoes());
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                if (realTimeRV != null) {
                    realTimeRV.smoothScrollToPosition(0);
                }

            }

            // Shown for every non-empty reply, changed or not; a reply that is empty, null or
            // failed shows the empty view instead, even when older entries are loaded.
            showListState();
        } else {
            showEmptyState();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) adapter.resumeAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG,"onPause");
        // Pausing ends polling; it starts again only through onNarrationFragmentEntered, not
        // through onResume.
        onNarrationFragmentExited();
        if (adapter != null) adapter.pauseAd();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        progressBar = null;
        realTimeRV  = null;
        emptyView   = null;
        narrationObjs = null;
        if (adapter != null) adapter.destroyAd();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also stops the loop if the fragment is destroyed without a pause in between.
        stopPolling();
    }

    /**
     * Reports not due only when lastUpdateDate lies after the current time, as after the clock
     * moves back. Example: a last update 3 s ago gives diff 3000 ms, seconds 3, due.
     */
    public Boolean isUpdateDue() {

        Boolean isUpdateDue = true;

        if (lastUpdateDate != null) {
            Date now = new Date();

            long diff = now.getTime() - lastUpdateDate.getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);

            if (seconds >= 0) {
                isUpdateDue = true;
            }else{
                isUpdateDue = false;
            }

        } else {
            isUpdateDue = true;
        }

        return isUpdateDue;
    }

    /**
     * Stopping before starting keeps one loop alive when this is called twice; nothing starts
     * without a context, a positive round and both team keys.
     */
    public void onNarrationFragmentEntered() {
        Log.e(TAG,"enteredNarrationFragment");
        if (context != null && round > 0 && team1Key != null && team2Key != null){
            stopPolling();
            startPolling();
        }
    }

    public void onNarrationFragmentExited() {
        Log.e(TAG,"exitedNarrationFragment");
        stopPolling();
    }
}
