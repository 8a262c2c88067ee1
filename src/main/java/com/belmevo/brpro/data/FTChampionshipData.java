/*
 * Groups the data loaded for one serie: its type plus lists of standings rows, rounds, games and
 * top scorers.
 */
package com.belmevo.brpro.data;

import androidx.annotation.Keep;

import com.belmevo.brpro.managers.data.FTDataManager;

import java.util.ArrayList;

@Keep
public class FTChampionshipData {
    public FTDataManager.SerieType    serie;
    public ArrayList<FTTeamClassification> classificationsArray;
    public ArrayList<FTRound> rounds;
    public ArrayList<FTGame> gamesArray;
    public ArrayList<FTTopScorerData> topScorersArray;
}
