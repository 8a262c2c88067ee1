/*
 * Supplies the simulator pager with two pages, matches at position 0 and standings at position 1,
 * plus their titles from string resources. Each fragment is created on its first getItem call and
 * kept in a public field, so later calls and the host fragment get the same instance. Any other
 * position yields a null fragment and an empty title.
 */
package com.belmevo.brpro.ui.simulator;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belmevo.brpro.R;

public class SimulatorPagerAdapter extends FragmentStatePagerAdapter {

	/** Tab positions **/
	final public static int INDEX_SIMULATOR_GAMES = 0;
	final public static int INDEX_SIMULATOR_CLASSIFICATION = 1;
	/**
	 * Set to 2 in the constructor, the same value getCount returns.
	 */
	public final int NUMBER_OF_SIMULATOR_FRAGMENTS;
	private String championshipKey;
	public MatchesFragment fragmentSimulatorGames;
	public ClassificationFragment fragmentSimulatorClassification;

	/**
	 * Used only to look up the tab titles.
	 */
	private Context context;

	public SimulatorPagerAdapter(FragmentManager fm, Context context, String championshipKey) {
		super(fm);
		NUMBER_OF_SIMULATOR_FRAGMENTS = 2;
		this.context = context;
		this.championshipKey = championshipKey;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case INDEX_SIMULATOR_GAMES:
				// Lazily created and cached, so repeated getItem calls for this position return
				// one instance.
				if (fragmentSimulatorGames == null) {
					fragmentSimulatorGames = new MatchesFragment();
				}
				return fragmentSimulatorGames;
			case INDEX_SIMULATOR_CLASSIFICATION:
				if (fragmentSimulatorClassification == null) {
					fragmentSimulatorClassification = new ClassificationFragment();
				}
				return fragmentSimulatorClassification;
			default:
				return null;
		}

	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
			case INDEX_SIMULATOR_GAMES:
				return context.getString(R.string.simulator_tab_games);
			case INDEX_SIMULATOR_CLASSIFICATION:
				return context.getString(R.string.simulator_tab_classification);
			default:
				return "";
		}
	}

}
