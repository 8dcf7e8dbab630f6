/*
 * Runs the tutorial from the main menu's help tab. Each test instance launches Host in a field
 * initializer, so every test starts at the main menu. openTutorial taps Help, then Tutorial, and
 * waits for a GameView; step reads the current step's number from the panel's private
 * tutorialStep. Taps on Next, Skip and Previous move between steps.
 */
package com.ixrinix.galaxywars.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.graphics.Rect;

import java.util.Arrays;

import com.ixrinix.galaxywars.GameActivity;
import com.ixrinix.galaxywars.Host;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.GameView;
import com.ixrinix.galaxywars.model.Star;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/** Help > Tutorial (J12): the steps over the tutorial map, their objectives, resuming. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class TutorialTest {
	Host host = new Host().launch();
	Object menu = host.surface();

	@After
	public void reset() {
		// The game thread reads the start parameters: it stops first.
		if (host.activity() instanceof GameActivity) host.current().pause();
		// These are statics and outlive the test, so they are cleared for the next one.
		SettingsManager.isTutorial = false;
		SettingsManager.gameStartParms = null;
	}

	GameView openTutorial() throws Exception {
		host.tap(menu, "helpTabTouchRect");
		host.tap(Host.field(menu, "helpPanel"), "tutorialTouchRect");
		host.waitFor(() -> host.surface() instanceof GameView, 30000);
		return (GameView) host.surface();
	}

	/**
	 * Step numbers start at 0: the first step reports 0.
	 */
	static int step(GameView gv) throws Exception {
		return ((ITutorialStep) Host.field(gv.tutorialPanel, "tutorialStep")).getStepNum();
	}

	@Test
	public void startsAtStepOneOverItsMap() throws Exception {
		GameView gv = openTutorial();
		assertNotNull(gv.tutorialPanel);
		assertEquals(0, step(gv));
		for (String name : new String[] {"Alphus", "Chlyd", "Denij", "Rono", "Bagy", "Frozo", "Aboba"}) {
			assertNotNull(name, gv.starMap.getStar(name));
		}
		assertEquals(gv.currentPlayer.sovereignty, gv.starMap.getStar("Alphus").sovereignty);
		assertEquals(gv.enemy.sovereignty, gv.starMap.getStar("Frozo").sovereignty);
	}

	@Test
	public void objectiveStepPassesOnlyAfterItsAction() throws Exception {
		GameView gv = openTutorial();
		host.tap(gv.tutorialPanel, "nextTouchRect");
		assertEquals(1, step(gv));
		// Navigation: nothing scrolled yet
		host.tap(gv.tutorialPanel, "nextTouchRect");
		assertEquals(1, step(gv));
		host.tap(gv.tutorialPanel, "skipTouchRect");
		host.tap(gv.tutorialPanel, "skipTouchRect");
		host.tap(gv.tutorialPanel, "nextTouchRect");
		assertEquals(4, step(gv));

		// Select Alphus
		host.tap(gv.tutorialPanel, "nextTouchRect");
		assertEquals(4, step(gv));
		Star alphus = gv.starMap.getStar("Alphus");
		// Tapping Alphus at its view point meets step 4's objective, so the next Next moves to 5.
		host.tap((int) alphus.viewPoint.x, (int) alphus.viewPoint.y);
		host.tap(gv.tutorialPanel, "nextTouchRect");
		assertEquals(5, step(gv));
		host.tap(gv.tutorialPanel, "previousTouchRect");
		assertEquals(4, step(gv));
	}

	@Test
	public void aBuildStepWithFourRequirementsWaitsForEachOfThem() throws Exception {
		GameView gv = openTutorial();
		// Eleven skips from step 0 reach step 11.
		for (int i = 0; i < 11; i++) host.tap(gv.tutorialPanel, "skipTouchRect");
		Star alphus = gv.starMap.getStar("Alphus");
		// The requirements are replaced under the holder's lock so the game thread doesn't see
		// them half-changed.
		synchronized (gv.getHolder()) {
			// Alphus has no station yet: only the level 1 starport is unmet.
			((BuildObjectiveTutorialStep) Host.field(gv.tutorialPanel, "tutorialStep")).set("Alphus", Arrays.asList(new BuildRequirement(0, 0),
					new BuildRequirement(1, 0), new BuildRequirement(2, 1), new BuildRequirement(3, 0)));
		}
		host.tap(gv.tutorialPanel, "nextTouchRect");
		assertEquals(11, step(gv));
		synchronized (gv.getHolder()) {
			// Meeting the last requirement lets Next move on to step 12.
			alphus.starportLevel = 1;
		}
		host.tap(gv.tutorialPanel, "nextTouchRect");
		assertEquals(12, step(gv));
	}

	@Test
	public void quittingAndReopeningResumesAtTheSavedStep() throws Exception {
		GameView gv = openTutorial();
		// Six skips from step 0 reach step 6.
		for (int i = 0; i < 6; i++) host.tap(gv.tutorialPanel, "skipTouchRect");
		assertEquals(6, step(gv));
		// Back opens a quit dialog, and its positive button returns to the main menu.
		host.back();
		host.dialogButton(true);
		assertEquals("MainMenuActivity", host.activity().getClass().getSimpleName());

		GameView again = openTutorial();
		assertNotSame(gv, again);
		// The reopened tutorial is a new GameView, yet it resumes at the step saved on quitting.
		assertEquals(6, step(again));
	}
}
