/*
 * Shows the simulated standings of the current championship in a list and redraws them when asked.
 * The view is built once and kept in mView, so later onCreateView calls return the same view, list
 * and adapter. refreshStandings reads the current championship key and asks SimulatorManager for
 * that championship's simulated standings. It then creates the adapter on first use or passes the
 * new list to the existing one, and scrolls back to the top.
 */
package com.belmevo.brpro.ui.simulator;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belmevo.brpro.R;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.managers.data.SimulatorManager;

import java.util.ArrayList;

public class ClassificationFragment extends Fragment {

    private View mView;
    private ListView mClassificationList;
    private StandingsAdapter mAdapter;
    private Context mContext;

    private View createClassificationView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simulator_standings, container, false);

        // Find the classification list in the layout
        mClassificationList = view.findViewById(R.id.classificationList);

        // Runs before the view is returned, so mClassificationList must already be found and
        // mContext already set by onCreateView, because the adapter built on the first refresh is
        // given that context.
        refreshStandings();

        return view;
    }

    public void refreshStandings() {

        String mChampionship = CurrentChampionshipManager.getCurrentChampionship();
        ArrayList mStandings = SimulatorManager.getSimulatedStandings(mChampionship);

        // The adapter is created once per fragment instance; later refreshes only swap its data,
        // so the list keeps the same adapter object.
        if (mAdapter == null) {
            mAdapter = new StandingsAdapter(mContext, mStandings, mChampionship);
            mClassificationList.setAdapter(mAdapter);
        } else {
            mAdapter.setStandings(mStandings);
        }
        mClassificationList.smoothScrollToPosition(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater != null) {
            mContext = inflater.getContext();
        } else if (container != null) {
            mContext = container.getContext();
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned for the new one to attach.
        if (mView == null) {
            Log.e("Fragment", "Fragment View CREATED!");
            mView = createClassificationView(inflater, container, savedInstanceState);
        } else {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }

        return mView;
    }

}
