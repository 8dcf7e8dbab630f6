// Stand-in for Amazon GameCircle's LeaderboardsClient: keeps submitted scores and overlay requests locally.
package com.amazon.ags.api.leaderboards;

import java.util.HashMap;

public class LeaderboardsClient {

	// last score submitted per leaderboard id
	public HashMap<String, Long> scores = new HashMap<String, Long>();
	// leaderboard id of the last single-board overlay asked for
	public String shownLeaderboardId;
	public boolean leaderboardsOverlayShown = false;

	public void submitScore(String leaderboardId, long score) {
		scores.put(leaderboardId, score);
	}

	public void showLeaderboardOverlay(String leaderboardId) {
		shownLeaderboardId = leaderboardId;
	}

	public void showLeaderboardsOverlay() {
		leaderboardsOverlayShown = true;
	}
}
