// Stand-in for Amazon GameCircle's AmazonGamesClient: one local client per process, ready on the main thread after initialize.
package com.amazon.ags.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.overlay.PopUpLocation;

import java.util.EnumSet;

public class AmazonGamesClient {

	// the initialized client; null before initialize and after release
	public static AmazonGamesClient instance;

	public PopUpLocation popUpLocation;
	LeaderboardsClient leaderboardsClient = new LeaderboardsClient();

	public static void initialize(final Activity activity, final AmazonGamesCallback callback, final EnumSet<AmazonGamesFeature> features) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (activity == null) {
					callback.onServiceNotReady(AmazonGamesStatus.CANNOT_INITIALIZE);
					return;
				}
				if (instance == null)
					instance = new AmazonGamesClient();
				callback.onServiceReady(instance);
			}
		});
	}

	public static void release() {
		instance = null;
	}

	public void setPopUpLocation(PopUpLocation location) {
		popUpLocation = location;
	}

	public LeaderboardsClient getLeaderboardsClient() {
		return leaderboardsClient;
	}
}
