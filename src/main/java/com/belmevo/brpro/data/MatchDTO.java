/*
 * Gson-mapped match record that also derives display values from its raw fields. The integer
 * matchState is turned into the MatchState enum by position, and that enum drives the localized
 * status text, while the in-play highlight check compares the raw code directly. The status text
 * also depends on how long ago the current championship's data was updated. The date string, not
 * the epoch field, is parsed into a Date, with Date(Long.MAX_VALUE) marking a missing or
 * unreadable date, and getDateFormattedWithoutYear falls back to the raw string in that case.
 * Identifier strings are built from the round and team keys.
 */
package com.belmevo.brpro.data;

import android.text.format.DateFormat;

import androidx.annotation.Keep;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.fullgame.TransmissionDTO;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.managers.data.FavoriteTeamManager;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.DateHelper;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@Keep
public class MatchDTO
{
	/**
	 * Each constant's value equals its ordinal, 0 to 17. getGameState indexes values() by the raw
	 * matchState, so a new constant must be appended with the next value, or every later code maps
	 * to the wrong state.
	 */
	public enum MatchState
	{
		MatchStateUnknown(0),
		MatchStateInterrupted(1),
		MatchStateNotStarted(2),
		MatchStateNotStartedButWithLineUp(3),
		MatchStateDelayed(4),
		MatchStateFirstHalf(5),
		MatchStateFirstInterval(6),
		MatchStateSecondHalf(7),
		MatchStateRunning(8),
		MatchStateFinalized(9),
		MatchStateSecondInterval(10),
		MatchStateThirdInterval(11),
		MatchStateExtraTimeFirstHalf(12),
		MatchStateExtraTimeSecondHalf(13),
		MatchStateExtraTimePenalties(14),
		MatchStateCanceled(15),
		MatchStatePostponed(16),
		MatchStateMatchOvertimeGeneric(17);

		private final int __value;
		private MatchState(int _value) 
		{
			this.__value = _value; 
		}
		public int getValue() 
		{
			return __value; 
		}
	};

	@SerializedName("chk")
	public String championshipKey;

	@SerializedName("r")
	public int round;

	@SerializedName("rs")
	public String roundString;

	@SerializedName("n1")
	public String team1Name;

	@SerializedName("n2")
	public String team2Name;

	@SerializedName("g1")
	public int team1Goals;

	@SerializedName("g2")
	public int team2Goals;

	@SerializedName("p1")
	public int team1Penalties;

	@SerializedName("p2")
	public int team2Penalties;

	@SerializedName("dt")
	public String matchDateString;

	@SerializedName("sn")
	public String stadiumName;

	@SerializedName("k1")
	public String team1Key;

	@SerializedName("k2")
	public String team2Key;

	@SerializedName("od")
	public String odds;

	@SerializedName("mi")
	public long matchDateEpochMilliseconds;

	/**
	 * Raw state code from the feed; values below 0 or above 17 read as MatchStateUnknown through
	 * getGameState.
	 */
	@SerializedName("st")
	public int matchState;

	@SerializedName("odE")
	public int oddsCardEnabled;

	@SerializedName("gE")
	public int goalsCardEnabled;

	@SerializedName("shE")
	public int shareButtonEnabled;

	@SerializedName("sE")
	public int substitutionsCardEnabled;

	@SerializedName("cE")
	public int cardsCardEnabled;

	@SerializedName("cpE")
	public int comparativeCardEnabled;

	@SerializedName("dtE")
	public int matchDetailsCardEnabled;

	@SerializedName("pE")
	public int penaltiesCardEnabled;

	@SerializedName("lc")
	public int hasLiveComments;

	@SerializedName("ss")
	public int hasStatistics;

	@SerializedName("ln")
	public int hasLineup;

	@SerializedName("rfE")
	public int refereeCardEnabled;

	@SerializedName("urc")
	public int unconsideredForRoundCalculations;	

	@SerializedName("odTp")
	public int hasOddsTips;	

	@SerializedName("so")
	public int hasSocialFeed;	

	@SerializedName("hiE")
	public int highlightsCardEnabled;	

	@SerializedName("rx")
	public String customInnerRoundAlias;	

	/**
	 * Boxed, so it stays null when the key is absent, whereas the int fields default to 0.
	 */
	@SerializedName("rxo")
	public Integer customInnerRoundOrder;	

	@SerializedName("tx")
	public List<TransmissionDTO> transmissions;	

	@SerializedName("hl")
	public List<HighlightDTO> highlights;	

	//Util

	public boolean shouldConsiderThisMatchWhenCalculatingRounds()
	{
		// Only a positive urc value excludes the match, so a missing key, read as 0, keeps it in
		// round calculations.
		return (this.unconsideredForRoundCalculations <= 0);
	}

	public String getSimulatorIdentifier()
	{
		// Round 5 with keys A and B gives "5-A-B"; unlike getGameIdentifier, it has no
		// championship key.
		return round + "-" + team1Key + "-" + team2Key;
	}

	public String getGameIdentifier()
	{
		// Gives "chk#5#A#B" for championship key chk, round 5 and keys A and B; a null field
		// appears as the text "null".
		return championshipKey + "#" + round + "#" + team1Key + "#" + team2Key;
	}

	public String printGameSimulatorStatus()
	{
		// Gives "A 2 x 1 B" for team keys A and B with a 2 to 1 score.
		return team1Key + " " + team1Goals + " x " + team2Goals + " " + team2Key;
	}

	public Boolean hasDate()
	{
		// Uses the same rule as getDateAsDate: null, empty or fewer than three characters counts
		// as no date.
		if (this.matchDateString == null || this.matchDateString.isEmpty() || (this.matchDateString.length() < 3))
			return false;

		return true;
	}

	public Boolean hasFavoriteTeam()
	{
		// A null or empty favorite returns false before any comparison, so a match never counts as
		// having a favorite team when none is set.
		final String favoriteTeam = FavoriteTeamManager.getCurrentFavoriteTeam();
		if (favoriteTeam == null || favoriteTeam.isEmpty())
			return false;

		if (favoriteTeam.equals(this.team1Key) || favoriteTeam.equals(this.team2Key))
		{
			return true;
		}

		return false;
	}

	public String getGameStateAsString()
	{
		// MatchStateUnknown has no case, so it leaves the status empty, and the padding below is
		// skipped.
		String status = "";
		switch (getGameState())
		{
			case MatchStateFirstHalf:
				status = BrProApplication.sAppContext.getString(R.string.game_state_first_half);
				break;

			case MatchStateExtraTimeFirstHalf:
				status = BrProApplication.sAppContext.getString(R.string.game_state_extra_time_first_half);
				break;

			case MatchStateExtraTimePenalties:
				status = BrProApplication.sAppContext.getString(R.string.game_state_extra_time_penalties);
				break;

			case MatchStateExtraTimeSecondHalf:
				status = BrProApplication.sAppContext.getString(R.string.game_state_extra_time_second_half);
				break;

			case MatchStateFinalized:
				status = BrProApplication.sAppContext.getString(R.string.game_state_finalized);
				break;

			case MatchStateFirstInterval:
				status = BrProApplication.sAppContext.getString(R.string.game_state_interval);
				break;

			case MatchStateNotStarted:
				status = BrProApplication.sAppContext.getString(R.string.game_state_not_started);
				break;

			case MatchStateNotStartedButWithLineUp:
				status = BrProApplication.sAppContext.getString(R.string.game_state_not_started_but_with_lineup);
				break;

			case MatchStateSecondHalf:
				status = BrProApplication.sAppContext.getString(R.string.game_state_second_half);
				break;

			case MatchStateSecondInterval:
				status = BrProApplication.sAppContext.getString(R.string.game_state_second_interval);
				break;

			case MatchStateInterrupted:
				status = BrProApplication.sAppContext.getString(R.string.game_state_interrupted);
				break;

			case MatchStateCanceled:
				status = BrProApplication.sAppContext.getString(R.string.game_state_canceled);
				break;

			case MatchStateDelayed:
				status = BrProApplication.sAppContext.getString(R.string.game_state_delayed);
				break;

			case MatchStateRunning:
				status = BrProApplication.sAppContext.getString(R.string.game_state_running);
				break;

			case MatchStateThirdInterval:
				status = BrProApplication.sAppContext.getString(R.string.game_state_third_interval);
				break;

			case MatchStatePostponed:
				status = BrProApplication.sAppContext.getString(R.string.game_state_postponed);
				break;

			case MatchStateMatchOvertimeGeneric:
				status = BrProApplication.sAppContext.getString(R.string.game_state_overtime_generic);
				break;
		}

		if (!status.isEmpty())
			status = " " + status + " ";

		// Every non-finalized state, including not started, is blanked once the current
		// championship's data is more than 180 seconds old, e.g. 200 seconds gives "".
		if (!isGameStateFinalized())
		{
			long timeToIgnore = 180L;
			long secondsSinceUpdate = ChampionshipDataManager.getInstance().getSecondsSinceUpdate(CurrentChampionshipManager.getCurrentChampionship());
			if (secondsSinceUpdate > timeToIgnore)
			{
				status = "";
			}
		}

		return status;
	}

	public MatchState getGameState() 
	{
		// Relies on ordinal equal to value: code 9 gives values()[9], MatchStateFinalized, while
		// 18 or -1 give MatchStateUnknown.
		MatchState[] values = MatchState.values();

		if (this.matchState>=0 && this.matchState<values.length)
		{
			return values[this.matchState];
		}
		else
		{
			return MatchState.MatchStateUnknown;
		}
	}

	public Boolean isGameStateFinalized()
	{
		// Compares the raw code with 9, so an out-of-range code is never finalized.
		return (this.matchState == MatchState.MatchStateFinalized.getValue());  
	}

	public Boolean shouldHighlightGameState()
	{
		// True for the ten in-play codes, halves, intervals, extra time, penalties, generic
		// overtime and running; false for unknown, interrupted, both not-started states, delayed,
		// finalized, canceled, postponed and any out-of-range code.
		if ((this.matchState == MatchState.MatchStateFirstHalf.getValue()) || 
			(this.matchState == MatchState.MatchStateFirstInterval.getValue()) || 
			(this.matchState == MatchState.MatchStateSecondHalf.getValue()) || 
			(this.matchState == MatchState.MatchStateSecondInterval.getValue()) || 
			(this.matchState == MatchState.MatchStateThirdInterval.getValue()) ||
			(this.matchState == MatchState.MatchStateExtraTimeFirstHalf.getValue()) || 
			(this.matchState == MatchState.MatchStateExtraTimeSecondHalf.getValue()) || 
			(this.matchState == MatchState.MatchStateExtraTimePenalties.getValue()) ||
			(this.matchState == MatchState.MatchStateMatchOvertimeGeneric.getValue()) ||
			(this.matchState == MatchState.MatchStateRunning.getValue()))
		{
			return true;  
		}

		return false;
	}	

	public String getDateFormattedWithoutYear()
	{
		final Date date = getDateAsDate();

		// getDateAsDate never returns null; Long.MAX_VALUE marks an unparsable date, in which case
		// the raw string, possibly null, is returned.
		if (date == null || date.getTime() == Long.MAX_VALUE)
			return matchDateString;

		DateFormat format = new DateFormat();
		// A time of exactly 00:00 is taken as no time, so only weekday, day and month are shown;
		// 'de' is a quoted literal placed between day and month.
		if ((date.getMinutes()==0) && (date.getHours()==0))		
			return (String) format.format("EEE, dd 'de' MMM", date);
		else
			return (String) format.format("EEE, dd 'de' MMM - HH:mm", date);
	}

	public String dateWithoutYear()
	{
		// Null is returned as it is.
		if (this.matchDateString == null)
			return this.matchDateString;
		// Strips only "/" followed by the current year, so with current year Y, "dd/MM/Y - HH:mm"
		// becomes "dd/MM - HH:mm", and other years stay in the string.
		return this.matchDateString.replace("/" + AppConfigManager.getInstance().getCurrentYear(), "");
	}	

	public Date getDateAsDate()
	{
		try
		{
			// Bad input yields Date(Long.MAX_VALUE), which compares after every real date.
			if (this.matchDateString == null || this.matchDateString.isEmpty() || this.matchDateString.length() < 3)
			{
				return (new Date(Long.MAX_VALUE));
			}

			// Skips any leading non-digit prefix, so parsing starts at the first digit.
			int i = 0;
			for (i = 0; i < this.matchDateString.length(); i++)
			{
				char c = this.matchDateString.charAt(i);
				if (Character.isDigit(c))
					break;
			}

			// No digit found
			if (i == this.matchDateString.length())
			{
				return (new Date(Long.MAX_VALUE));
			}

			// Removing spaces turns "dd/MM/yyyy - HH:mm" into "dd/MM/yyyy-HH:mm", the pattern used
			// below.
			final String dateString = this.matchDateString.substring(i).replace(" ", "");

			// A hyphen marks a time part; SimpleDateFormat parses it in the device's default time
			// zone.
			if (dateString.contains("-"))
			{
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy-HH:mm");		
				return sdf.parse(dateString);
			}
			else
			{
				// The date-only form is split into day, month and year; fewer than three parts
				// gives the marker date, and any extra parts are ignored.
				final String[] split = dateString.split("/");
				if (split.length < 3)
					return (new Date(Long.MAX_VALUE));				

				// The month is shifted down by one before the call, so "05/07/yyyy" passes 5, 6
				// and the year.
				return DateHelper.createDate(Integer.parseInt(split[0]), Integer.parseInt(split[1])-1, Integer.parseInt(split[2]), false);
			}
		}
		catch (Exception e)
		{
			// Any failure, such as a non-numeric part or a ParseException, gives the same marker
			// date instead of an exception.
			return (new Date(Long.MAX_VALUE));
		}		
	}

	public Boolean fastCheckEmptyOddsNumbers()
	{
		// Returns false only when odds has exactly three '#'; null, blank text or any other count,
		// e.g. "a#b", give true.
		if (hasThreeHashes(this.odds))
		{
			return false;
		}

		return true;
	}

	private boolean hasThreeHashes(String text) 
	{
		if (AppUtils.isBlank(text))
			return false;
		
		// Counts '#' as the length lost by removing them, e.g. "a#b#c#d" has 7 characters and 4
		// after removal, so 3.
		int numberOfHashes = text.length() - text.replace("#", "").length();
		return (numberOfHashes == 3);
	}

}
