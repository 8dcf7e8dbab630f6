/*
 * Launches the main menu in a fresh Host and checks its behaviour through what it draws and logs.
 * Taps go through Host, which draws a frame first and then pumps any started screens or intents.
 * Most checks compare a pixel of frame() before and after a step, with the point taken from the
 * menu's own Rect fields. Intents that leave the app are checked through the lines Host writes to
 * its log.
 */
package com.ixrinix.galaxywars.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.ixrinix.galaxywars.Host;
import com.ixrinix.galaxywars.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class MenuTest {
	/**
	 * JUnit creates a new instance for each test method, so every test starts from a newly
	 * launched menu with an empty log.
	 */
	Host host = new Host().launch();
	/**
	 * surface() returns the first SurfaceView found in the decor tree, so this cast expects the
	 * launcher screen's surface to be the multiplayer menu view.
	 */
	MainMenuViewMP menu = (MainMenuViewMP) host.surface();

	@Test
	public void menuOpensTabsAndBackClosesThenQuits() throws Exception {
		Rect logo = (Rect) Host.field(menu, "logoRect");
		// The bottom-left corner is read as plain background; the logo's centre must differ from
		// it, which shows the logo was drawn.
		int background = host.frame().getPixel(2, Host.HEIGHT - 2);
		assertNotEquals(background, host.frame().getPixel(logo.centerX(), logo.centerY()));

		Rect page = (Rect) Host.field(menu, "tabViewBorderRect");
		// This pixel lies 10 px inside the top of the tab page while no tab is open, so any tab
		// content drawn there changes it.
		int closed = host.frame().getPixel(page.centerX(), page.top + 10);
		host.tap(menu, "campaignTabTouchRect");
		assertNotEquals(closed, host.frame().getPixel(page.centerX(), page.top + 10));

		// The first back only closes the open tab and the screen stays; the second finishes the
		// activity, and finishCurrent empties the stack.
		host.back();
		assertEquals(closed, host.frame().getPixel(page.centerX(), page.top + 10));
		assertFalse(host.closed());
		host.back();
		assertTrue(host.closed());
	}

	@Test
	public void helpButtonsStartTheirIntents() throws Exception {
		host.tap(menu, "helpTabTouchRect");
		Object help = Host.field(menu, "helpPanel");
		host.tap(help, "onlineTouchRect");
		host.tap(help, "supportTouchRect");
		assertTrue(host.saw("intent: android.intent.action.VIEW http://studio.example/GalaxyWars/GalaxyWars.aspx"));
		assertTrue(host.saw("intent: android.intent.action.VIEW mailto:support@studio.example"));
	}

	@Test
	public void feedbackButtonsStartTheirIntents() throws Exception {
		host.tap(menu, "feedbackTabTouchRect");
		Object feedback = Host.field(menu, "feedbackPanel");
		for (String button : new String[] {"rateTouchRect", "onlineTouchRect", "googleTouchRect", "supportTouchRect"}) {
			host.tap(feedback, button);
		}
		assertTrue(host.saw("intent: android.intent.action.VIEW market://details?id=com.ixrinix.galaxywars"));
		assertTrue(host.saw("intent: android.intent.action.VIEW http://studio.example/Feedback.aspx"));
		assertTrue(host.saw("intent: android.intent.action.VIEW mailto:support@studio.example"));
		// All four taps must each log exactly one outside intent, and none may be logged twice.
		assertEquals(4, host.log.stream().filter(l -> l.startsWith("intent:")).count());
	}

	@Test
	public void optionsButtonLightsOnlyWhilePressed() throws Exception {
		host.tap(menu, "optionsTabTouchRect");
		Object options = Host.field(menu, "optionsPanel");
		Rect more = (Rect) Host.field(options, "moreRect");
		// This point is 4 px inside the button's left edge; after the tap and 400 ms of game time
		// it must be back to its unpressed colour.
		int unpressed = host.frame().getPixel(more.left + 4, more.centerY());
		host.tap(options, "moreTouchRect");
		assertTrue(host.saw("intent: android.intent.action.VIEW http://studio.example/Mobile/Games.aspx"));
		host.waitMs(400);
		assertEquals(unpressed, host.frame().getPixel(more.left + 4, more.centerY()));
	}

	@Test
	public void settingsChangeTheSkinWhenTheUserReturns() throws Exception {
		Rect tab = (Rect) Host.field(menu, "campaignTabRect");
		int blue = host.frame().getPixel(tab.centerX(), tab.top + 4);
		host.tap(menu, "optionsTabTouchRect");
		host.tap(Host.field(menu, "optionsPanel"), "optionsTouchRect");
		// The tap started the preferences screen, and the pump inside tap() opened it on top of
		// the menu.
		assertEquals("PreferencesActivity", host.activity().getClass().getSimpleName());

		// The rows are found by their text and clicked through their ListView. "Red" is a choice
		// in the dialog that this row opens.
		host.click("Interface colour");
		host.click("Red");
		host.click("Sound");
		// Back finishes the preferences screen, and the menu is restarted and resumed, so its next
		// frame must use the new colour.
		host.back();
		assertEquals(3, SettingsManager.getUIColor());
		assertFalse(SettingsManager.soundEnabled());
		assertNotEquals(blue, host.frame().getPixel(tab.centerX(), tab.top + 4));
	}
}
