/*
 * Runs the push-message path from start to end against a game server created for each test. Host's
 * field initialiser sets the default service address first; setUp then replaces it with the
 * server's own address, so every test must sign in or launch only after setUp. The post helpers
 * create accounts and queue players on that server. Host then delivers each push as a broadcast
 * and runs the services this starts. Notifications they post show up in Host's log.
 */
package com.ixrinix.galaxywars.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.preference.PreferenceManager;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.web.JSONServiceHelper;
import com.ixrinix.galaxywars.GameActivity;
import com.ixrinix.galaxywars.Host;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.services.client.AccountManager;
import com.ixrinix.galaxywars.services.model.GameListing;
import com.ixrinix.galaxywars.services.model.PlayerAccount;
import com.ixrinix.galaxywars.stubs.GameServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class PushTest {
	GameServerStandIn server;
	Host host = new Host();
	long me, you;

	@Before
	public void setUp() throws Exception {
		// A new server is started for each test and stopped in tearDown, so accounts and games
		// never carry over from one test to the next.
		server = new GameServerStandIn(0);
		server.start();
		JSONServiceHelper.serverAddress = server.getAddress();
		// App code that the test calls directly, such as AccountManager and JSONServiceHelper,
		// runs before any activity exists, so the context is set here by hand.
		ContextManager.ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static JSONObject post(String service, String json) throws Exception {
		// The JSON is written with single quotes and unquoted keys, which org.json accepts; the
		// reply object is returned as it is.
		return new JSONServiceHelper().postJSON("https://gw-services.example/GWServices/" + service, new JSONObject(json));
	}

	static long account(String name) throws Exception {
		// Called once for each name in signedIn; the test keeps the id field of the reply as that
		// player's id.
		return post("AccountService.svc/login", "{emailAddress:'" + name + "@mail.example', displayName:'" + name + "', password:'secret', gcmRegKey:'key-" + name + "'}").getLong("id");
	}

	static void joinQueue(long player) throws Exception {
		// One player with gameStatus 5 is a single queue entry. The game list shows mode 5 until a
		// second player joins, and mode 1 after that.
		post("GameService.svc/creategame", "{requestPlayerId:" + player + ", gameStatus:5, players:[{playerId:" + player + ", raceId:0}]}");
	}

	/** This device signed in as "Mira" earlier and waits in the random queue. */
	void signedIn() throws Exception {
		me = account("Mira");
		you = account("Yuri");
		PlayerAccount a = new PlayerAccount();
		// A second login without a display name reads back the full account. Marking it registered
		// for the current app version makes the saved account look like one from an earlier
		// session.
		a.loadFromJSON(post("AccountService.svc/login", "{emailAddress:'Mira@mail.example', password:'secret'}"));
		a.isRegistered = true;
		a.gcmRegVersion = SettingsManager.getAppVersionCode();
		new AccountManager().saveLocalPlayerAccount(a);
		joinQueue(me);
	}

	@SuppressWarnings("unchecked")
	static List<GameListing> games(Object panel) throws Exception {
		return (List<GameListing>) Host.field(panel, "games");
	}

	@Test
	public void registrationAtStartStoresTheId() {
		host.launch();
		// Registration runs in a background service, so waitFor keeps pumping every 20 ms for up
		// to 30 s until an id is stored.
		host.waitFor(() -> !SettingsManager.getRegistrationId().isEmpty(), 30000);
		assertFalse(SettingsManager.getRegistrationId().isEmpty());
		assertEquals(SettingsManager.getAppVersionCode(), SettingsManager.getGCMRegisteredAppVersionCode());
	}

	@Test
	public void yourTurnPushNotifiesAndRefreshesTheOpenGameList() throws Exception {
		signedIn();
		host.launch();
		Object menu = host.surface();
		Rect tab = (Rect) Host.field(menu, "gamesTabTouchRect");
		host.tap(tab.centerX(), tab.centerY());
		Object panel = Host.field(menu, "multiplayerPanel");
		// While this device waits alone in the queue, its only game is listed with mode 5.
		assertEquals(5, games(panel).get(0).gameMode);
		// The opponent joins the queue: the game starts with this player on turn.
		joinQueue(you);

		// The push carries the id of the listed game. Its service posts the notification, and
		// report() logs the title and the text. The open list also refreshes, so it shows mode 1
		// with this player on turn.
		host.push(GCMMessageType.YOUR_TURN_MESSAGE, games(panel).get(0).gameId, "Your turn");
		assertTrue(host.saw("notification: Galaxy Wars: Star Warfare | Your turn"));
		assertEquals(1, games(panel).get(0).gameMode);
		assertEquals(me, games(panel).get(0).currentTurnPlayer);
		// The open list shows the change, so the menu withdraws the notification.
		assertTrue(host.notifications().isEmpty());
	}

	@Test
	public void noNotificationWhenTurnedOff() {
		// commit() writes the setting at once, so the app reads notifications as off when it is
		// launched.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("notifications", false).commit();
		host.launch();
		host.push(GCMMessageType.YOUR_TURN_MESSAGE, 1, "Your turn");
		// With notifications off, the game id from the push is still stored; only the notification
		// is left out.
		assertEquals(1, SettingsManager.getTurnNoticeGameId());
		assertTrue(host.notifications().isEmpty());
	}

	@Test
	public void tappingTheNotificationOpensTheGame() throws Exception {
		signedIn();
		joinQueue(you);
		host.launch();
		host.push(GCMMessageType.YOUR_TURN_MESSAGE, 1, "Your turn");
		NotificationManager nm = (NotificationManager) host.activity().getSystemService(Context.NOTIFICATION_SERVICE);
		// A vibration pattern must be set on the notification that the push posted under the
		// service's id.
		assertNotNull(shadowOf(nm).getNotification(gcmIntentService.NOTIFICATION_ID).vibrate);

		// tapNotification cancels the latest notification when it is auto-cancel, then sends its
		// intent. The pump runs the launcher service, which opens the game screen.
		host.tapNotification();
		// The game is fetched from the server before the screen opens, so the test polls for up to
		// 30 s.
		host.waitFor(() -> host.activity() instanceof GameActivity, 30000);
		assertTrue(host.activity() instanceof GameActivity);
		assertEquals(1, SettingsManager.gameStartParms.multiplayerGameId);
		assertTrue(SettingsManager.gameStartParms.isMyTurn);
	}

	/** The tap runs the launcher service as the status bar would; it starts the screen once, so the game is fetched and opened once. */
	@Test
	public void tappingTheNotificationStartsTheScreenOnce() throws Exception {
		host.launch();
		host.push(GCMMessageType.YOUR_TURN_MESSAGE, 1, "Your turn");
		// The intent is sent without a pump, so the started service waits in the queue and is run
		// once by hand below. This test class shares the service's package, which lets it call
		// onHandleIntent directly.
		host.notifications().get(0).contentIntent.send();
		Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(gcmNotificationLauncherService.class, tapped).create().get().onHandleIntent(tapped);
		assertEquals(1L, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getLongExtra("gameId", 0));
		// One started activity carries game id 1, and the queue is then empty, so the service
		// started the screen only once.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aSecondPushBeforeTheTapOpensTheLatestGame() throws Exception {
		signedIn();
		// Each pair of queue entries forms one game, and the test expects these to become games 1
		// and 2.
		joinQueue(you);
		joinQueue(me);
		joinQueue(you);
		host.launch();
		host.push(GCMMessageType.YOUR_TURN_MESSAGE, 1, "Your turn");
		// The second push comes before any tap, so the notification that is tapped must open game
		// 2, not game 1.
		host.push(GCMMessageType.YOUR_TURN_MESSAGE, 2, "Your turn");

		host.tapNotification();
		host.waitFor(() -> host.activity() instanceof GameActivity, 30000);
		assertTrue(host.activity() instanceof GameActivity);
		assertEquals(2, SettingsManager.gameStartParms.multiplayerGameId);
	}
}
