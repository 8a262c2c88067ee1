/*
 * Bundles one competition's data, the serie value from FTDataManager with its games, rounds,
 * classification rows and top scorers, as plain public fields kept intact for shrinking.
 */
package com.belmevo.brpro.data;

import androidx.annotation.Keep;

import com.belmevo.brpro.managers.data.FTDataManager;

import java.util.ArrayList;

@Keep
public class FTFullApplicationData {
    public FTDataManager.e_2 serie;
    public ArrayList<FTGame> gamesArray;
    public ArrayList<FTRound> rounds;
    public ArrayList<FTTeamClassification> classificationsArray;
    public ArrayList<FTTopScorerData> topScorersArray;
}
