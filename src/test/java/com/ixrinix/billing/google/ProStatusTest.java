/*
 * Drives the main menu on a Robolectric-hosted activity to check that owning the upgrade SKU
 * decides pro status, and with it whether the game screen has an ad view. JUnit builds a new
 * instance for each test, so each test gets a freshly launched host from the field initializers.
 * The owned-SKU set and the pro flag are static, so unpaid() resets both after every test.
 */
package com.ixrinix.billing.google;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.ixrinix.galaxywars.GameActivity;
import com.ixrinix.galaxywars.Host;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.MainMenuViewMP;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class ProStatusTest {
	Host host = new Host().launch();
	MainMenuViewMP menu = (MainMenuViewMP) host.surface();

	@After
	public void unpaid() {
		// Static state outlives the test instance; without this reset a paid test would leave the
		// next unpaid test seeing pro status.
		IabHelper.ownedSkus.clear();
		SettingsManager.isProVersion = false;
	}

	GameActivity startCustomGame() throws Exception {
		host.tap(menu, "customGameTabTouchRect");
		host.tap(Host.field(menu, "customGamePanel"), "startTouchRect");
		host.waitFor(() -> host.activity() instanceof GameActivity, 30000);
		return (GameActivity) host.activity();
	}

	@Test
	public void unpaidUserGetsALoadedAdInTheGame() throws Exception {
		GameActivity game = startCustomGame();
		assertFalse(SettingsManager.isProVersion);
		assertTrue(game.googleAdView.loaded);
	}

	@Test
	public void paidAnswerTurnsAdsOff() throws Exception {
		// The SKU is listed before the menu starts the game, and the test expects that to turn pro
		// status on and drop the ad view.
		IabHelper.ownedSkus.add("galaxy_wars_pro_upgrade");
		GameActivity game = startCustomGame();
		assertTrue(SettingsManager.isProVersion);
		assertNull(game.googleAdView);
	}

	@Test
	public void refusedPurchaseStopsTheSpinnerAndTellsTheUser() throws Exception {
		host.tap(menu, "optionsTabTouchRect");
		host.tap(Host.field(menu, "optionsPanel"), "upgradeTouchRect");
		assertFalse(menu.inWaitMode);
		assertTrue(host.saw("toast: The upgrade was not purchased."));
		assertFalse(SettingsManager.isProVersion);
	}
}
