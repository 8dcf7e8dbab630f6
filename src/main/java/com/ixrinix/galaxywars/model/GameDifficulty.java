/*
 * Integer difficulty levels, stored in GameStartParameters.gameDifficulty.
 */
package com.ixrinix.galaxywars.model;

public class GameDifficulty {
	public static final int EASY = 0;
	public static final int NORMAL = 1;
	public static final int HARD = 2;
}
