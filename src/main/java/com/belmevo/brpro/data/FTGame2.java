/*
 * Holds one match as public fields and derives display values from them. The integer state maps
 * onto GameState, whose values equal their ordinals, and feeds the localized status label. The
 * date string carries a three-character prefix before either a date or a date with time, and is
 * parsed into a Date that the formatting method turns into a weekday-and-month label.
 */
package com.belmevo.brpro.data;

import android.text.format.DateFormat;

import androidx.annotation.Keep;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.managers.data.FTDataManager;
import com.belmevo.brpro.managers.data.a_2;
import com.belmevo.brpro.managers.data.f_2;
import com.belmevo.brpro.utils.b_2;

import java.text.SimpleDateFormat;
import java.util.Date;

@Keep
public class FTGame2 {

	public enum GameState {

		GameStateUnknown (0),
		GameStateInterrupted (1),
		GameStateNotStarted (2),
		GameStateNotStartedButWithLineUp (3),
		GameStateDelayed (4),
		GameStateFirstHalf (5),
		GameStateInterval (6),
		GameStateSecondHalf (7),
		GameStateRunning (8),
		GameStateFinalized (9);

		private final int value;
		GameState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public int round;
    public String date;
    private Date dateAsDate;
    public int state;
    public Integer time;
	public int pointsTeam1;
	public int pointsTeam2;
	public int penaltisTeam1;
	public int penaltisTeam2;
	public FTTeam team1;
	public String team1Key;
	public String team1Name;
	public FTTeam team2;
	public String team2Key;
	public String team2Name;
	public String innerRound;
	public String placeName;
	public String odds;

    /**
     * Compares against the enum's value, so it works even if state holds an unknown code.
     */
    public Boolean isGameStateFinalized() {
    	return (state == GameState.GameStateFinalized.getValue());
    }

	public String dateWithoutYear() {
		if (date != null) {
			return (date.replace("/2025",""));
		}

		return null;
	}

    public String getGameStateAsString() {
    	String stateAsString = "";

    	// States 0, 2, 3 and any other code leave the label empty; labels are padded with one
    	// space on each side.
    	switch (state) {
			case 1:
				stateAsString = " "+BrProApplication.sAppContext.getString(R.string.game_state_interrupted)+" ";
				break;
			case 4:
				stateAsString = " "+BrProApplication.sAppContext.getString(R.string.game_state_delayed)+" ";
				break;
			case 5:
				stateAsString = " "+BrProApplication.sAppContext.getString(R.string.game_state_first_half)+" ";
				break;
			case 6:
				stateAsString = " "+BrProApplication.sAppContext.getString(R.string.game_state_interval)+" ";
				break;
			case 7:
				stateAsString = " "+BrProApplication.sAppContext.getString(R.string.game_state_second_half)+" ";
				break;
			case 8:
				stateAsString = " "+BrProApplication.sAppContext.getString(R.string.game_state_running)+" ";
				break;
			case 9:
				stateAsString = " "+BrProApplication.sAppContext.getString(R.string.game_state_finalized)+" ";
				break;
    	}

		// Unfinished games show their label only while FTDataManager.w().h0(f_2.a()) is at most
		// 180.
		if (isGameStateFinalized() || FTDataManager.w().h0(f_2.a()) <= 180L) {
			return stateAsString;
		}
    	return "";
    }

	public GameState getGameState() {
		// Indexes by position, which matches value because the constants run 0 to 9 in order; any
		// other state throws.
		return (GameState.values()[state]);
	}

	public Date getDateAsDate() {
		// Requires a non-null date; an empty or too-short string yields the far-future
		// Long.MAX_VALUE sentinel.
		if (date.isEmpty() || date.length()<3) {
			return new Date(Long.MAX_VALUE);
		}
		else if (date.length()<20) {
			// date only, without time, after a 3-character prefix
			String[] dateSplitted = date.substring(3,date.length()).replace(" ","").split("/");

			// The month is passed zero-based, so "15/01/2020" gives day 15, month 0, year 2020.
			return b_2.b(Integer.parseInt(dateSplitted[0]),Integer.parseInt(dateSplitted[1])-1,Integer.parseInt(dateSplitted[2]),false);
		}
		else {
			Date dateParsed;
			// Prefix plus "15/01/2020 - 17:00" is 21 characters, reaching this branch.
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
			try {
				/* example 15/01/2020 - 17:00 */
				dateParsed = format.parse(date.substring(3,date.length()));
			} catch (Exception e) {
				dateParsed =  new Date(Long.MAX_VALUE);
			}
			return dateParsed;
		}
	}

	public String getDateFormattedWithoutYear() {

		Date dateObj = getDateAsDate();

		// The sentinel means no usable date, so the raw string is shown instead.
		if (dateObj == null || dateObj.getTime() == Long.MAX_VALUE) {
			return date;
		}

		DateFormat df = new DateFormat();
		String dateString = (String) df.format("EEE, dd 'de' MMM", dateObj);

		// A time of exactly midnight is treated as no time and left out.
		if (dateObj.getMinutes() != 0 || dateObj.getHours() != 0) {
			dateString = (String) df.format("EEE, dd 'de' MMM - HH:mm", dateObj);
		}

		return (dateString);
	}

	/**
	 * Returns true in case the favorite team plays in this game
	 * Return false in all the other cases
	 * @return Boolean
	 */
	public Boolean hasFavoriteTeam() {
		String favoriteTeamId = a_2.a();

		// A null or empty favorite id never matches, even when a team key is empty.
		if (favoriteTeamId != null && !favoriteTeamId.isEmpty()) {
			if (favoriteTeamId.equals(team1Key) || favoriteTeamId.equals(team2Key)) {
				return (true);
			}
			else {
				return (false);
			}
		}
		else {
			return (false);
		}

	}


	public void setDateAsDate(Date dateAsDate) {
    	this.dateAsDate = dateAsDate;
	}

	public Boolean hasDate() {
		if (date.isEmpty() || date.length()<3) {
			return (false);
		} else {
			return (true);
		}
	}

	public String getSimulatorIdentifier() {
		// Round 3 with keys A and B gives "3-A-B".
		return(round+"-"+team1Key+"-"+team2Key);
	}

	public String printGameSimulatorStatus() {
		// team1 + score + team2
		return(team1Key+" "+pointsTeam1+" x "+pointsTeam2+" "+team2Key);
	}

}
