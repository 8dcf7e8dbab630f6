/*
 * Checks that SocialManager with the Amazon provider works: initialization, score submission, both
 * overlays and release. The init result is posted to the main looper, so the test idles the looper
 * before asserting.
 */
package com.ixrinix.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialManagerTest {

	/**
	 * Set by the anonymous listener when initialization succeeds.
	 */
	boolean initSucceeded = false;

	@Test
	public void amazonLeaderboardsReachGameCircle() {
		SocialProviderParms parms = new SocialProviderParms();
		parms.parentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		parms.parentContext = parms.parentActivity;
		SocialManager sm = new SocialManager(SocialManager.SOCIAL_PROVIDER_AMAZON, parms, new ISocialListener() {
			public void onInitSuccess() { initSucceeded = true; }
			public void onInitFailed() { }
		});
		// Runs the posted initialization; without it initSucceeded would still be false.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(initSucceeded);
		LeaderboardsClient leaderboards = AmazonGamesClient.instance.getLeaderboardsClient();

		SubmitScoreParms score = new SubmitScoreParms();
		score.leaderboardId = "campaign";
		score.scoreLng = 4200;
		sm.submitLeaderboardScore(score);
		assertEquals(Long.valueOf(4200), leaderboards.scores.get("campaign"));

		sm.launchLeaderboard(new LeaderboardParms("campaign"));
		assertEquals("campaign", leaderboards.shownLeaderboardId);
		sm.launchHome();
		assertTrue(leaderboards.leaderboardsOverlayShown);

		sm.destroy();
		// destroy must release the shared client, leaving the static instance null.
		assertNull(AmazonGamesClient.instance);
	}
}
