/*
 * End-to-end tests that tap through the main menu into the game screen, plus direct checks of a
 * few model and geometry classes. A Host built for each test instance launches the menu and turns
 * a field name into a tap on the Rect it holds. Helpers pick list rows, stars and control-panel
 * buttons, and wait up to 30 seconds for the GameView to appear. Model edits made outside the UI
 * hold the surface holder's lock, so they don't interleave with other code that locks the same
 * holder. reset() pauses a running game and clears the static start parameters, so the next test
 * starts from the menu with nothing carried over.
 */
package com.ixrinix.galaxywars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.ixrinix.galaxywars.ai.BasicAIController;
import com.ixrinix.galaxywars.common.GameView;
import com.ixrinix.galaxywars.model.Fleet;
import com.ixrinix.galaxywars.model.GameMode;
import com.ixrinix.galaxywars.model.Player;
import com.ixrinix.galaxywars.model.Ship;
import com.ixrinix.galaxywars.model.Star;
import com.ixrinix.physics2d.Line;
import com.ixrinix.physics2d.Point;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/** The game screen as the menu opens it (J2, J3, J7's zoom controls, J9, J10, J11). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class GameTest {
	Host host = new Host().launch();
	Object menu = host.surface();

	@After
	public void reset() {
		// The game thread reads the start parameters: it stops first.
		if (host.activity() instanceof GameActivity) host.current().pause();
		// The field is static and would otherwise outlive this test instance.
		SettingsManager.gameStartParms = null;
	}

	void tapRow(Object owner, String rects, int row) throws Exception {
		// Takes the owner's Rect array by row and taps that Rect's centre; a row past the end of
		// the array throws ArrayIndexOutOfBoundsException.
		Rect r = ((Rect[]) Host.field(owner, rects))[row];
		host.tap(r.centerX(), r.centerY());
	}

	GameView startCustom() throws Exception {
		host.tap(menu, "customGameTabTouchRect");
		host.tap(Host.field(menu, "customGamePanel"), "startTouchRect");
		return game();
	}

	/** The menu starts the game screen from a thread of its own. */
	GameView game() {
		host.waitFor(() -> host.surface() instanceof GameView, 30000);
		// The cast is guarded, so a timed-out wait gives callers null instead of a
		// ClassCastException, and customStart can assert on it.
		return host.surface() instanceof GameView ? (GameView) host.surface() : null;
	}

	/** Campaign tab, a level's row, Start: the panel enables Start once it has been drawn. */
	GameView startCampaign(int row) throws Exception {
		host.tap(menu, "campaignTabTouchRect");
		return startLevel(row);
	}

	/**
	 * There is no tab tap here, so a second level can be picked while the Campaign tab is still
	 * open, as after Start did nothing on a locked level.
	 */
	GameView startLevel(int row) throws Exception {
		tapRow(Host.field(menu, "campaignPanel"), "listItemRects", row);
		host.frame();
		host.tap(Host.field(menu, "campaignPanel"), "startTouchRect");
		return game();
	}

	void tapStar(Star s) {
		// Uses viewPoint as screen coordinates, truncated to whole pixels.
		host.tap((int) s.viewPoint.x, (int) s.viewPoint.y);
	}

	static Star star(GameView gv, String name) {
		// Linear search by name where the first match wins; a missing name fails the test rather
		// than returning null.
		for (Star s : gv.starMap.stars) if (s.name.equals(name)) return s;
		throw new AssertionError("no star " + name);
	}

	void control(GameView gv, String button) throws Exception {
		// The tab is tapped only when it is not already active; elsewhere a second tap on the
		// fleet tab is used to close a tab.
		if (gv.activeTopTab != GameView.TABS_CONTROLS) host.tap(gv, "controlsTabTouchRect");
		host.tap(gv.controlPanel, button);
	}

	/** The side's stars fall free; with fleets, its fleets are gone too. */
	static void wipeOut(GameView gv, Player p, boolean fleets) {
		// One lock spans the whole loop, so the star and fleet changes happen together under the
		// holder's lock.
		synchronized (gv.getHolder()) {
			for (Star s : gv.starMap.stars) {
				if (s.sovereignty == p.sovereignty) {
					p.loseStar(s);
					// After the star leaves the player's list, it also stops matching the player's
					// sovereignty, so later sovereignty checks see it as belonging to no side.
					s.sovereignty = -1;
				}
			}
			if (fleets) for (Fleet f : gv.fleetManager.getFleetsBySovereignty(p.sovereignty)) gv.fleetManager.removeFleet(f.id);
		}
	}

	static Fleet fleet(GameView gv, int sov, Star at, int... shipClasses) {
		// The first class is required, and an empty varargs list throws
		// ArrayIndexOutOfBoundsException. For example, fleet(gv, 1, nucet, 0, 0) builds one fleet
		// of two class-0 ships at Nucet.
		Fleet f = new Fleet(sov, new Ship(shipClasses[0]), at);
		for (int i = 1; i < shipClasses.length; i++) f.addShip(new Ship(shipClasses[i]));
		// Callers wrap this call in the holder lock, like the other direct model edits.
		gv.fleetManager.addFleet(f);
		return f;
	}

	@Test
	public void customStartOpensANewMapWithTheChosenRaces() throws Exception {
		host.tap(menu, "customGameTabTouchRect");
		Object panel = Host.field(menu, "customGamePanel");
		// Rows 2 and 3 give the player race 2 and the opponent race 3, as the asserts below check.
		tapRow(panel, "playerOptionRects", 2);
		tapRow(panel, "versusOptionRects", 3);
		host.tap(panel, "startTouchRect");
		GameView gv = game();
		assertNotNull(gv);
		assertEquals(50, gv.starMap.stars.length);
		assertEquals(2, gv.currentPlayer.race);
		assertEquals(3, gv.enemy.race);
		assertTrue(gv.enemy.aiController instanceof BasicAIController);
		assertTrue(gv.enemy.getStarCount() > 0);

		Bitmap frame = host.frame();
		Star home = gv.currentPlayer.getOwnedStarByIndex(0);
		// The sky colour is sampled 2 px below the top centre; the home star and the starport tab
		// must each be drawn in a different colour.
		int sky = frame.getPixel(Host.WIDTH / 2, 2);
		assertNotEquals(sky, frame.getPixel((int) home.viewPoint.x, (int) home.viewPoint.y));
		Rect tab = (Rect) Host.field(gv, "starportTabRect");
		assertNotEquals(sky, frame.getPixel(tab.centerX(), tab.top + 4));

		// Saved, it is the Custom tab's Load that brings it back.
		control(gv, "saveTouchRect");
		String saved = gv.buildGameString();
		// Back asks whether to quit, and dialogButton(true) confirms it and returns to the menu.
		host.back();
		host.dialogButton(true);
		host.tap(menu, "customGameTabTouchRect");
		host.tap(panel, "loadTouchRect");
		// The reloaded game must match the string taken just after saving.
		assertEquals(saved, game().buildGameString());
	}

	@Test
	public void campaignStartOpensTheLevelsMapAndOnlyOpenLevels() throws Exception {
		// Level 3 is still locked: Start does nothing on it.
		startCampaign(2);
		// Still being on the menu shows that Start ignored the locked row, and the Campaign tab
		// stays open for startLevel.
		assertEquals("MainMenuActivity", host.activity().getClass().getSimpleName());
		GameView gv = startLevel(0);

		// Row 0 is level id 1.
		assertEquals(1, SettingsManager.gameStartParms.selectedCampaignLevel.id);
		assertEquals("Krulan", gv.currentPlayer.getOwnedStarByIndex(0).name);
		assertEquals(1, gv.fleetManager.getFleetsBySovereignty(1).size());
		assertTrue(gv.enemy.aiController instanceof BasicAIController);
	}

	@Test
	public void aTurnBuildsMovesFightsAndPays() throws Exception {
		GameView gv = startCampaign(0);
		Star home = star(gv, "Krulan"), dors = star(gv, "Dors");
		int money = gv.currentPlayer.getAccountBalance();
		String enemyFleets = gv.fleetManager.getFleetsBySovereignty(1).toString();
		// No star is selected yet: the fleet list is empty and a tap in it does nothing.
		host.tap(gv, "fleetTabTouchRect");
		tapRow(gv.fleetPanel, "fleetListItemRect", 0);
		host.tap(gv, "fleetTabTouchRect");

		tapStar(home);
		assertSame(home, gv.currentStar);
		host.tap(gv, "starportTabTouchRect");
		tapRow(gv.spaceportPanel, "touchRect", 0);
		Fleet fleet = gv.fleetManager.getFleetsAt(home, 0).valueAt(0);
		assertEquals(4, fleet.getShipCount());
		// The cost is the drop in balance from the starport purchase; the balance check after End
		// Turn uses it.
		int cost = money - gv.currentPlayer.getAccountBalance();
		assertTrue(cost > 0);

		host.tap(gv, "fleetTabTouchRect");
		tapRow(gv.fleetPanel, "fleetListItemRect", 0);
		host.tap(gv.fleetPanel, "addTouchRect");
		tapStar(dors);
		assertEquals(dors, fleet.getFinalWaypointDestination());

		control(gv, "endTouchRect");
		assertSame(dors, fleet.location);
		assertEquals(4, dors.numShips);
		assertEquals(2, gv.currentPlayer.currentTurn);
		// One End Turn moves the fleet onto Dors, takes the turn from 1 to 2 and credits one day's
		// income. For example, a balance of 500 and a cost of 100 with an income of 40 gives 440.
		assertEquals(money - cost + gv.currentPlayer.getDailyIncomeAmount(), gv.currentPlayer.getAccountBalance());
		// The AI built or sent out ships.
		assertNotEquals(enemyFleets, gv.fleetManager.getFleetsBySovereignty(1).toString());
	}

	@Test
	public void winningACampaignLevelShowsVictoryAndOpensTheNext() throws Exception {
		// The level is resumed from its save.
		control(startCampaign(0), "saveTouchRect");
		host.back();
		host.dialogButton(true);
		host.tap(menu, "campaignTabTouchRect");
		host.tap(Host.field(menu, "campaignPanel"), "loadTouchRect");
		GameView gv = game();
		// Clearing the enemy's stars and fleets leaves only the player, so the next End Turn ends
		// the level.
		wipeOut(gv, gv.enemy, true);
		control(gv, "endTouchRect");

		assertTrue(gv.gameOver);
		assertTrue(gv.gameOverPanel.isVictory);
		// Completed progress goes from 0 to 1, which lets level 2 start from the campaign list
		// below.
		assertEquals(1, SettingsManager.getMaxCampaignCompleted());
		Bitmap frame = host.frame();
		Rect next = (Rect) Host.field(gv.gameOverPanel, "nextRect");
		Rect quit = (Rect) Host.field(gv.gameOverPanel, "quitRect");
		// Compares pixels 3 px inside the left edge of each button, expecting Next to be drawn
		// like Quit and not dimmed.
		assertEquals(frame.getPixel(quit.left + 3, quit.centerY()), frame.getPixel(next.left + 3, next.centerY()));

		host.tap(gv.gameOverPanel, "nextTouchRect");
		// Next starts the next level in the same GameView: the game-over flag clears and level id
		// 2 starts at Arehi.
		assertFalse(gv.gameOver);
		assertEquals(2, SettingsManager.gameStartParms.selectedCampaignLevel.id);
		assertEquals("Arehi", gv.currentPlayer.getOwnedStarByIndex(0).name);

		// The Campaign tab starts level 2 too.
		host.back();
		host.dialogButton(true);
		assertEquals("Arehi", startCampaign(1).currentPlayer.getOwnedStarByIndex(0).name);
	}

	@Test
	public void saveBackLoadAndRecreateKeepTheGame() throws Exception {
		GameView gv = startCampaign(0);
		control(gv, "endTouchRect");
		control(gv, "saveTouchRect");
		String saved = gv.buildGameString();
		host.back();
		// After a save, Back gives the plain leave prompt; after an unsaved End Turn it warns
		// about the changes instead.
		assertTrue(host.saw("dialog: Quit Game | Leave this game?"));
		// false keeps the player in the game.
		host.dialogButton(false);

		control(gv, "endTouchRect");
		host.back();
		assertTrue(host.saw("dialog: Quit Game | This game has unsaved changes"));
		host.dialogButton(true);
		assertEquals("MainMenuActivity", host.activity().getClass().getSimpleName());

		host.tap(menu, "campaignTabTouchRect");
		host.tap(Host.field(menu, "campaignPanel"), "loadTouchRect");
		gv = game();
		assertEquals(2, gv.currentPlayer.currentTurn);
		assertEquals(saved, gv.buildGameString());

		// The process goes while the game is in the background: only its saved state is left.
		control(gv, "endTouchRect");
		String played = gv.buildGameString();
		Bundle state = new Bundle();
		// Simulates the process being killed: the activity is paused, stopped, saved into the
		// Bundle and destroyed, and the static start parameters are wiped.
		host.current().pause().stop().saveInstanceState(state).destroy();
		SettingsManager.gameStartParms = null;
		// A new GameActivity built from the Bundle alone replaces the top of the host's stack.
		host.stack.set(host.stack.size() - 1, Robolectric.buildActivity(GameActivity.class).setup(state));
		assertEquals(played, ((GameView) host.surface()).buildGameString());
		// The restored activity must put the campaign game mode back into the static start
		// parameters.
		assertEquals(GameMode.Campaign, SettingsManager.gameStartParms.gameMode);
	}

	@Test
	public void zoomControlsShowInTheGameWhenSetOn() throws Exception {
		host.tap(menu, "optionsTabTouchRect");
		host.tap(Host.field(menu, "optionsPanel"), "optionsTouchRect");
		// Toggles the option with this label; Back returns to the menu with the setting kept.
		host.click("Zoom controls");
		host.back();
		GameView gv = startCustom();
		host.tap(gv, "controlsTabTouchRect");

		Bitmap frame = host.frame();
		Rect save = (Rect) Host.field(gv.controlPanel, "saveRect");
		Rect zoomIn = (Rect) Host.field(gv.controlPanel, "zoomInRect");
		// The zoom-in button must match Save's colour at one eighth of its width, meaning it is
		// drawn as a button just as Save is.
		assertEquals(frame.getPixel(save.left + save.width() / 8, save.centerY()), frame.getPixel(zoomIn.left + zoomIn.width() / 8, zoomIn.centerY()));

		// Zoom acts while the button is held.
		int width = gv.viewport.width();
		// A 300 ms hold zooms in, and a narrower viewport means a closer view.
		host.hold(zoomIn.centerX(), zoomIn.centerY(), 300);
		assertTrue(gv.viewport.width() < width);
	}

	@Test
	public void pinchingZoomsTheMap() throws Exception {
		GameView gv = startCustom();
		int width = gv.viewport.width();
		// Spreading by 1.5 narrows the viewport, and pinching to 0.6 then widens it again.
		host.pinch(Host.WIDTH / 2, Host.HEIGHT / 2, 1.5f);
		assertTrue(gv.viewport.width() < width);
		width = gv.viewport.width();
		host.pinch(Host.WIDTH / 2, Host.HEIGHT / 2, 0.6f);
		assertTrue(gv.viewport.width() > width);
	}

	// ---- the rules ----

	@Test
	public void aFleetArrivesWhenItsTravelTimeIsUp() throws Exception {
		GameView gv = startCampaign(0);
		Star nucet = star(gv, "Nucet");
		Fleet f = gv.fleetManager.getFleetsBySovereignty(0).get(0);
		synchronized (gv.getHolder()) {
			f.addWaypoint(star(gv, "Dors"));
			f.addWaypoint(nucet);
		}
		// Travel time covers the two-hop route. With 3 turns, for example, two End Turns leave the
		// fleet short of Nucet and the third lands it there.
		int turns = f.getTotalTravelTime(gv.currentPlayer);
		for (int i = 1; i < turns; i++) control(gv, "endTouchRect");
		assertNotSame(nucet, f.location);
		control(gv, "endTouchRect");
		assertSame(nucet, f.location);
	}

	@Test
	public void theNextIndustryYieldIgnoresTheDefenseLevel() {
		Star s = new Star(0, 0, 0, "A", new Point(0, 0));
		Player p = new Player();
		s.defenseLevel = s.getMaxDefenseLevel();
		// Even with defense at its maximum, the next yield must exceed the current one, so the
		// defense level doesn't cap it.
		assertTrue(s.getNextIndustryProduction(p) > s.getIndustryProduction(p));
	}

	@Test
	public void normalizingALineFromOrToTheOriginLeavesTheLine() {
		Line out = new Line(new Point(0, 0), new Point(3, 4)), back = new Line(new Point(3, 4), new Point(0, 0));
		// For (0,0) to (3,4), which has length 5, the normalized p2.x is 0.6. For (3,4) to (0,0)
		// it is 3.6, 0.6 from p1.x. The inputs' own coordinates stay at 3, so Normalize leaves its
		// argument unchanged.
		assertEquals(0.6, Line.Normalize(out).p2.x, 1e-9);
		assertEquals(3, out.p2.x, 0);
		assertEquals(3.6, Line.Normalize(back).p2.x, 1e-9);
		assertEquals(3, back.p1.x, 0);
	}

	@Test
	public void aStarReadBackFromItsStringKeepsItsShips() {
		Star s = new Star(0, 0, 0, "A", new Point(0, 0));
		s.deployShip(new Ship(3));
		// A round trip through the string constructor must give the same string back, the deployed
		// ship included.
		assertEquals(s.toString(), new Star(s.toString()).toString());
	}

	@Test
	public void waypointsStayWithinJumpRangeOfTheRouteEnd() throws Exception {
		GameView gv = startCampaign(0);
		Star nucet = star(gv, "Nucet");
		tapStar(star(gv, "Krulan"));
		host.tap(gv, "fleetTabTouchRect");
		tapRow(gv.fleetPanel, "fleetListItemRect", 0);
		Fleet f = gv.fleetPanel.getSelectedFleet();
		host.tap(gv.fleetPanel, "addTouchRect");
		tapStar(nucet);
		// Nucet is out of jump range from Krulan, so the tap adds no waypoint.
		assertEquals(0, f.getWaypointCount());
		tapStar(star(gv, "Dors"));
		host.tap(gv.fleetPanel, "addTouchRect");
		tapStar(nucet);
		// Once Dors ends the route, Nucet is in range from there and becomes the final waypoint.
		assertEquals(nucet, f.getFinalWaypointDestination());
	}

	@Test
	public void theFleetSelectionFollowsFleetsThatLeaveTheStar() throws Exception {
		GameView gv = startCampaign(0);
		Star home = star(gv, "Krulan");
		Fleet first = gv.fleetManager.getFleetsAt(home).valueAt(0), second;
		synchronized (gv.getHolder()) {
			second = fleet(gv, 0, home, 0);
		}
		tapStar(home);
		host.tap(gv, "fleetTabTouchRect");
		// Row 1 is the second fleet at the star, the one created above.
		tapRow(gv.fleetPanel, "fleetListItemRect", 1);
		assertSame(second, gv.fleetPanel.getSelectedFleet());

		// The selected fleet goes, then the other; the panel follows while it is closed and open.
		synchronized (gv.getHolder()) {
			gv.fleetManager.removeFleet(second.id);
		}
		host.tap(gv, "fleetTabTouchRect");
		// Two taps close and then reopen the tab. The selection falls back to the remaining fleet,
		// and to null once no fleet is left.
		host.tap(gv, "fleetTabTouchRect");
		assertSame(first, gv.fleetPanel.getSelectedFleet());
		synchronized (gv.getHolder()) {
			gv.fleetManager.removeFleet(first.id);
		}
		host.tap(gv, "fleetTabTouchRect");
		host.tap(gv, "fleetTabTouchRect");
		assertNull(gv.fleetPanel.getSelectedFleet());
	}

	@Test
	public void newSplitsNothingAtAStarWithoutFleets() throws Exception {
		GameView gv = startCampaign(0);
		host.tap(gv, "fleetTabTouchRect");
		// Krulan's fleet of three could be split; Dors has no fleet.
		tapStar(star(gv, "Krulan"));
		tapStar(star(gv, "Dors"));
		int count = gv.fleetManager.fleets.size();
		host.tap(gv.fleetPanel, "newTouchRect");
		// With Dors selected, New has no fleet to split, so the number of fleets stays the same.
		assertEquals(count, gv.fleetManager.fleets.size());
	}

	/** The buttons act only where the panel draws them. */
	@Test
	public void fleetButtonsActOnlyWhereTheyShow() throws Exception {
		GameView gv = startCampaign(0);
		Star nucet = star(gv, "Nucet"), far = star(gv, "Actibaje");
		synchronized (gv.getHolder()) {
			fleet(gv, 1, nucet, 0, 0);
			fleet(gv, 1, nucet, 0);
			fleet(gv, 1, far, 0);
		}
		// A snapshot of all fleets; an equal string afterwards means no edit button changed any
		// fleet.
		String fleets = gv.fleetManager.toString();
		String[] edits = {"mergeTouchRect", "newTouchRect", "addTouchRect", "clearTouchRect", "clearAllTouchRect"};
		// No star selected yet: no button.
		host.tap(gv, "fleetTabTouchRect");
		for (String b : edits) host.tap(gv.fleetPanel, b);
		// The enemy's fleets in scan range: only View.
		tapStar(nucet);
		assertSame(nucet, gv.currentStar);
		for (String b : edits) host.tap(gv.fleetPanel, b);
		assertEquals(fleets, gv.fleetManager.toString());
		host.tap(gv.fleetPanel, "viewTouchRect");
		assertTrue(gv.fleetWindow.isActive);
		host.back();
		// Out of scan range: no list and no button.
		tapStar(far);
		assertSame(far, gv.currentStar);
		host.tap(gv.fleetPanel, "viewTouchRect");
		assertFalse(gv.fleetWindow.isActive);
	}

	@Test
	public void theStrongerSideWinsABattle() throws Exception {
		GameView gv = startCampaign(0);
		Fleet strong, weak, lone, crowd;
		synchronized (gv.getHolder()) {
			Star dors = star(gv, "Dors"), nucet = star(gv, "Nucet");
			strong = fleet(gv, 0, dors, 3, 3, 3);
			weak = fleet(gv, 1, dors, 0);
			lone = fleet(gv, 0, nucet, 0);
			crowd = fleet(gv, 1, nucet, 3, 3, 3);
		}
		control(gv, "endTouchRect");
		// At each star a three-ship class-3 fleet destroys a lone class-0 ship and keeps all three
		// of its own ships, whichever side owns it.
		assertEquals(0, weak.getShipCount());
		assertEquals(3, strong.getShipCount());
		assertEquals(0, lone.getShipCount());
		assertEquals(3, crowd.getShipCount());
		assertTrue(gv.currentPlayer.shipsDestroyed > 0 && gv.currentPlayer.shipsLost > 0);
	}

	@Test
	public void aSideIsOutWithNoStarAndNoFleet() throws Exception {
		GameView gv = startCampaign(0);
		wipeOut(gv, gv.enemy, false);
		control(gv, "endTouchRect");
		// With its stars gone but its fleets kept, the enemy stays in the game after End Turn.
		assertFalse(gv.gameOver);

		wipeOut(gv, gv.currentPlayer, true);
		control(gv, "endTouchRect");
		assertTrue(gv.gameOver);
		assertFalse(gv.gameOverPanel.isVictory);
		// Losing all stars and fleets ends the game as a defeat, and campaign progress stays at 0.
		assertEquals(0, SettingsManager.getMaxCampaignCompleted());
	}

	@Test
	public void theSaveStringKeepsRoutesAndTheAi() throws Exception {
		GameView gv = startCampaign(0);
		synchronized (gv.getHolder()) {
			gv.fleetManager.getFleetsBySovereignty(0).get(0).addWaypoint(star(gv, "Dors"));
			String game = gv.buildGameString();
			gv.loadGameString(game);
			// Loading the built string and building again must give the same string, including the
			// added waypoint.
			assertEquals(game, gv.buildGameString());
		}
		assertEquals("Dors", gv.fleetManager.getFleetsBySovereignty(0).get(0).getFinalWaypointDestinationName());
		assertTrue(gv.enemy.aiController instanceof BasicAIController);
	}
}
