/*
 * Keeps a process-wide, in-memory simulation of one championship's match scores and derives
 * standings from it. Four static caches share the state: cloned matches keyed by simulator
 * identifier, the recorded before and after scores per edited match, the base standings, and
 * per-team deltas. incrementGoals and decrementGoals mutate a cached match, record the change and
 * broadcast; getSimulatedStandings then rebuilds the team deltas from the recorded changes, adds
 * them to copies of the base rows, sorts and renumbers them. The caches are filled only while null
 * or empty and are not keyed by gameKeyVal, so they keep the first loaded championship until
 * resetSimulator clears them.
 */
package com.belmevo.brpro.managers.data;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.data.MatchDTO;
import com.belmevo.brpro.data.StandingsItemDTO;
import com.belmevo.brpro.ui.simulator.StandingsItem;
import com.belmevo.brpro.utils.AppUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public abstract class SimulatorManager {
    /**
     * Action of the local broadcast sent after each recorded match change; the intent carries no
     * extras.
     */
    public static String BROADCAST_ACTION_SIMULATOR_CLASSIFICATION_CHANGED = "BROADCAST_ACTION_SIMULATOR_CLASSIFICATION_CHANGED";

    /**
     * Keyed by simulator identifier; each entry pairs the score before the first edit with the
     * latest score.
     */
    private static HashMap<String, MatchChange> simulatorChangedMatches;
    /**
     * Per-team deltas keyed by team key, replaced with a fresh map on each
     * applyChangedMatchesToTeams call.
     */
    private static HashMap<String, StandingsItem> simulatorChangedTeams;
    private static HashMap<String, MatchDTO> simulatorDictMatches;
    private static ArrayList<StandingsItemDTO> simulatorOriginalStandings;

    /**
     * Rebuilds the team deltas by subtracting each change's original result and adding its updated
     * one. Example: original 1-0, updated 1-1 gives team1 pontos -2, vitorias -1, empates +1,
     * golsContra +1, saldoGols -1, and team2 pontos +1, derrotas -1, empates +1, golsPro +1,
     * saldoGols +1; jogos nets to zero for both.
     */
    private static void applyChangedMatchesToTeams(String gameKeyVal) {
        final HashMap<String, MatchChange> dic = simulatorChangedMatches;
        // A fresh map each time keeps deltas from piling up over repeated standings requests.
        simulatorChangedTeams = new HashMap<>();
        if (dic != null) {
            for (MatchChange obj : dic.values()) {
                if (obj != null && MatchChange.getOriginalGame(obj) != null && MatchChange.getUpdatedGame(obj) != null) {
                    final String team1Key = MatchChange.getOriginalGame(obj).team1Key;
                    final String team2Key = MatchChange.getOriginalGame(obj).team2Key;
                    final MatchDTO gameOriginal = MatchChange.getOriginalGame(obj);
                    final MatchDTO gameUpdated = MatchChange.getUpdatedGame(obj);
                    // A team can appear in several changed matches, so its delta item is created
                    // on first sight and then accumulated across them.
                    StandingsItem team1 = (StandingsItem) getChangedTeamsMap(gameKeyVal).get(team1Key);
                    if (team1 == null) {
                        team1 = new StandingsItem(team1Key);
                        getChangedTeamsMap(gameKeyVal).put(team1Key, team1);
                    }
                    StandingsItem team2 = (StandingsItem) getChangedTeamsMap(gameKeyVal).get(team2Key);
                    if (team2 == null) {
                        team2 = new StandingsItem(team2Key);
                        getChangedTeamsMap(gameKeyVal).put(team2Key, team2);
                    }

                    // A negative count marks an unplayed match, so a side is undone or applied
                    // only when both of its counts are non-negative.
                    final int team1GoalsOriginal = gameOriginal.team1Goals;
                    final int team2GoalsOriginal = gameOriginal.team2Goals;
                    final int team1GoalsUpdated = gameUpdated.team1Goals;
                    final int team2GoalsUpdated = gameUpdated.team2Goals;

                    // Undo the original result, then apply the updated one
                    if (team1GoalsOriginal >= 0 && team2GoalsOriginal >= 0) {
                        team1.jogos--;
                        team2.jogos--;
                        // A win is worth 3 points, a draw 1 to each team, a loss nothing.
                        if (team1GoalsOriginal > team2GoalsOriginal) {
                            team1.vitorias--;
                            team2.derrotas--;
                            team1.pontos -= 3;
                        } else if (team1GoalsOriginal == team2GoalsOriginal) {
                            team1.empates--;
                            team2.empates--;
                            team1.pontos--;
                            team2.pontos--;
                        } else {
                            team1.derrotas--;
                            team2.vitorias--;
                            team2.pontos -= 3;
                        }
                        team1.golsPro -= team1GoalsOriginal;
                        team2.golsPro -= team2GoalsOriginal;
                        team1.golsContra -= team2GoalsOriginal;
                        team2.golsContra -= team1GoalsOriginal;
                        team1.saldoGols -= team1GoalsOriginal - team2GoalsOriginal;
                        team2.saldoGols -= team2GoalsOriginal - team1GoalsOriginal;
                    }

                    // Example: an unplayed match (-1,-1) set to 0-0 skips the undo above and only
                    // adds a draw, giving jogos +1, empates +1 and pontos +1 to both teams.
                    if (team1GoalsUpdated >= 0 && team2GoalsUpdated >= 0) {
                        team1.jogos++;
                        team2.jogos++;
                        if (team1GoalsUpdated > team2GoalsUpdated) {
                            team1.vitorias++;
                            team2.derrotas++;
                            team1.pontos += 3;
                        } else if (team1GoalsUpdated == team2GoalsUpdated) {
                            team1.empates++;
                            team2.empates++;
                            team1.pontos++;
                            team2.pontos++;
                        } else {
                            team1.derrotas++;
                            team2.vitorias++;
                            team2.pontos += 3;
                        }
                        team1.golsPro += team1GoalsUpdated;
                        team2.golsPro += team2GoalsUpdated;
                        team1.golsContra += team2GoalsUpdated;
                        team2.golsContra += team1GoalsUpdated;
                        team1.saldoGols += team1GoalsUpdated - team2GoalsUpdated;
                        team2.saldoGols += team2GoalsUpdated - team1GoalsUpdated;
                    }

                    getChangedTeamsMap(gameKeyVal).put(team1Key, team1);
                    getChangedTeamsMap(gameKeyVal).put(team2Key, team2);
                }
            }
        }
    }

    /**
     * Drops all four caches, so every simulated edit is lost and the next read reloads matches and
     * standings from ChampionshipDataManager; gameKeyVal is not read.
     */
    public static void resetSimulator(String gameKeyVal) {
        simulatorChangedMatches = null;
        simulatorChangedTeams = null;
        simulatorDictMatches = null;
        simulatorOriginalStandings = null;
    }

    /**
     * Copies the match by a Gson JSON round trip, so the copy shares no objects with the input;
     * returns null for null input or when serialization throws.
     */
    public static MatchDTO cloneMatch(MatchDTO game) {
        if (game == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            String json = gson.toJson(game);
            return gson.fromJson(json, MatchDTO.class);
        } catch (Exception e) {
            Log.e("SimulatorManager", "Error cloning game object", e);
            return null;
        }
    }

    /**
     * Lowers one side's goals on the cached match; lowering a side that is already 0 marks the
     * whole match unplayed as (-1,-1). Example: 2-0 with isTeam1 false becomes (-1,-1), while 2-0
     * with isTeam1 true becomes 1-0.
     */
    public static void decrementGoals(String gameKeyVal, String gameUuidVal, Boolean isTeam1) {
        if (AppUtils.isEmpty(gameUuidVal)) {
            return;
        }
        final HashMap dic = getSimulatorMatches(gameKeyVal);
        if (dic != null) {
            final MatchDTO game = (MatchDTO) dic.get(gameUuidVal);
            // Snapshot taken before the mutation below; it becomes the change's original side.
            final MatchDTO originalGame = cloneMatch(game);
            if (game != null) {
                if ((game.team1Goals == 0 && isTeam1) || (game.team2Goals == 0 && !isTeam1)) {
                    game.team1Goals = -1;
                    game.team2Goals = -1;
                } else {
                    if (isTeam1) {
                        game.team1Goals--;
                    } else {
                        game.team2Goals--;
                    }
                }

                // The updated side is a copy too, so later edits to the live match leave this
                // recorded change as it was.
                MatchChange change = new MatchChange();
                MatchChange.setOriginalGame(change, originalGame);
                MatchChange.setUpdatedGame(change, cloneMatch(game));
                recordMatchChange(change, gameKeyVal);
            }
        }
        onMatchChangeDone(gameKeyVal);
    }

    /**
     * Lazily loads matches keyed by simulator identifier, where a duplicate identifier keeps the
     * last match. An empty map counts as unloaded and is fetched again. The returned MatchDTOs are
     * the live objects that the edit methods mutate: copies, so the championship data stays as
     * loaded.
     */
    public static HashMap getSimulatorMatches(String gameKeyVal) {
        if (simulatorDictMatches == null || simulatorDictMatches.isEmpty()) {
            final ArrayList matches = ChampionshipDataManager.getInstance().getMatches(gameKeyVal);
            simulatorDictMatches = new HashMap<>();
            if (matches != null) {
                for (Object obj : matches) {
                    final MatchDTO match = (MatchDTO) obj;
                    simulatorDictMatches.put(match.getSimulatorIdentifier(), cloneMatch(match));
                }
            }
        }
        // Also fills the base standings cache, so matches and standings are loaded together.
        getSimulatorStandings(gameKeyVal);
        return simulatorDictMatches;
    }

    /**
     * Returns the live cached match, so callers see the edits made by incrementGoals and
     * decrementGoals.
     */
    public static MatchDTO getMatch(String gameKeyVal, String gameUuidVal) {
        final HashMap dic = getSimulatorMatches(gameKeyVal);
        if (dic != null) {
            return (MatchDTO) dic.get(gameUuidVal);
        }
        return null;
    }

    /**
     * Reads the delta from the last rebuild; returns null for an empty key or before any rebuild,
     * and gameKeyVal is not used.
     */
    private static StandingsItem getChangedTeam(String teamVal, String gameKeyVal) {
        if (!AppUtils.isEmpty(teamVal) && simulatorChangedTeams != null) {
            return simulatorChangedTeams.get(teamVal);
        }
        return null;
    }

    /**
     * Adds a goal to one side of a played match; if either side is negative, the match becomes 0-0
     * instead. Example: (-1,-1) becomes 0-0 on the first call, then 1-0 on a second call with
     * isTeam1 true.
     */
    public static void incrementGoals(String gameKeyVal, String gameUuidVal, Boolean isTeam1) {
        if (AppUtils.isEmpty(gameUuidVal)) {
            return;
        }
        final HashMap dic = getSimulatorMatches(gameKeyVal);
        if (dic != null) {
            final MatchDTO game = (MatchDTO) dic.get(gameUuidVal);
            final MatchDTO originalGame = cloneMatch(game);
            if (game != null) {
                if (game.team1Goals >= 0 && game.team2Goals >= 0) {
                    if (isTeam1) {
                        game.team1Goals++;
                    } else {
                        game.team2Goals++;
                    }
                } else {
                    game.team1Goals = 0;
                    game.team2Goals = 0;
                }

                MatchChange change = new MatchChange();
                MatchChange.setOriginalGame(change, originalGame);
                MatchChange.setUpdatedGame(change, cloneMatch(game));
                recordMatchChange(change, gameKeyVal);
            }
        }
        onMatchChangeDone(gameKeyVal);
    }

    private static void onMatchChangeDone(String gameKeyVal) {
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process; nothing is sent
     * without an application context, and failures are logged, not thrown.
     */
    public static void sendClassificationChangedBroadcast() {
        try {
            if (BrProApplication.sAppContext != null) {
                final Intent intent = new Intent();
                intent.setAction(BROADCAST_ACTION_SIMULATOR_CLASSIFICATION_CHANGED);
                LocalBroadcastManager.getInstance(BrProApplication.sAppContext).sendBroadcast(intent);
            }
        } catch (Exception e) {
            Log.e("SimulatorManager", "Failed to send broadcast: " + e.getMessage());
        }
    }

    /**
     * Collects the cached matches whose round equals roundVal, then sorts them for display.
     */
    public static ArrayList getRoundMatches(int roundVal, String gameKeyVal) {
        final ArrayList result = new ArrayList<>();
        final HashMap dic = getSimulatorMatches(gameKeyVal);
        if (dic != null) {
            for (MatchDTO m : (Collection<MatchDTO>) dic.values()) {
                if (m.round == roundVal) {
                    result.add(m);
                }
            }
        }

        // A blank date sorts first, then unfinished matches before finished ones, each group by
        // date; two unfinished matches where either date equals Date(Long.MAX_VALUE) compare equal
        // and keep their HashMap iteration order.
        Collections.sort(result, new Comparator<MatchDTO>() {
            @Override
            public int compare(MatchDTO o1, MatchDTO o2) {
                if (AppUtils.isBlank(o1.matchDateString)) {
                    return -1;
                }
                if (AppUtils.isBlank(o2.matchDateString)) {
                    return 1;
                }
                if (o1.isGameStateFinalized() && !o2.isGameStateFinalized()) {
                    return 1;
                }
                if (!o1.isGameStateFinalized() && o2.isGameStateFinalized()) {
                    return -1;
                }
                if (o1.isGameStateFinalized() && o2.isGameStateFinalized()) {
                    return o1.getDateAsDate().compareTo(o2.getDateAsDate());
                }

                if (o1.getDateAsDate().equals(new Date(Long.MAX_VALUE)) || o2.getDateAsDate().equals(new Date(Long.MAX_VALUE))) {
                    return 0;
                }

                return o1.getDateAsDate().compareTo(o2.getDateAsDate());
            }
        });

        return result;
    }

    /**
     * Returns the cached base standings; a null or empty result is fetched again on the next call.
     */
    private static ArrayList getSimulatorStandings(String gameKeyVal) {
        if (simulatorOriginalStandings == null || simulatorOriginalStandings.isEmpty()) {
            simulatorOriginalStandings = ChampionshipDataManager.getInstance().getStandings(gameKeyVal);
        }
        return simulatorOriginalStandings;
    }

    private static HashMap getChangedTeamsMap(String gameKeyVal) {
        if (simulatorChangedTeams == null) {
            simulatorChangedTeams = new HashMap<>();
        }
        return simulatorChangedTeams;
    }

    /**
     * Rebuilds the deltas, then takes the rows returned by cloneThisClassification for each base
     * row with a non-empty team key, adds that team's delta, sorts and renumbers them. Returns
     * null when no base standings exist.
     */
    public static ArrayList getSimulatedStandings(String gameKeyVal) {
        applyChangedMatchesToTeams(gameKeyVal);
        final ArrayList rawStandings = getSimulatorStandings(gameKeyVal);
        final ArrayList allSimulatedStandings = new ArrayList<>();
        if (rawStandings == null) {
            return null;
        }

        for (Object o : rawStandings) {
            final StandingsItemDTO s = (StandingsItemDTO) o;
            if (s != null && !AppUtils.isEmpty(s.teamKey)) {
                final StandingsItem matchingChangedTeam = getChangedTeam(s.teamKey, gameKeyVal);
                if (matchingChangedTeam == null) {
                    allSimulatedStandings.add(s.cloneThisClassification());
                } else {
                    final StandingsItemDTO auxS = s.cloneThisClassification();
                    // Example: base points 10 with a delta of pontos -2 gives 8.
                    auxS.points += matchingChangedTeam.pontos;
                    auxS.matches += matchingChangedTeam.jogos;
                    auxS.victories += matchingChangedTeam.vitorias;
                    auxS.draws += matchingChangedTeam.empates;
                    auxS.defeats += matchingChangedTeam.derrotas;
                    auxS.goalsScored += matchingChangedTeam.golsPro;
                    auxS.goalsTaken += matchingChangedTeam.golsContra;
                    auxS.goalsDifference += matchingChangedTeam.saldoGols;
                    allSimulatedStandings.add(auxS);
                }
            }
        }

        // Orders by points, then wins, then goal difference, then goals scored, all descending,
        // and finally by team name ascending; a pair with a null row compares equal.
        Collections.sort(allSimulatedStandings, new Comparator<StandingsItemDTO>() {
            @Override
            public int compare(StandingsItemDTO t1, StandingsItemDTO t2) {
                if (t1 != null && t2 != null) {
                    if (t1.points > t2.points) {
                        return -1;
                    } else if (t1.points < t2.points) {
                        return 1;
                    } else {
                        if (t1.victories > t2.victories) {
                            return -1;
                        } else if (t1.victories < t2.victories) {
                            return 1;
                        } else {
                            if (t1.goalsDifference > t2.goalsDifference) {
                                return -1;
                            } else if (t1.goalsDifference < t2.goalsDifference) {
                                return 1;
                            } else {
                                if (t1.goalsScored > t2.goalsScored) {
                                    return -1;
                                } else if (t1.goalsScored < t2.goalsScored) {
                                    return 1;
                                } else {
                                    return t1.teamName.compareTo(t2.teamName);
                                }
                            }
                        }
                    }
                }
                return 0;
            }
        });

        // Positions are 1-based. positionsChanged is old position minus new only for teams with a
        // delta, e.g. from 5 to 3 gives 2; other rows get 0 even if they moved, and every row's
        // statusColor is set to "0".
        for (int i = 1; i <= allSimulatedStandings.size(); i++) {
            final StandingsItemDTO t = (StandingsItemDTO) allSimulatedStandings.get(i - 1);
            if (t != null) {
                final StandingsItem f = getChangedTeam(t.teamKey, gameKeyVal);
                if (f != null) {
                    t.positionsChanged = t.position - i;
                } else {
                    t.positionsChanged = 0;
                }
                t.position = i;
                t.statusColor = "0";
            }
        }
        return allSimulatedStandings;
    }

    /**
     * Merges a change into the recorded map: the first change for a match keeps its original side,
     * and later ones replace only the updated side. Example: 1-0 edited to 2-0 and then back to
     * 1-0 leaves both sides at 1-0, so the entry is removed below.
     */
    private static void recordMatchChange(MatchChange change, String gameKeyVal) {
        if (change != null && MatchChange.getOriginalGame(change) != null && MatchChange.getUpdatedGame(change) != null) {
            if (simulatorChangedMatches == null) {
                simulatorChangedMatches = new HashMap<>();
            }
            final HashMap<String, MatchChange> dic = simulatorChangedMatches;
            final String matchUuid = MatchChange.getOriginalGame(change).getSimulatorIdentifier();
            MatchChange existing = dic.get(matchUuid);

            if (existing == null) {
                dic.put(matchUuid, change);
            } else {
                MatchChange.setUpdatedGame(existing, MatchChange.getUpdatedGame(change));
                dic.put(matchUuid, existing);
            }

            // A match changed back to its original score is no longer a change
            existing = dic.get(matchUuid);
            if (existing != null && MatchChange.getOriginalGame(existing).team1Goals == MatchChange.getUpdatedGame(existing).team1Goals && MatchChange.getOriginalGame(existing).team2Goals == MatchChange.getUpdatedGame(existing).team2Goals) {
                dic.remove(matchUuid);
            }

            // Logs every pending change at error level on each call.
            for (MatchChange loggedChange : dic.values()) {
                Log.e("SimulatorUpdate", "ChangedFrom: " + MatchChange.getOriginalGame(loggedChange).printGameSimulatorStatus() + " to: " + MatchChange.getUpdatedGame(loggedChange).printGameSimulatorStatus());
            }

            // Sent after every valid change, including one that removed its entry.
            sendClassificationChangedBroadcast();
        }
    }

    /**
     * Holds a match's before and after snapshots; its static accessors take the instance and do
     * not check it for null.
     */
    private static class MatchChange {
        private MatchDTO originalGame;
        private MatchDTO updatedGame;

        static MatchDTO getOriginalGame(MatchChange change) {
            return change.originalGame;
        }

        static MatchDTO getUpdatedGame(MatchChange change) {
            return change.updatedGame;
        }

        static void setOriginalGame(MatchChange change, MatchDTO game) {
            change.originalGame = game;
        }

        static void setUpdatedGame(MatchChange change, MatchDTO game) {
            change.updatedGame = game;
        }
    }
}
