/*
 * Holds the leaderboard id passed to an adapter's launchLeaderboard call.
 */
package com.ixrinix.social;

public class LeaderboardParms {
	public String leaderboardId;
	public LeaderboardParms(String lId){
		leaderboardId=lId;
	}
}
