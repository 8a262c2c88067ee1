/*
 * Shows one game's details: onCreate reads the game from a JSON intent extra, fills the header
 * views with names, scores, date, place and flags, and hands any cached details to the pager
 * fragments. Adding the options menu starts a refresh. GamesManager reloads the game list into
 * onGamesLoaded, which re-matches the game and then requests its details. GameDetailsManager
 * answers in onRefreshFinished, which updates the fragments. isRefreshingData is shared by
 * refreshData and onRefreshFinished, and lets only one such chain run at a time. Ads are shown,
 * hidden or resumed in onResume and paused and destroyed with the activity.
 */
package com.belmevo.brpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevo.brpro.adapters.GameDetailsPagerAdapter;
import com.belmevo.brpro.data.CompetitionConfig;
import com.belmevo.brpro.data.Game;
import com.belmevo.brpro.data.GamesListener;
import com.belmevo.brpro.data.GamesManager;
import com.belmevo.brpro.data.GamesResponse;
import com.belmevo.brpro.data.details.GameDetails;
import com.belmevo.brpro.data.details.GameDetailsListener;
import com.belmevo.brpro.data.details.GameDetailsManager;
import com.belmevo.brpro.navigation.ScreenTracker;
import com.belmevo.brpro.purchase.PurchaseStatus;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.PreferencesUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GameDetailsActivity extends AppCompatActivity implements GameDetailsListener, GamesListener {


	/**
	 * Used both when the refresh item is added and to match it in onOptionsItemSelected, so the
	 * two must stay the same value.
	 */
	private final int refreshOptionsMenuId = 871987317;
	public static final String GAME_DETAILS_EXTRA = "GAME_DETAILS_EXTRA";
	/**
	 * Preference key that keeps the swipe hint toast from showing again once it has been shown.
	 */
	private static final String TUTORIAL_SWIPE_SHOWED = "TUTORIAL_SWIPE_SHOWED";
	private Typeface customTypeface;
	private AdView adView;
	private MenuItem refreshItem;

	/**
	 * Set in refreshData and cleared only in onRefreshFinished, so a second refresh request made
	 * while one is running is dropped.
	 */
	private Boolean isRefreshingData = false;

	private DisplayImageOptions options;
	private TextView gamedate;

	private ImageView team1Flag;
	private ImageView team2Flag;
	private TextView team1Name;
	private TextView team2Name;
	private TextView team1Goals;
	private TextView team2Goals;

	GameDetailsPagerAdapter fragmentsAdapter;

	ViewPager mViewPager;
	/**
	 * Parsed from the intent in onCreate and replaced in onGamesLoaded when a game with the same
	 * team keys and round is found.
	 */
	private Game currentGame;



	/**
	 * Does nothing when no game is set, so callers may call it before parsing has succeeded.
	 */
	private void updateGameViews() {
		if (currentGame == null) {
			return;
		}

		// Falls back to the HTML name when the plain team name is null or empty.
		String team1NameStr = (currentGame.team1.name==null||currentGame.team1.name.isEmpty())?currentGame.team1HtmlName:currentGame.team1.name;
		String team2NameStr = (currentGame.team2.name==null||currentGame.team2.name.isEmpty())?currentGame.team2HtmlName:currentGame.team2.name;

		team1Name.setText(team1NameStr);
		team2Name.setText(team2NameStr);

		// A negative score leaves the goal text as it was, so only a value of zero or more is
		// written.
		if (currentGame.pointsTeam1 >= 0) {
			team1Goals.setText(currentGame.pointsTeam1+"");
		}

		if (currentGame.pointsTeam2 >= 0) {
			team2Goals.setText(currentGame.pointsTeam2+"");
		}

		String placeName = (currentGame.placeName==null||currentGame.placeName.isEmpty())?BrProApplication.appContext.getString(R.string.unknown_place):currentGame.placeName;
		String dateToDisplay = currentGame.date;
		if (dateToDisplay != null && dateToDisplay.length()>0) {
			// Removes a fixed suffix from the date text; the result becomes e.g. "12/06 (Place)",
			// or "null (Place)" when the date is null.
			dateToDisplay = dateToDisplay.replace("/2016","");
		}
		String gamedateContent = dateToDisplay + " (" + placeName + ")";
		gamedate.setText(gamedateContent);

		team1Name.setTypeface(customTypeface);
		team2Name.setTypeface(customTypeface);
		team1Goals.setTypeface(customTypeface);
		team2Goals.setTypeface(customTypeface);
		gamedate.setTypeface(customTypeface);

		// Resets both flags to the generic image first, so a team with no key still shows a
		// placeholder instead of an older image.
		team1Flag.setImageResource(R.drawable.genericteam);
		team2Flag.setImageResource(R.drawable.genericteam);

		if (currentGame.team1Key != null && !currentGame.team1Key.isEmpty()){
			// The image URL is built from the lowercased team key; the loader options show the
			// generic image on empty URL or on failure.
			String imgUrl1 = "https://static.example/resources/android/"+currentGame.team1Key.toLowerCase()+".png";
			ImageLoader.getInstance().displayImage(imgUrl1, team1Flag, options);
		}
		if (currentGame.team2Key != null && !currentGame.team2Key.isEmpty()) {
			String imgUrl2 = "https://static.example/resources/android/" + currentGame.team2Key.toLowerCase() + ".png";
			ImageLoader.getInstance().displayImage(imgUrl2, team2Flag, options);
		}
	}

	/**
	 * Either fragment may still be null if the pager has not created it yet, and such a fragment
	 * is skipped.
	 */
	private void notifyFragments(GameDetails response) {
		// notify fragments
		if (fragmentsAdapter != null) {
			if (fragmentsAdapter.fragmentPlayers != null) {
				fragmentsAdapter.fragmentPlayers.updateGameDetails(response);
			}

			if (fragmentsAdapter.fragmentMoreInfo != null) {
				fragmentsAdapter.fragmentMoreInfo.updateGameDetails(response);
			}
		}
	}


	final void refreshData() {
		if (this.isRefreshingData.booleanValue()) {
			return;
		}
		this.isRefreshingData = true;

		// With no menu item yet, the spinner step is skipped but the reload still starts.
		if (this.refreshItem != null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			ImageView iv = (ImageView)inflater.inflate(R.layout.image_refresh, null);

			Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);
			// Spins without end until onRefreshFinished clears the action view.
			rotation.setRepeatCount(Animation.INFINITE);
			iv.startAnimation(rotation);

			this.refreshItem.setActionView(iv);
		}
		// Refresh
		GamesManager.getInstance(this).loadGames(this, this);
	}

	@Override
	public final void onRefreshFinished(GameDetails response, Boolean success) {
		// Clears the guard first, so a refresh can start again even if updating the views below
		// fails.
		this.isRefreshingData = false;
		this.notifyFragments(response);
		if (this.refreshItem != null) {
			if (this.refreshItem.getActionView() != null) {
				this.refreshItem.getActionView().clearAnimation();
			}
			this.refreshItem.setActionView(null);
		}
		// The message only reports success or failure; the fragments are notified in both cases
		// with whatever response arrived.
		if (success.booleanValue()) {
			AppUtils.showMessage(this, getString(R.string.data_udpated));
		}else{
			AppUtils.showMessage(this, getString(R.string.data_not_udpated));
		}
	}


	@Override
	public final void onGamesLoaded(GamesResponse gamesWrapper, Boolean success) {
		if (gamesWrapper != null) {
			if (gamesWrapper.gamesArray != null && gamesWrapper.gamesArray.size() > 0) {
				for (Game game : gamesWrapper.gamesArray) {
					// A game matches only on both team keys and the round; with no match
					// currentGame is kept and the views are redrawn from it.
					if (TextUtils.equals(game.team1Key, currentGame.team1Key) && TextUtils.equals(game.team2Key, currentGame.team2Key) && game.round==currentGame.round) {
						currentGame = game;
						break;
					}
				}
				this.updateGameViews();
			}

			if (fragmentsAdapter != null && fragmentsAdapter.fragmentCompare != null) {
				fragmentsAdapter.fragmentCompare.refresh();
			}
		}
		// Runs even when gamesWrapper is null, so the details request, and with it the reset of
		// the refresh guard, still follows a failed games load.
		GameDetailsManager.getInstance(this).loadGameDetails(this, CompetitionConfig.getCurrent(this), currentGame.round, currentGame.team1Key, currentGame.team2Key, this);
	}





	@Override
	public void onBackPressed() {
		// The screen tracker is told about the close before the activity finishes, as the home
		// button also does.
		ScreenTracker.getInstance().onScreenClosed();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_game_details);




		Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);

		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Clears the title and subtitle so only the game header is shown over the translucent
		// toolbar.
		toolbar.setTitle("");
		toolbar.setSubtitle("");
		//noinspection deprecation
		toolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_background_translucent));

		String gameDetailsExtra = getIntent().getStringExtra(GAME_DETAILS_EXTRA);
		try {
			Gson gson = new Gson();
			// A null or empty extra gives a null game, and malformed JSON throws; both end in
			// finish() before any view is set up.
			this.currentGame = gson.fromJson(gameDetailsExtra,Game.class);
			if (this.currentGame == null) {
				finish();
				return;
			} else {
				// Three events per opening: one for each team key and one for the pair joined by a
				// dash.
				if (BrProApplication.tracker != null) {
					BrProApplication.tracker.send(new HitBuilders.EventBuilder()
							.setCategory("GAME_DETAIL")
							.setAction("OPENED_GAME_DETAIL_TEAM")
							.setLabel(currentGame.team1Key)
							.build());
					BrProApplication.tracker.send(new HitBuilders.EventBuilder()
							.setCategory("GAME_DETAIL")
							.setAction("OPENED_GAME_DETAIL_TEAM")
							.setLabel(currentGame.team2Key)
							.build());
					BrProApplication.tracker.send(new HitBuilders.EventBuilder()
							.setCategory("GAME_DETAIL")
							.setAction("OPENED_GAME_DETAIL_UNIQUE")
							.setLabel(currentGame.team1Key +"-"+ currentGame.team2Key)
							.build());
				}
			}
		} catch (Exception ex) {
			finish();
			return;
		}



		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.genericteam)
				.showImageOnFail(R.drawable.genericteam)
				.showStubImage(R.drawable.genericteam)
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		this.customTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");

		this.team1Flag = (ImageView)findViewById(R.id.team1image);
		this.team2Flag = (ImageView)findViewById(R.id.team2image);
		this.team1Name = (TextView)findViewById(R.id.team1title);
		this.team2Name = (TextView)findViewById(R.id.team2title);
		this.team1Goals = (TextView)findViewById(R.id.team1goals);
		this.team2Goals = (TextView)findViewById(R.id.team2goals);
		this.gamedate = (TextView)findViewById(R.id.gamedate);

		this.updateGameViews();

		// The adapter gets the team keys, while the cached details found below go to the fragments
		// through notifyFragments.
		this.fragmentsAdapter = new GameDetailsPagerAdapter(getSupportFragmentManager(), this, currentGame.team1Key, currentGame.team2Key);
		this.mViewPager = (ViewPager) this.findViewById(R.id.pager);
		this.mViewPager.setAdapter(this.fragmentsAdapter);
		GameDetails gameDetails = GameDetailsManager.getInstance(this).getCachedGameDetails(CompetitionConfig.getCurrent(this), currentGame.round, currentGame.team1Key, currentGame.team2Key);
		this.notifyFragments(gameDetails);

		// Show Toast (Only one time ever, after that no show)
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Read from the default preferences, while the flag is written through PreferencesUtils
		// with the same key.
		boolean wasToasted = prefs.getBoolean(TUTORIAL_SWIPE_SHOWED, false);
		if (!wasToasted) {
			Toast toast = new Toast(this);
			View toastView = getLayoutInflater().inflate(R.layout.toast_custom_game_detail_swipe, (ViewGroup) findViewById(R.id.rootlayout));
			TextView toastText = (TextView) toastView.findViewById(R.id.toasttext);
			if (toastText != null) {
				toastText.setTypeface(customTypeface);
			}
			toast.setView(toastView);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
			PreferencesUtils.saveBoolean(this, TUTORIAL_SWIPE_SHOWED, true);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.refreshItem = menu.add(0, this.refreshOptionsMenuId, 1, "");
		refreshItem.setIcon(getResources().getDrawable(R.drawable.icon_refresh)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		// Each time the menu is created a refresh starts, which also makes the spinner appear on
		// the new item.
		this.refreshData();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()) {
			case android.R.id.home:
				ScreenTracker.getInstance().onScreenClosed();
				finish();
				break;

			case refreshOptionsMenuId:
				this.refreshData();
				break;

		}

		// Returns false for every item, including the ones handled here.
		return false;
	}


	@Override
	public void onResume() {
		super.onResume();

		// ads
		if (this.adView == null || PurchaseStatus.isAdFree()) {
			if (!PurchaseStatus.isAdFree()) {
				if (AppUtils.canShowAds(this)) {
					this.adView = (AdView) this.findViewById(R.id.adView);
					this.adView.setVisibility(View.VISIBLE);

					AdRequest adRequest = new AdRequest.Builder()
							.build();
					this.adView.loadAd(adRequest);
				} else {
					AdView adView = (AdView)this.findViewById(R.id.adView);
					adView.setVisibility(View.GONE);
				}
			}
			else{
				AdView adView = (AdView)this.findViewById(R.id.adView);
				adView.setVisibility(View.GONE);
			}
		} else {
			this.adView.resume();
		}

		ScreenTracker.getInstance().onScreenResumed();
		Handler h = new Handler();
		// Posted on every resume with a half-second delay, holding a reference to this activity.
		h.postDelayed(new GameDetailsDelayedTask(this), 500);
	}

	@Override
	public void onPause() {
		// The ad view may still be null when ads were never loaded, so pause and destroy are only
		// forwarded when it exists.
		if (this.adView != null) {
			this.adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (this.adView != null) {
			this.adView.destroy();
		}
		super.onDestroy();
	}
}
