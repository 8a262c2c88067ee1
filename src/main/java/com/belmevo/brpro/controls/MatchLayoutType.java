package com.belmevo.brpro.controls;

/**
 * Where a match row is drawn: in the matches table or in the match details header.
 */
public enum MatchLayoutType {
    GAMES_TABLE,
    GAME_DETAIL
}
