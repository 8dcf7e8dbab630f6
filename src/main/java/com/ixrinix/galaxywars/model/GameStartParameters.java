/*
 * Options chosen before a game starts, defaulting to a custom normal-difficulty game; enemyRace is
 * playerRace+1, evaluated once at construction.
 */
package com.ixrinix.galaxywars.model;

public class GameStartParameters {
	public GameMode gameMode = GameMode.Custom;
	public int playerRace = 0;
	public int enemyRace = playerRace+1;
	public int gameDifficulty = GameDifficulty.NORMAL;
	public CampaignLevel selectedCampaignLevel = null;
	public boolean loadGame = false;
	public long multiplayerGameId = 0;
	public long multiplayerOpponentId = 0;
	public boolean isMyTurn = true;
}
