/*
 * Shows the simulated matches of one round of the current championship, with previous and next
 * buttons to move between rounds. mCurrentSelectedRound is the shared state. syncCurrentRound
 * seeds it from the championship's current round, and the navigation handlers keep it between 1
 * and the configured round count. Each change goes through refreshRoundControls, which sets the
 * buttons' enabled state and the round label, then queues a load on a background executor. That
 * load fetches the round's matches off the main thread and posts them to the main looper, where
 * they are shown only if that round is still selected.
 */
package com.belmevo.brpro.ui.simulator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.controls.RecyclerViewWithEmptyView;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.managers.data.SimulatorManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MatchesFragment extends Fragment {
	private RecyclerViewWithEmptyView mGamesListRV;
	private MatchAdapter mAdapter;
	private Button mCurrentRoundButton;
	private ImageButton mPreviousRoundButton;
	private ImageButton mNextRoundButton;
	private Context mContext;
	private View mView;
	private View mEmptyView;
	private RelativeLayout topRoundsBar;

	/**
	 * One-based round whose matches are listed; selectNextRound and selectPreviousRound keep it
	 * within 1 and the round count from AppConfigManager.
	 */
	private int mCurrentSelectedRound;
	private int mCurrentRoundByDate;
	/**
	 * Two worker threads, so loads for successive rounds can overlap; the round check in the
	 * posted callback discards the result of a round no longer selected.
	 */
	private final ExecutorService executorService = Executors.newFixedThreadPool(2); // For background tasks
	/**
	 * Bound to the main looper, so work posted here may touch views.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public MatchesFragment() {}

	/**
	 * Sets the button's enabled state and its icon: the drawable as loaded when enabled, a
	 * gray-tinted copy when disabled. A null button is ignored, a null context falls back to the
	 * application context, and an icon id of 0 or less leaves the current image unchanged.
	 */
	public static void updateNavButton(Context appContext, boolean enabled, ImageButton button, int iconRes) {
		if (button != null) {
			button.setEnabled(enabled);
			if (appContext == null) {
				appContext = BrProApplication.sAppContext;
			}
			if (appContext != null && iconRes > 0) {
				Drawable drawable = appContext.getDrawable(iconRes);
				if (drawable != null) {
					button.setImageDrawable(enabled ? drawable : tintDisabled(drawable));
				}
			}
		}
	}

	private void refreshRoundControls() {
		updateRoundButtons();
		refreshRound();
	}

	/**
	 * Chooses button states by comparing the selected round with the round count; with one round
	 * or none, both buttons are disabled. Example with 10 rounds: round 1 enables only next, round
	 * 10 only previous, round 5 both. Returns early without an activity, because the icons are
	 * loaded through it.
	 */
	private void updateRoundButtons() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}

		final String mChampionship = CurrentChampionshipManager.getCurrentChampionship();
		int maxRounds = AppConfigManager.getInstance().getNumberOfRounds(mChampionship);

		if (maxRounds <= 1) {
			updateNavButton(activity, false, mNextRoundButton, R.drawable.icon_right);
			updateNavButton(activity, false, mPreviousRoundButton, R.drawable.icon_left);
			return;
		}

		if (mCurrentSelectedRound == 1) {
			updateNavButton(activity, true, mNextRoundButton, R.drawable.icon_right);
			updateNavButton(activity, false, mPreviousRoundButton, R.drawable.icon_left);
		} else if (mCurrentSelectedRound == maxRounds) {
			updateNavButton(activity, false, mNextRoundButton, R.drawable.icon_right);
			updateNavButton(activity, true, mPreviousRoundButton, R.drawable.icon_left);
		} else {
			updateNavButton(activity, true, mNextRoundButton, R.drawable.icon_right);
			updateNavButton(activity, true, mPreviousRoundButton, R.drawable.icon_left);
		}
	}

	/**
	 * mutate gives this drawable its own state, so the gray SRC_IN filter, which keeps the icon's
	 * alpha and paints it solid gray, does not tint other drawables loaded from the same resource.
	 */
	public static Drawable tintDisabled(Drawable drawable) {
		if (drawable == null) {
			return null;
		}

		drawable = drawable.mutate();
		drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
		return drawable;
	}

	private View createMatchesView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_simulator_matches, container, false);

		mGamesListRV = view.findViewById(R.id.gameslist);
		mGamesListRV.setLayoutManager(new LinearLayoutManager(mContext));
		mEmptyView = view.findViewById(R.id.emptyView);
		topRoundsBar = view.findViewById(R.id.top_rounds_bar);

		// The first selected round is the championship's current round as reported by
		// ChampionshipDataManager.
		mCurrentSelectedRound = ChampionshipDataManager.getInstance().getCurrentRound(CurrentChampionshipManager.getCurrentChampionship());
		mCurrentRoundByDate = ChampionshipDataManager.getInstance().getCurrentRound(CurrentChampionshipManager.getCurrentChampionship());
		mCurrentRoundButton = view.findViewById(R.id.roundButton);
		mPreviousRoundButton = view.findViewById(R.id.previousRoundButton);
		mNextRoundButton = view.findViewById(R.id.nextRoundButton);
		mCurrentRoundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		mPreviousRoundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPreviousRound();
			}
		});
		mNextRoundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectNextRound();
			}
		});

		// Starts with an empty list; refresh below then loads the selected round asynchronously.
		mAdapter = new MatchAdapter(mContext, new ArrayList<>());
		mGamesListRV.setAdapter(mAdapter);

		refresh();

		return view;
	}

	private void showGames(ArrayList games) {
		// The comparison runs before setGames replaces the adapter's data; when it reports a
		// difference, the list scrolls back to the top.
		Boolean firstGames = mAdapter.gamesDiffer(games);
		mGamesListRV.alreadyLoadedInitialData = true;
		mAdapter.setGames(games);
		if (firstGames) {
			mGamesListRV.smoothScrollToPosition(0);
		}

		// The empty view is attached here, once a result has arrived, rather than when the view is
		// created.
		mGamesListRV.setEmptyView(mEmptyView);

		// A null or empty round hides the round navigation bar; a round with matches shows it again.
		if (games == null || games.isEmpty()) {
			topRoundsBar.setVisibility(View.INVISIBLE);
		} else {
			topRoundsBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Método que obtiene el listado de partidos de forma asíncrona y actualiza la lista.
	 * Debe llamarse desde un hilo secundario, tipicamente un ExecutorService.
	 */
	private void loadGamesInBackground() {
		// We need a local reference to the games list
		final ArrayList simulatorWrappedGames;
		String mChampionship = CurrentChampionshipManager.getCurrentChampionship();
		// The round is captured before the fetch, so the posted callback can compare it with
		// whatever round is selected by the time it runs.
		final int round = mCurrentSelectedRound;

		// Obtenemos del manager los partidos de la ronda seleccionada.
		simulatorWrappedGames = SimulatorManager.getRoundMatches(round, mChampionship);

		// Views may only be touched on the main thread, so rendering is posted to the main looper.
		// Results for a round that is no longer selected are dropped.
		mainHandler.post(() -> {
			if (round == mCurrentSelectedRound) {
				showGames(simulatorWrappedGames);
			}
		});
	}

	/**
	 * The label changes at once on the calling thread, while the list keeps its old rows until the
	 * queued load posts its result.
	 */
	private void refreshRound() {

		String currentRoundName = AppConfigManager.getInstance().getRoundName(CurrentChampionshipManager.getCurrentChampionship(), mCurrentSelectedRound);
		mCurrentRoundButton.setText(currentRoundName);

		executorService.execute(this::loadGamesInBackground);
	}

	/**
	 * Example with 10 rounds: from round 9 it moves to 10 and refreshes; at round 10 nothing
	 * happens.
	 */
	private void selectNextRound() {

		String mChampionship = CurrentChampionshipManager.getCurrentChampionship();
		int roundCount = AppConfigManager.getInstance().getNumberOfRounds(mChampionship);

		if (mCurrentSelectedRound < roundCount) {
			mCurrentSelectedRound++;
			refreshRoundControls();
		}
	}

	private void selectPreviousRound() {
		// Round 1 is the lower bound; at round 1 a press does nothing.
		if (mCurrentSelectedRound > 1) {
			mCurrentSelectedRound--;
			refreshRoundControls();
		}
	}

	/**
	 * Replaces any round the user navigated to with the championship's current round.
	 */
	private void syncCurrentRound() {
		String mChampionship = CurrentChampionshipManager.getCurrentChampionship();
		mCurrentSelectedRound = ChampionshipDataManager.getInstance().getCurrentRound(mChampionship);
		mCurrentRoundByDate = ChampionshipDataManager.getInstance().getCurrentRound(mChampionship);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (inflater != null) {
			mContext = inflater.getContext();
		} else if (container != null) {
			mContext = container.getContext();
		}
		// Same reuse as a cached view: built once, otherwise detached from its previous parent
		// before being returned.
		if (mView == null) {
			Log.e("Fragment", "Fragment View CREATED!");
			mView = createMatchesView(inflater, container, savedInstanceState);
		} else {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}

		return mView;
	}

	/**
	 * Called when the simulator is reset or the championship changes: it re-seeds the round and
	 * reloads. The view must already exist, because refreshRound sets text on mCurrentRoundButton.
	 */
	public void refresh() {
		syncCurrentRound();
		refreshRoundControls();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After shutdown, already queued loads still run, but any later execute call throws
		// RejectedExecutionException, so refreshRound must not run once the fragment is destroyed.
		executorService.shutdown();
	}

}
