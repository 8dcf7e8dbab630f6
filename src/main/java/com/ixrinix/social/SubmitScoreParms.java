/*
 * Score as a number and as text, with its leaderboard id and description, for
 * submitLeaderboardScore.
 */
package com.ixrinix.social;

public class SubmitScoreParms {
	public String leaderboardId;
	public long scoreLng;
	public String scoreStr;
	public String scoreDesc;
}
