/*
 * Exercises multiplayer from sign-in to finished games, through the UI and through the managers
 * directly. setUp starts a fresh GameServerStandIn and points the static
 * JSONServiceHelper.serverAddress at it before the managers are built, so no accounts or games
 * carry over between tests. Manager replies arrive asynchronously: each call is followed by
 * host.pump() before Ear's fields are read. Identity switches only locally: become saves an
 * account as this device's, and the next manager call acts as that player. UI steps use Host to
 * tap touch rects found by field name, type into views by id and read private fields by
 * reflection.
 */
package com.ixrinix.galaxywars.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.widget.TextView;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.web.JSONServiceHelper;
import com.ixrinix.galaxywars.GameActivity;
import com.ixrinix.galaxywars.Host;
import com.ixrinix.galaxywars.LoginActivity;
import com.ixrinix.galaxywars.PlayerSearchActivity;
import com.ixrinix.galaxywars.common.GameView;
import com.ixrinix.galaxywars.common.MainMenuViewMP;
import com.ixrinix.galaxywars.common.controlpanels.MultiplayerGamePopup;
import com.ixrinix.galaxywars.services.client.AccountManager;
import com.ixrinix.galaxywars.services.client.GameManager;
import com.ixrinix.galaxywars.services.client.IEndTurnListener;
import com.ixrinix.galaxywars.services.client.IGetGameListener;
import com.ixrinix.galaxywars.services.client.IMultiplayerGameListListener;
import com.ixrinix.galaxywars.services.client.IPlayerLoginListener;
import com.ixrinix.galaxywars.services.model.Game;
import com.ixrinix.galaxywars.services.model.GameListing;
import com.ixrinix.galaxywars.services.model.GamePlayer;
import com.ixrinix.galaxywars.services.model.PlayerAccount;
import com.ixrinix.galaxywars.services.proxies.BackgroundService;
import com.ixrinix.galaxywars.stubs.GameServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Multiplayer (J8, J13) against the in-process game-server stand-in: through the menu, the sign-in
 * and player search screens as a user goes, and through AccountManager and GameManager as the menu
 * calls them. Both players share this device: becoming one stores its account as the local one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class MultiplayerTest {
	/**
	 * Created in setUp and stopped in tearDown; several tests also stop it mid-test to make the
	 * next request fail.
	 */
	GameServerStandIn server;
	/**
	 * JUnit builds a new test instance for each test, so each test gets its own Host, Ear and
	 * managers.
	 */
	Host host = new Host();
	AccountManager accounts;
	GameManager games;
	/**
	 * A single listener passed to every manager call, so its fields always hold the newest reply,
	 * whichever request sent it.
	 */
	Ear ear = new Ear();

	/** Records what the managers report. */
	static class Ear implements IPlayerLoginListener, IMultiplayerGameListListener, IGetGameListener, IEndTurnListener {
		final List<String> heard = new ArrayList<>();
		/**
		 * Failure callbacks leave this untouched, so after a failed request it still holds the
		 * previous list.
		 */
		ArrayList<GameListing> list;
		Game game;

		public void onLoginSucceed() { heard.add("login ok"); }
		public void onServiceFailed() { heard.add("login failed"); }
		public void onExistingAccountInvalidPassword() { heard.add("wrong password"); }
		public void onInvalidPassword() { heard.add("refused"); }
		public void onMultiplayerGameListReceived(ArrayList<GameListing> g) { heard.add("list"); list = g; }
		public void onMultiplayerGameListFailed() { heard.add("list failed"); }
		public void onGameReceived(Game g) { heard.add("game"); game = g; }
		public void onGetGameFailed() { heard.add("game failed"); }
		/**
		 * Stores the saved game in the same field as onGameReceived, so after endTurn ear.game is
		 * the copy the server returned.
		 */
		public void onTurnEndSaved(Game g) { heard.add("turn saved"); game = g; }
		public void onTurnEndFailed() { heard.add("turn failed"); }

		/**
		 * Throws IndexOutOfBoundsException when nothing has been heard yet, since heard.get(-1) is
		 * out of range.
		 */
		String last() {
			return heard.get(heard.size() - 1);
		}
	}

	@Before
	public void setUp() throws Exception {
		server = new GameServerStandIn(0);
		server.start();
		JSONServiceHelper.serverAddress = server.getAddress();
		// Set here, before the managers are created in the next lines.
		ContextManager.ctx = RuntimeEnvironment.getApplication();
		accounts = new AccountManager();
		games = new GameManager();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Registers (or signs in) through AccountManager.login as LoginActivity does; the account becomes this device's. */
	PlayerAccount signIn(String name) {
		PlayerAccount a = accounts.getLocalAccount();
		if (a == null)
			a = new PlayerAccount();
		a.emailAddress = name + "@mail.example";
		a.displayName = name;
		a.password = "secret";
		accounts.login(a, ear);
		host.pump();
		assertEquals("login ok", ear.last());
		// Returns the stored local account, not a. Its getId() is what the tests pass to invites
		// and compare with listing fields.
		return accounts.getLocalAccount();
	}

	/**
	 * Makes no server call; it only changes which account later manager calls act as.
	 */
	void become(PlayerAccount a) {
		accounts.saveLocalPlayerAccount(a);
	}

	ArrayList<GameListing> list() {
		games.getCurrentMultiplayerGames(ear);
		// Without the pump the reply has not reached ear yet, and ear.list would still be the list
		// from an earlier call.
		host.pump();
		return ear.list;
	}

	/** Alice invites Bob, who accepts; Alice (player 1) is on turn. */
	long activeGame(PlayerAccount alice, PlayerAccount bob) {
		become(alice);
		// Alice invites with race 0.
		games.issueGameInvite(0, bob.getId(), ear);
		host.pump();
		become(bob);
		// Assumes the invite is the first listing Bob sees, which holds because each test has its
		// own server.
		GameListing invite = list().get(0);
		// The accepting player's race travels on the listing passed to acceptInvite; 1 here.
		invite.player2Race = 1;
		games.acceptInvite(invite, ear);
		host.pump();
		// Reads ear.list as the accept reply left it. The accept therefore reports the updated
		// list through the same listener; otherwise this would still be the invited listing.
		assertEquals(GameListing.GAME_MODE_ACTIVE, ear.list.get(0).gameMode);
		assertEquals(alice.getId(), ear.list.get(0).currentTurnPlayer);
		return invite.gameId;
	}

	/** Opens the game from the menu's list as Alice would: the game is fetched, then the game screen opens. */
	GameView launch(PlayerAccount player, long gameId) {
		// Done before host.launch so the menu starts with this player's account.
		become(player);
		host.launch();
		((MainMenuViewMP) host.surface()).launchMultiplayerGame(gameId);
		host.waitFor(() -> host.activity() instanceof GameActivity, 30000);
		assertTrue(host.activity() instanceof GameActivity);
		return (GameView) host.surface();
	}

	/** The texts the menu draws in a frame, as the user reads them. */
	List<String> shown() {
		// Records strings by overriding Canvas.drawText(String, float, float, Paint). Text drawn
		// through any other Canvas method is not captured.
		List<String> texts = new ArrayList<>();
		// Holds the surface holder's lock while drawing, as the tutorial test does around state
		// changes, so the frame is not drawn mid-update.
		synchronized (host.surface().getHolder()) {
			((MainMenuViewMP) host.surface()).onDraw(new Canvas(Bitmap.createBitmap(Host.WIDTH, Host.HEIGHT, Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					texts.add(text);
				}
			});
		}
		return texts;
	}

	/** The message line of the sign-in or player search screen. */
	String message() throws Exception {
		// Reads the activity's private "message" view through reflection.
		return ((TextView) Host.field(host.activity(), "message")).getText().toString();
	}

	@Test
	public void newUserSignsInFromTheTabAndInvitesAPlayerFoundByName() throws Exception {
		host.launch();
		// Bob is registered first so the later name search has someone to find.
		signIn("Bob");
		become(new PlayerAccount()); // this device's user has no account yet
		MainMenuViewMP menu = (MainMenuViewMP) host.surface();
		// Opens the games tab, then taps the sign-in entry on the multiplayer panel, which opens
		// LoginActivity.
		host.tap(menu, "gamesTabTouchRect");
		host.tap(Host.field(menu, "multiplayerPanel"), "googleSignInTouchRect");
		assertTrue(host.activity() instanceof LoginActivity);
		host.type("login_email", "alice@mail.example");
		host.type("login_name", "Alice");
		host.click("login_check");
		assertEquals("This display name is free.", message());
		// "abc" has 3 characters, below the 4-character minimum, so the submit is refused with the
		// message checked next.
		host.type("login_password", "abc");
		host.click("login_submit");
		assertEquals("Not registered: a new account needs an e-mail address, a free display name and a password of at least 4 characters.", message());
		// "secret" (6 characters) passes, and submitting returns to the menu.
		host.type("login_password", "secret");
		host.click("login_submit");

		// The menu comes back with its tabs closed; the Multiplayer tab shows the account.
		host.tap(menu, "gamesTabTouchRect");
		assertTrue(shown().contains("Signed in as Alice"));
		Object panel = Host.field(menu, "multiplayerPanel");
		// The first slot opens the popup. Invite then opens the race panel, and its OK opens the
		// player search.
		host.tap(((Object[]) Host.field(panel, "gameSlots"))[0], "slotRect");
		host.tap(Host.field(panel, "popup"), "inviteTouchRect");
		host.tap(Host.field(panel, "selectRacePanel"), "okTouchRect");
		assertTrue(host.activity() instanceof PlayerSearchActivity);
		host.type("search_name", "Nobody");
		host.click("search_button");
		assertEquals("No player has that display name.", message());
		// Lowercase "bob" finds the account registered as "Bob": the slot later reads "vs. Bob".
		host.type("search_name", "bob");
		host.click("search_button");

		// Found: the race panel waits on the tab for the race to play; OK sends the invite.
		host.tap(menu, "gamesTabTouchRect");
		// The third race rect is index 2, which is why the sent listing's player1Race is checked
		// against 2.
		Rect third = ((Rect[]) Host.field(Host.field(panel, "selectRacePanel"), "playerSelectionRects"))[2];
		host.tap(third.centerX(), third.centerY());
		host.tap(Host.field(panel, "selectRacePanel"), "okTouchRect");
		List<String> slot = shown();
		assertTrue(slot.contains("vs. Bob") && slot.contains("Invitation sent"));
		assertEquals(2, ((List<GameListing>) Host.field(panel, "games")).get(0).player1Race);
	}

	/** Alice, on the free version, has invited Bob COUNT times; her menu opens on the Multiplayer tab. */
	Object freeListOfInvites(int count) throws Exception {
		// Both players register through the sign-in helper; Alice then sends count invites,
		// pumping after each one.
		host.launch();
		PlayerAccount alice = signIn("Alice");
		PlayerAccount bob = signIn("Bob");
		become(alice);
		for (int i = 0; i < count; i++) {
			games.issueGameInvite(0, bob.getId(), ear);
			host.pump();
		}
		// Relaunched after the invites so the menu loads a list that already holds them; the wait
		// lets the panel find the account before its text is read.
		host.launch();
		MainMenuViewMP menu = (MainMenuViewMP) host.surface();
		host.tap(menu, "gamesTabTouchRect");
		Object panel = Host.field(menu, "multiplayerPanel");
		host.waitFor(() -> tabOpenWithAccount(menu, panel), 10000);
		assertTrue(shown().contains("Upgrade to Premium"));
		return panel;
	}

	@Test
	public void freeVersionSlotsBelowTheUpgradeSlotOpenNoGame() throws Exception {
		// With three invites, slot index 2 lies past the upgrade slot; tapping it must not open
		// the popup, whose "Retract" text would be drawn.
		Object panel = freeListOfInvites(3);
		host.tap(((Object[]) Host.field(panel, "gameSlots"))[2], "slotRect");
		assertFalse(shown().contains("Retract"));
	}

	@Test
	public void freeVersionMenuTakesTapsAfterTheUpgradeSlot() throws Exception {
		// With one invite, slot index 1 is the upgrade slot. The purchase fails with a toast, and
		// the campaign tab must still respond to taps afterwards.
		Object panel = freeListOfInvites(1);
		host.tap(((Object[]) Host.field(panel, "gameSlots"))[1], "slotRect");
		assertTrue(host.saw("toast: The upgrade was not purchased."));
		host.tap(host.surface(), "campaignTabTouchRect");
		assertTrue(shown().contains("Not Alone"));
	}

	@Test
	public void popupShownForNoListingDrawsNothing() throws Exception {
		host.launch();
		MultiplayerGamePopup popup = (MultiplayerGamePopup) Host.field(Host.field(host.surface(), "multiplayerPanel"), "popup");
		GameListing create = new GameListing();
		create.gameMode = -1;
		// A listing with gameMode -1, then null; the popup shown for null must draw nothing.
		popup.show(create, 100, true);
		popup.show(null, 100, true);
		Bitmap b = Bitmap.createBitmap(Host.WIDTH, Host.HEIGHT, Bitmap.Config.ARGB_8888);
		popup.onDraw(new Canvas(b));
		// A new ARGB_8888 bitmap has every pixel at 0, so a 0 at the sample point means nothing
		// was drawn there.
		assertEquals(0, b.getPixel(380, 130));
	}

	@Test
	public void invitesAreDeclinedRemovedAndRetracted() {
		host.launch();
		PlayerAccount alice = signIn("Alice");
		PlayerAccount bob = signIn("Bob");
		become(alice);
		// Invite with race 2. The invited player is on turn, as the assert after become(bob)
		// shows.
		games.issueGameInvite(2, bob.getId(), ear);
		host.pump();
		long first = ear.list.get(0).gameId;
		assertEquals(GameListing.GAME_MODE_INVITED, ear.list.get(0).gameMode);

		become(bob);
		assertEquals(bob.getId(), list().get(0).currentTurnPlayer);
		// Declining empties Bob's list, but Alice's listing stays with mode DECLINED until she
		// removes the notice.
		games.declineGameInvite(first, ear);
		host.pump();
		assertTrue(ear.list.isEmpty());

		become(alice);
		assertEquals(GameListing.GAME_MODE_DECLINED, list().get(0).gameMode);
		games.removeNotice(first, alice.getId(), ear);
		host.pump();
		assertTrue(ear.list.isEmpty());

		games.issueGameInvite(2, bob.getId(), ear);
		host.pump();
		// Retracting reports through the list callback; "list" as the last label rules out the
		// failure callback.
		games.retractGameInvite(ear.list.get(0).gameId, alice.getId(), ear);
		host.pump();
		assertEquals("list", ear.last());
		assertTrue(ear.list.isEmpty());
		become(bob);
		// The retracted invite is gone from Bob's list too.
		assertTrue(list().isEmpty());
	}

	/** Retract from the tab's popup: the wait ends with the list shown, or with the server's error when it fails. */
	@Test
	public void retractFromTheTabEndsTheWaitOnSuccessAndOnFailure() throws Exception {
		host.launch();
		PlayerAccount alice = signIn("Alice");
		PlayerAccount bob = signIn("Bob");
		become(alice);
		games.issueGameInvite(2, bob.getId(), ear);
		games.issueGameInvite(1, bob.getId(), ear);
		host.pump();
		// Pause and resume make the menu fetch the list again; the pump lets that reply land, so
		// the panel holds both invites.
		host.current().pause().resume();
		host.pump();
		MainMenuViewMP menu = (MainMenuViewMP) host.surface();
		host.tap(menu, "gamesTabTouchRect");
		Object panel = Host.field(menu, "multiplayerPanel");
		assertEquals(2, ((List<GameListing>) Host.field(panel, "games")).size());
		// The user sees the open tab once the panel's update from the game loop has found the account.
		host.waitFor(() -> tabOpenWithAccount(menu, panel), 10000);

		// Retracting the first slot's invite leaves one listing and clears wait mode.
		host.tap(((Object[]) Host.field(panel, "gameSlots"))[0], "slotRect");
		host.tap(Host.field(panel, "popup"), "retractTouchRect");
		assertFalse(menu.inWaitMode);
		assertEquals(1, ((List<GameListing>) Host.field(panel, "games")).size());

		// With the server down, the same retract fails: wait mode must still end, and a toast
		// reports the error.
		server.stop();
		host.tap(((Object[]) Host.field(panel, "gameSlots"))[0], "slotRect");
		host.tap(Host.field(panel, "popup"), "retractTouchRect");
		assertFalse(menu.inWaitMode);
		assertTrue(host.saw("toast: The game server returned an error"));
	}

	static boolean tabOpenWithAccount(MainMenuViewMP menu, Object panel) {
		try {
			// Compares the tab values with equals, since reflection returns boxed values.
			// Reflection failures are rethrown as AssertionError so the waitFor lambda needs no
			// checked exception.
			return Host.field(menu, "activeTab").equals(Host.field(menu, "TABS_MULTIPLAYER")) && Host.field(panel, "account") != null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void randomQueueIsLeftAndPairsTwoPlayers() {
		host.launch();
		PlayerAccount alice = signIn("Alice");
		PlayerAccount bob = signIn("Bob");
		become(alice);
		// Alice queues with race 1 and gets a RANDOM listing; leaving the queue empties her list.
		games.createNewRandomGame(1, ear);
		host.pump();
		assertEquals(GameListing.GAME_MODE_RANDOM, ear.list.get(0).gameMode);
		games.leaveQueue(ear.list.get(0).gameId, ear);
		host.pump();
		assertTrue(ear.list.isEmpty());

		games.createNewRandomGame(1, ear);
		host.pump();
		become(bob);
		// Bob's random request with race 3 pairs him with Alice, who is still queued: she becomes
		// player 1, he is player 2 with race 3, and she is on turn.
		games.createNewRandomGame(3, ear);
		host.pump();
		GameListing paired = ear.list.get(0);
		assertEquals(GameListing.GAME_MODE_ACTIVE, paired.gameMode);
		assertEquals(alice.getId(), paired.player1Id);
		assertEquals(3, paired.player2Race);
		become(alice);
		assertEquals(alice.getId(), list().get(0).currentTurnPlayer);
	}

	@Test
	public void turnsPassBetweenTwoPlayersThroughTheGameScreen() {
		host.launch();
		PlayerAccount alice = signIn("Alice");
		PlayerAccount bob = signIn("Bob");
		long gameId = activeGame(alice, bob);

		// Alice plays her turn on the game screen; End turn uploads it.
		GameView view = launch(alice, gameId);
		assertTrue(view.isMyTurn());
		// End turn uploads the game; once the pump delivers the reply, the view no longer reports
		// her turn.
		view.endTurn();
		host.pump();
		assertFalse(view.isMyTurn());

		// Bob's copy shows Alice's turn done; he takes a star and ends his turn.
		become(bob);
		games.getMultiplayerGameFile(gameId, ear);
		host.pump();
		Game game = ear.game;
		assertEquals(bob.getId(), game.currentTurnPlayerId);
		// Picks Alice's entry by id, so the test does not depend on the order of game.players.
		GamePlayer aliceInGame = game.players.get(0).playerId == alice.getId() ? game.players.get(0) : game.players.get(1);
		assertEquals(2, aliceInGame.turnNum);
		assertTrue(aliceInGame.accountBalance > 6000);
		// The change is made directly on the fetched Game. endTurn uploads the whole game, so
		// Alice's later fetch must show star 4 under Bob.
		game.stars.get(4).playerControlId = bob.getId();
		games.endTurn(game, ear);
		host.pump();
		assertEquals("turn saved", ear.last());
		assertEquals(alice.getId(), ear.game.currentTurnPlayerId);

		become(alice);
		assertEquals(alice.getId(), list().get(0).currentTurnPlayer);
		games.getMultiplayerGameFile(gameId, ear);
		host.pump();
		assertEquals(bob.getId(), ear.game.stars.get(4).playerControlId);
	}

	@Test
	public void waitingPlayerPingsAndIssuesUltimatumThenTheOtherSurrenders() throws Exception {
		host.launch();
		PlayerAccount alice = signIn("Alice");
		PlayerAccount bob = signIn("Bob");
		long gameId = activeGame(alice, bob);

		// Bob waits on Alice.
		games.pingOpponent(gameId, bob.getId(), ear);
		host.pump();
		// Lets at least 5 ms pass so the ping just set has a nonzero age when listed.
		Thread.sleep(5);
		assertTrue(list().get(0).pingAgeMilliseconds > 0);
		// Bob, the player not on turn, pings and then issues the ultimatum; the listing changes to
		// ULTIMATUM.
		games.issueUltimatum(gameId, bob, alice.getId(), ear);
		host.pump();
		assertEquals(GameListing.GAME_MODE_ULTIMATUM, ear.list.get(0).gameMode);

		become(alice);
		// Alice, who is on turn, surrenders; both players' listings then show COMPLETE.
		games.surrender(gameId, alice, ear);
		host.pump();
		GameListing over = ear.list.get(0);
		assertEquals(GameListing.GAME_MODE_COMPLETE, over.gameMode);
		// The winner is the player "on turn" of a complete game.
		assertEquals(bob.getId(), over.currentTurnPlayer);
		become(bob);
		assertEquals(GameListing.GAME_MODE_COMPLETE, list().get(0).gameMode);
	}

	/** A listing passed through a Parcel (an intent extra, saved state) keeps its ages as of the fetch. */
	@Test
	public void aListingThroughAParcelKeepsItsTurnAge() {
		host.launch();
		PlayerAccount alice = signIn("Alice");
		PlayerAccount bob = signIn("Bob");
		become(alice);
		games.issueGameInvite(2, bob.getId(), ear);
		host.pump();
		Parcel p = Parcel.obtain();
		ear.list.get(0).writeToParcel(p, 0);
		// Rewinds the parcel before reading, or createFromParcel would start after the written
		// data.
		p.setDataPosition(0);
		GameListing copy = GameListing.CREATOR.createFromParcel(p);
		// Both ages must stay under 60000 ms, one minute, right after the invite.
		assertTrue(copy.getAdjustedTurnTime().milliseconds < 60000);
		assertTrue(copy.getAdjustedPingTime().milliseconds < 60000);
	}

	@Test
	public void serverDownTheMenuLeavesWaitModeAndSaysSo() throws Exception {
		host.launch();
		signIn("Alice");
		// Stopped after sign-in so the refetch on resume fails: the menu must leave wait mode and
		// set serverError.
		server.stop();
		host.current().pause().resume();
		host.pump();
		MainMenuViewMP menu = (MainMenuViewMP) host.surface();
		assertFalse(menu.inWaitMode);
		assertTrue((Boolean) Host.field(menu, "serverError"));

		Rect tab = (Rect) Host.field(menu, "gamesTabTouchRect");
		// Tapping the tab with the server still down must show the error toast and leave the panel
		// out of its loading state.
		host.tap(tab.centerX(), tab.centerY());
		assertFalse(menu.inWaitMode);
		assertTrue(host.saw("toast: The game server returned an error"));
		assertFalse((Boolean) Host.field(Host.field(menu, "multiplayerPanel"), "loadingGames"));
	}

	/** A request done leaves the service running for any queued behind it: IntentService stops it by start id once its queue is empty. */
	@Test
	public void aServiceRequestDoneLeavesTheServiceRunning() throws Exception {
		host.launch();
		signIn("Alice");
		games.getCurrentMultiplayerGames(ear);
		// Takes the Intent that getCurrentMultiplayerGames started and builds the service from it.
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		BackgroundService service = Robolectric.buildService(BackgroundService.class, request).create().get();
		// onHandleIntent is not public, so it is called by reflection; the request then runs on
		// the test thread.
		Method handle = BackgroundService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, request);
		host.pump();
		assertEquals("list", ear.last());
		// Robolectric's shadow records stopSelf calls; the service must not have stopped itself
		// after handling the request.
		assertFalse(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void failedEndTurnShowsItsMessage() {
		host.launch();
		PlayerAccount alice = signIn("Alice");
		PlayerAccount bob = signIn("Bob");
		long gameId = activeGame(alice, bob);
		GameView view = launch(alice, gameId);

		// Stopped after the game screen opened, so only the upload of the turn fails.
		server.stop();
		view.endTurn();
		host.pump();
		assertNotNull(host.dialog());
		assertTrue(host.saw("dialog: Ending the turn failed"));
		// The turn is still Alice's to end again.
		assertTrue(view.isMyTurn());
	}
}
