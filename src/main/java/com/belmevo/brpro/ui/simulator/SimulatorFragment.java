/*
 * Hosts the simulator screen: a ViewPager with a matches page and a standings page, custom tab
 * labels, and a receiver for local broadcasts. Selecting the standings page refreshes its
 * standings. A classification-changed broadcast starts a shimmer on the standings tab label, and
 * selecting that tab stops it. Championship-changed and simulator-clear broadcasts reset the
 * simulator for the current championship and refresh both child fragments. The receiver is
 * registered in onResume and removed in onPause, so broadcasts are handled only while the fragment
 * is resumed; onDestroy resets the simulator once more.
 */
package com.belmevo.brpro.ui.simulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsTracker;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.managers.data.SimulatorManager;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.google.android.material.tabs.TabLayout;

public class SimulatorFragment extends Fragment {
	private TextView mGamesTabTextView;
	private TextView mClassificationTabTextView;
	private ShimmerFrameLayout mClassificationShimmerContainer;
	private Context mContext;
	private View mView;
	private SimulatorPagerAdapter mFragmentsAdapter;
	private BroadcastReceiver mBroadcastReceiver;
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	private Typeface mRegularTypeface;
	private Typeface mBoldTypeface;

	public SimulatorFragment() {}

	/** Listener que actualiza la fragment dependiendo de la tab que esté en primer plano **/
	private ViewPager.OnPageChangeListener fragmentPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// Refreshes the standings whenever position 1 comes into view, skipping the call if the
		// adapter has not yet built that fragment.
		@Override
		public void onPageSelected(int position) {
			if (position == SimulatorPagerAdapter.INDEX_SIMULATOR_CLASSIFICATION && mFragmentsAdapter != null
					&& mFragmentsAdapter.fragmentSimulatorClassification != null) {
				mFragmentsAdapter.fragmentSimulatorClassification.refreshStandings();
			}
		}
	};

	private void showShimmer() {
		if (mClassificationShimmerContainer != null) {
			mClassificationShimmerContainer.showShimmer(true);
		}
	}

	/**
	 * Uses the same LocalBroadcastManager the receiver was registered with; the
	 * IllegalArgumentException for a receiver that is not registered is swallowed, so repeated
	 * pauses are harmless.
	 */
	private void unregisterBroadcastReceiver() {
		if (mBroadcastReceiver != null && mContext != null) {
			try {
				LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
			} catch (IllegalArgumentException e) {
				// "broadcast already not registered"
			}
		}
	}

	/**
	 * setupWithViewPager builds one tab per pager page with titles from getPageTitle. Each default
	 * label is then replaced by a custom TextView: position 0 gets a plain bold label, and every
	 * other position gets a regular label wrapped in a ShimmerFrameLayout. The listener keeps the
	 * selected tab bold and the unselected one regular.
	 */
	private void setupTabs(View view, ViewPager viewPager) {
		// Retrieve the TabLayout defined in the ViewPager layout
		mTabLayout = view.findViewById(R.id.simulator_tab_layout);
		mTabLayout.setupWithViewPager(viewPager);

		for (int i = 0; i < mTabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = mTabLayout.getTabAt(i);
			if (tab == null) {
				continue;
			}
			if (i == 0) {
				mGamesTabTextView = new TextView(obtainContext());
				// Set as the custom view first because a TextView created in code has no layout
				// params until it has a parent, so getLayoutParams below would otherwise be null.
				tab.setCustomView(mGamesTabTextView);
				mGamesTabTextView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				mGamesTabTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				mGamesTabTextView.setText(tab.getText());
				mGamesTabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				mGamesTabTextView.setTypeface(mBoldTypeface);
				mGamesTabTextView.setTextColor(mTabLayout.getTabTextColors());
			} else {
				// Theme attributes are resolved to color resource ids here and turned into actual
				// colors in the builder below.
				int simulatorTabShimmerBaseColor = ThemeManager.resolveAttrResourceId(obtainContext(), R.attr.simulatorTabShimmerBaseColor);
				int simulatorTabShimmerHighlightColor = ThemeManager.resolveAttrResourceId(obtainContext(), R.attr.simulatorTabShimmerHighlightColor);

				// One sweep lasts 1200 ms, with the base color at 60% alpha and the highlight at
				// full alpha.
				Shimmer shimmer = new Shimmer.ColorHighlightBuilder()
						.setBaseColor(ContextCompat.getColor(obtainContext(), simulatorTabShimmerBaseColor))
						.setHighlightColor(ContextCompat.getColor(obtainContext(), simulatorTabShimmerHighlightColor))
						.setDuration(1200)
						.setIntensity(0.9f)
						.setDropoff(0.9f)
						.setBaseAlpha(0.6f)
						.setHighlightAlpha(1.0f)
						.build();

				mClassificationTabTextView = new TextView(obtainContext());
				mClassificationShimmerContainer = new ShimmerFrameLayout(obtainContext());
				mClassificationShimmerContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				// Added to the container before its layout params are changed below, for the same
				// reason as the first tab's label.
				mClassificationShimmerContainer.addView(mClassificationTabTextView);
				mClassificationShimmerContainer.setShimmer(shimmer);
				// Starts hidden; it shows only after a classification-changed broadcast reaches
				// showShimmer.
				mClassificationShimmerContainer.hideShimmer();
				mClassificationTabTextView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				mClassificationTabTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				mClassificationTabTextView.setText(tab.getText());
				mClassificationTabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

				tab.setCustomView(mClassificationShimmerContainer);
				mClassificationTabTextView.setTypeface(mRegularTypeface);
				mClassificationTabTextView.setTextColor(mTabLayout.getTabTextColors());
			}
		}

		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
				if (tab.getPosition() == 0) {
					mGamesTabTextView.setTextColor(mTabLayout.getTabTextColors());
					mGamesTabTextView.setTypeface(mBoldTypeface);
				} else {
					mClassificationTabTextView.setTextColor(mTabLayout.getTabTextColors());
					mClassificationTabTextView.setTypeface(mBoldTypeface);
					// Opening the standings tab stops the shimmer that announced changed
					// standings.
					hideShimmer();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				if (tab.getPosition() == 0) {
					mGamesTabTextView.setTypeface(mRegularTypeface);
				} else {
					mClassificationTabTextView.setTypeface(mRegularTypeface);
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

	}

	private View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_simulator, container, false);

		mRegularTypeface = ResourcesCompat.getFont(obtainContext(), R.font.rajdhani_medium);
		mBoldTypeface = ResourcesCompat.getFont(obtainContext(), R.font.rajdhani_semibold);

		mViewPager = view.findViewById(R.id.pager);
		// With only two pages, a limit of 2 keeps both child fragments alive while the pager is
		// shown.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.addOnPageChangeListener(fragmentPageChangeListener);
		// The adapter gets the championship key read at creation time; the child fragments read
		// the current championship again on every refresh.
		mFragmentsAdapter = new SimulatorPagerAdapter(getChildFragmentManager(), obtainContext(), CurrentChampionshipManager.getCurrentChampionship());
		mViewPager.setAdapter(mFragmentsAdapter);
		setupTabs(view, mViewPager);

		AnalyticsTracker.getInstance().logFragmentNavigation("FragmentSimulator");

		return view;
	}

	private void hideShimmer() {
		if (mClassificationShimmerContainer != null) {
			mClassificationShimmerContainer.hideShimmer();
		}
	}

	// Falls back to the application context when none has been cached yet
	private Context obtainContext() {
		if (mContext == null) {
			mContext = BrProApplication.sAppContext;
		}
		return mContext;
	}

	/**
	 * Does nothing while mContext is null; obtainContext fills it during view creation. A new
	 * receiver object is built on every resume, so the field holds the one most recently
	 * registered.
	 */
	private void registerBroadcastReceiver() {
		if (mContext != null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction() != null) {
						// Both actions take the same path: reset the simulator data first, so the
						// matches and standings refreshed next read the cleared state, then hide
						// the shimmer.
						if (intent.getAction().equals("BROADCAST_CHAMPIONSHIP_CHANGED") || intent.getAction().equals(
						        "NOTIFICATION_SIMULATOR_CLEAR")) {
							// Trigger actual reset logic in the manager
							SimulatorManager.resetSimulator(CurrentChampionshipManager.getCurrentChampionship());

							// Get the fragment for each tab and update it
							MatchesFragment gamesFragment = (MatchesFragment) mFragmentsAdapter.getItem(0);
							// getItem returns the fragment the adapter keeps for position 0,
							// creating it if none exists yet.
							if (gamesFragment != null) {
								gamesFragment.refresh();
							}

							ClassificationFragment classificationFragment = (ClassificationFragment) mFragmentsAdapter.getItem(1);
							if (classificationFragment != null) {
								classificationFragment.refreshStandings();
							}

							hideShimmer();
						} else if (intent.getAction().equals(SimulatorManager.BROADCAST_ACTION_SIMULATOR_CLASSIFICATION_CHANGED)) {
							// Only the tab label reacts here; the standings list itself is
							// refreshed when its page is selected.
							showShimmer();
						}
					}
				}
			};

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("NOTIFICATION_SIMULATOR_CLEAR");
			intentFilter.addAction("BROADCAST_CHAMPIONSHIP_CHANGED");
			intentFilter.addAction(SimulatorManager.BROADCAST_ACTION_SIMULATOR_CLASSIFICATION_CHANGED);

			LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, intentFilter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = createView(inflater, container, savedInstanceState);
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("Simulator", "SimulatorFragment onDestroy");
		// Simulated results for the current championship are discarded whenever this screen is
		// destroyed.
		SimulatorManager.resetSimulator(CurrentChampionshipManager.getCurrentChampionship());
	}

	@Override
	public void onPause() {
		// Unregistered on every pause, so a broadcast sent while the screen is in the background
		// is not handled.
		unregisterBroadcastReceiver();
		super.onPause();
	}

	@Override
	public void onResume() {
		registerBroadcastReceiver();
		super.onResume();
	}

}
