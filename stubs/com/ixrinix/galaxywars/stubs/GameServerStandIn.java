// Stand-in for the game server at https://gw-services.example/GWServices/ (AccountService.svc, GameService.svc): accounts and games kept in memory, served on loopback with the JDK HttpServer and org.json only.
package com.ixrinix.galaxywars.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Game modes are the GameListing codes: 0 invited (the invitee is on turn), 1 active, 2 complete
 * (the winner is on turn), 3 declined, 5 waiting in the random queue, 7 ultimatum. Accepting an
 * invite or pairing two queued players generates the star map; player 1 (inviter, or the first in
 * the queue) moves first.
 */
public class GameServerStandIn
{
	static final int MODE_INVITED = 0;
	static final int MODE_ACTIVE = 1;
	static final int MODE_COMPLETE = 2;
	static final int MODE_DECLINED = 3;
	static final int MODE_RANDOM = 5;
	static final int MODE_ULTIMATUM = 7;
	static final int MIN_PASSWORD = 4;
	static final String NAME_PATTERN = "[A-Za-z0-9 _.-]{3,20}";

	public int minSupportedVersion = 9;
	public int currentServerVersion = 9;
	/** Time an ultimatum's target has to end the turn before the issuer wins. */
	public long ultimatumMillis = 24L * 60 * 60 * 1000;

	final HttpServer server;
	final Random rnd = new Random();
	final Map<Long, Account> accounts = new LinkedHashMap<>();
	final Map<Long, ServerGame> games = new LinkedHashMap<>();
	long nextAccountId = 1;
	long nextGameId = 1;

	static class Account
	{
		long id;
		int accountType = 2;
		String emailAddress = "";
		String displayName = "";
		String password = "";
		String gcmRegKey = "";
	}

	static class ServerGame
	{
		long id;
		int mode;
		long player1;
		long player2;
		int race1;
		int race2;
		long currentTurnPlayer;
		int turn = 1;
		long created;
		long turnStart;
		long pingTime;
		long ultimatumTime;
		long ultimatumDeadline;
		long ultimatumIssuer;
		boolean removed1;
		boolean removed2;
		JSONArray stars;
		JSONArray players;
	}

	static class HttpError extends Exception
	{
		final int status;

		HttpError(int status, String message)
		{
			super(message);
			this.status = status;
		}
	}

	public GameServerStandIn(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/GWServices/", this::handle);
	}

	public void start()
	{
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	/** What replaces "https://gw-services.example" in the client's URLs. */
	public String getAddress()
	{
		return "http://127.0.0.1:" + getPort();
	}

	public static void main(String[] args) throws IOException
	{
		GameServerStandIn s = new GameServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		s.start();
		System.out.println("Game server stand-in on " + s.getAddress() + "/GWServices/");
	}

	private void handle(HttpExchange ex) throws IOException
	{
		int status = 200;
		JSONObject body;
		try
		{
			synchronized (this)
			{
				body = route(ex);
			}
		}
		catch (HttpError e)
		{
			status = e.status;
			body = error(e.getMessage());
		}
		catch (JSONException | NumberFormatException e)
		{
			status = 400;
			body = error("bad request: " + e.getMessage());
		}
		catch (RuntimeException e)
		{
			status = 500;
			body = error(e.toString());
		}
		byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody())
		{
			os.write(out);
		}
	}

	private static JSONObject error(String message)
	{
		JSONObject o = new JSONObject();
		try
		{
			o.put("error", String.valueOf(message));
		}
		catch (JSONException e)
		{
		}
		return o;
	}

	private JSONObject route(HttpExchange ex) throws HttpError, JSONException, IOException
	{
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		boolean post = "POST".equals(ex.getRequestMethod());
		JSONObject in = null;
		if (post)
		{
			String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			in = text.isEmpty() ? new JSONObject() : new JSONObject(text);
		}
		long now = System.currentTimeMillis();

		switch (path)
		{
			case "/GWServices/AccountService.svc/register":
				needPost(post);
				return register(in);
			case "/GWServices/AccountService.svc/login":
				needPost(post);
				return login(in);
			case "/GWServices/AccountService.svc/checkName":
				needPost(post);
				return checkName(in);
			case "/GWServices/AccountService.svc/get":
				needGet(post);
				return accountJSON(account(num(q, "id")), false);
			case "/GWServices/AccountService.svc/seek":
				needGet(post);
				return seek(q.get("name"));
			case "/GWServices/AccountService.svc/getListMultiplayerGames":
				needGet(post);
				return gameList(account(num(q, "id")).id, now);
			case "/GWServices/GameService.svc/get":
				needGet(post);
				return getGame(num(q, "id"), now);
			case "/GWServices/GameService.svc/decline":
				needGet(post);
				return decline(num(q, "id"), now);
			case "/GWServices/GameService.svc/ping":
				needGet(post);
				return ping(num(q, "game"), num(q, "player"), now);
			case "/GWServices/GameService.svc/remove":
				needGet(post);
				return remove(num(q, "game"), num(q, "player"), now);
			case "/GWServices/GameService.svc/leavequeue":
				needGet(post);
				return leaveQueue(num(q, "game"), num(q, "player"), now);
			case "/GWServices/GameService.svc/retract":
				needGet(post);
				return retract(num(q, "game"), num(q, "player"), now);
			case "/GWServices/GameService.svc/endturn":
				needPost(post);
				return endTurn(in, now);
			case "/GWServices/GameService.svc/creategame":
				needPost(post);
				return createGame(in, now);
			case "/GWServices/GameService.svc/surrender":
				needPost(post);
				return surrender(in, now);
			case "/GWServices/GameService.svc/ultimatum":
				needPost(post);
				return ultimatum(in, now);
		}
		throw new HttpError(404, "no such endpoint: " + path);
	}

	private static void needPost(boolean post) throws HttpError
	{
		if (!post)
			throw new HttpError(405, "POST expected");
	}

	private static void needGet(boolean post) throws HttpError
	{
		if (post)
			throw new HttpError(405, "GET expected");
	}

	private static Map<String, String> query(String raw)
	{
		Map<String, String> q = new HashMap<>();
		if (raw != null)
		{
			for (String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static long num(Map<String, String> q, String key) throws HttpError
	{
		String v = q.get(key);
		if (v == null)
			throw new HttpError(400, "missing " + key);
		return Long.parseLong(v);
	}

	// ---- accounts

	private Account account(long id) throws HttpError
	{
		Account a = accounts.get(id);
		if (a == null)
			throw new HttpError(404, "no account " + id);
		return a;
	}

	private Account findByEmail(String email)
	{
		for (Account a : accounts.values())
			if (!email.isEmpty() && a.emailAddress.equalsIgnoreCase(email))
				return a;
		return null;
	}

	private Account findByName(String name)
	{
		for (Account a : accounts.values())
			if (!name.isEmpty() && a.displayName.equalsIgnoreCase(name))
				return a;
		return null;
	}

	private String displayName(long id)
	{
		Account a = accounts.get(id);
		return a == null ? "" : a.displayName;
	}

	/** The password never leaves the server; a public copy also hides e-mail and GCM key. */
	private JSONObject accountJSON(Account a, boolean publicCopy) throws JSONException
	{
		JSONObject o = new JSONObject();
		o.put("id", a == null ? 0 : a.id);
		o.put("accountType", a == null ? 2 : a.accountType);
		o.put("emailAddress", a == null || publicCopy ? "" : a.emailAddress);
		o.put("displayName", a == null ? "" : a.displayName);
		o.put("password", "");
		o.put("gcmRegKey", a == null || publicCopy ? "" : a.gcmRegKey);
		o.put("minSupportedVersion", minSupportedVersion);
		o.put("currentServerVersion", currentServerVersion);
		return o;
	}

	private JSONObject register(JSONObject in) throws JSONException
	{
		Account a = new Account();
		a.id = nextAccountId++;
		a.accountType = in.optInt("accountType", 2);
		a.gcmRegKey = in.optString("gcmRegKey", "");
		accounts.put(a.id, a);
		return accountJSON(a, false);
	}

	/**
	 * Signs in by e-mail and password, or registers the e-mail with a display name (on the posted
	 * id's account while it has no e-mail yet). A refusal is id 0: with an empty e-mail for a
	 * wrong password, with the e-mail echoed when a new registration is not acceptable.
	 */
	private JSONObject login(JSONObject in) throws JSONException
	{
		String email = in.optString("emailAddress", "").trim();
		String name = in.optString("displayName", "").trim();
		String password = in.optString("password", "");
		String gcmRegKey = in.optString("gcmRegKey", "");
		Account a = findByEmail(email);

		if (a != null)
		{
			if (!a.password.equals(password))
				return accountJSON(null, false);
		}
		else
		{
			Account named = findByName(name);
			if (email.isEmpty() || password.length() < MIN_PASSWORD || !name.matches(NAME_PATTERN) || named != null)
			{
				JSONObject refused = accountJSON(null, false);
				refused.put("emailAddress", email);
				return refused;
			}
			a = accounts.get(in.optLong("id", 0));
			if (a == null || !a.emailAddress.isEmpty())
			{
				a = new Account();
				a.id = nextAccountId++;
				accounts.put(a.id, a);
			}
			a.accountType = 2;
			a.emailAddress = email;
			a.displayName = name;
			a.password = password;
		}
		if (!gcmRegKey.isEmpty())
			a.gcmRegKey = gcmRegKey;
		return accountJSON(a, false);
	}

	private JSONObject checkName(JSONObject in) throws JSONException
	{
		String name = in.optString("name", "").trim();
		Account named = findByName(name);
		JSONObject o = new JSONObject();
		o.put("nameAcceptable", name.matches(NAME_PATTERN));
		o.put("nameAvailable", named == null || named.emailAddress.equalsIgnoreCase(in.optString("emailAddress", "").trim()));
		return o;
	}

	/** Not found is an account with id 0, which the client ignores. */
	private JSONObject seek(String name) throws JSONException
	{
		return accountJSON(findByName(name == null ? "" : name.trim()), true);
	}

	// ---- games

	private ServerGame game(long id, long now) throws HttpError
	{
		ServerGame g = games.get(id);
		if (g == null)
			throw new HttpError(404, "no game " + id);
		expireUltimatum(g, now);
		return g;
	}

	private static void expireUltimatum(ServerGame g, long now)
	{
		// The target let the deadline pass: the issuer wins.
		if (g.mode == MODE_ULTIMATUM && now - g.ultimatumTime >= g.ultimatumDeadline)
		{
			g.mode = MODE_COMPLETE;
			g.currentTurnPlayer = g.ultimatumIssuer;
		}
	}

	private static long other(ServerGame g, long playerId)
	{
		return g.player1 == playerId ? g.player2 : g.player1;
	}

	private static void needPlayer(ServerGame g, long playerId) throws HttpError
	{
		if (playerId == 0 || (g.player1 != playerId && g.player2 != playerId))
			throw new HttpError(403, "player " + playerId + " is not in game " + g.id);
	}

	private static void needMode(ServerGame g, int... modes) throws HttpError
	{
		for (int m : modes)
			if (g.mode == m)
				return;
		throw new HttpError(409, "game " + g.id + " is in mode " + g.mode);
	}

	private JSONObject gameList(long playerId, long now) throws JSONException
	{
		JSONArray arr = new JSONArray();
		for (ServerGame g : games.values())
		{
			expireUltimatum(g, now);
			if ((g.player1 == playerId && !g.removed1) || (g.player2 == playerId && !g.removed2))
			{
				JSONObject o = new JSONObject();
				o.put("gameId", g.id);
				o.put("gameMode", g.mode);
				o.put("player1Id", g.player1);
				o.put("player2Id", g.player2);
				o.put("player1Display", displayName(g.player1));
				o.put("player2Display", displayName(g.player2));
				o.put("player1Race", g.race1);
				o.put("player2Race", g.race2);
				o.put("turnAge", now - g.turnStart);
				o.put("pingAge", g.pingTime > 0 ? now - g.pingTime : 0);
				o.put("gameAge", now - g.created);
				o.put("turn", g.turn);
				o.put("currentTurnPlayerId", g.currentTurnPlayer);
				arr.put(o);
			}
		}
		JSONObject o = new JSONObject();
		o.put("games", arr);
		return o;
	}

	private JSONObject gameJSON(ServerGame g) throws JSONException
	{
		JSONObject o = new JSONObject();
		o.put("gameId", g.id);
		o.put("currentTurnPlayerId", g.currentTurnPlayer);
		o.put("stars", g.stars);
		o.put("players", g.players);
		return o;
	}

	private JSONObject getGame(long gameId, long now) throws HttpError, JSONException
	{
		ServerGame g = game(gameId, now);
		if (g.stars == null)
			throw new HttpError(409, "game " + gameId + " has not started");
		return gameJSON(g);
	}

	/** status 0 invites players[1], 1 accepts (players carry both races), 5 joins the random queue. */
	private JSONObject createGame(JSONObject in, long now) throws HttpError, JSONException
	{
		long requester = in.getLong("requestPlayerId");
		account(requester);
		JSONArray players = in.getJSONArray("players");
		ServerGame g;

		switch (in.getInt("gameStatus"))
		{
			case MODE_INVITED:
				long opponent = players.getJSONObject(1).getLong("playerId");
				account(opponent);
				if (opponent == requester)
					throw new HttpError(400, "cannot invite yourself");
				g = newGame(requester, race(players.getJSONObject(0)), now);
				g.mode = MODE_INVITED;
				g.player2 = opponent;
				g.race2 = race(players.getJSONObject(1));
				g.currentTurnPlayer = opponent;
				break;

			case MODE_ACTIVE:
				g = game(in.getLong("gameId"), now);
				needMode(g, MODE_INVITED);
				if (g.player2 != requester)
					throw new HttpError(403, "only the invited player can accept");
				for (int i = 0; i < players.length(); i++)
				{
					JSONObject p = players.getJSONObject(i);
					if (p.getLong("playerId") == g.player1)
						g.race1 = race(p);
					else if (p.getLong("playerId") == g.player2)
						g.race2 = race(p);
				}
				startGame(g, now);
				break;

			case MODE_RANDOM:
				int race = race(players.getJSONObject(0));
				g = null;
				for (ServerGame w : games.values())
				{
					if (w.mode == MODE_RANDOM && w.player1 != requester)
					{
						g = w;
						break;
					}
				}
				if (g == null)
				{
					g = newGame(requester, race, now);
					g.mode = MODE_RANDOM;
				}
				else
				{
					g.player2 = requester;
					g.race2 = race;
					startGame(g, now);
				}
				break;

			default:
				throw new HttpError(400, "unknown gameStatus");
		}
		return gameList(requester, now);
	}

	private static int race(JSONObject player) throws HttpError, JSONException
	{
		int race = player.getInt("raceId");
		if (race < 0 || race > 3)
			throw new HttpError(400, "bad race " + race);
		return race;
	}

	private ServerGame newGame(long player1, int race1, long now)
	{
		ServerGame g = new ServerGame();
		g.id = nextGameId++;
		g.player1 = player1;
		g.race1 = race1;
		g.currentTurnPlayer = player1;
		g.created = now;
		g.turnStart = now;
		games.put(g.id, g);
		return g;
	}

	private void startGame(ServerGame g, long now) throws JSONException
	{
		g.mode = MODE_ACTIVE;
		g.currentTurnPlayer = g.player1;
		g.turn = 1;
		g.turnStart = now;
		g.pingTime = 0;
		generateMap(g);
	}

	/**
	 * Ten stars on a jittered 5 x 2 grid (map 4096 x 2048, neighbours 320..500 apart, inside the
	 * first jump range of 511). Each player's home star, in its race's star class, holds a fleet.
	 */
	private void generateMap(ServerGame g) throws JSONException
	{
		g.stars = new JSONArray();
		List<String> names = new ArrayList<>();
		int id = 0;
		for (int row = 0; row < 2; row++)
		{
			for (int col = 0; col < 5; col++)
			{
				boolean home1 = row == 0 && col == 0;
				boolean home2 = row == 1 && col == 4;
				JSONObject s = new JSONObject();
				s.put("starId", id);
				s.put("starName", starName(names));
				s.put("playerControlId", home1 ? g.player1 : home2 ? g.player2 : 0);
				s.put("industryLevel", home1 || home2 ? 1 : 0);
				s.put("scienceLevel", 0);
				s.put("starportLevel", home1 || home2 ? 1 : 0);
				s.put("defenseLevel", 0);
				s.put("x", 1200 + col * 400 + rnd.nextInt(81) - 40);
				s.put("y", 800 + row * 420 + rnd.nextInt(81) - 40);
				s.put("starSize", home1 || home2 ? 3 : rnd.nextInt(5));
				s.put("starClass", home1 ? homeStarClass(g.race1) : home2 ? homeStarClass(g.race2) : rnd.nextInt(7));
				g.stars.put(s);
				id++;
			}
		}
		g.players = new JSONArray();
		g.players.put(newPlayer(g.player1, g.race1, 1, 0));
		g.players.put(newPlayer(g.player2, g.race2, 2, 9));
	}

	/** Human 4 (G), Kirae 1 (B), Gaynush 5 (K), Lakori 2 (A). */
	private static int homeStarClass(int race)
	{
		int[] classes = {4, 1, 5, 2};
		return classes[race];
	}

	private String starName(List<String> used)
	{
		String[] a = {"Al", "Bre", "Cor", "Dra", "El", "Fen", "Gar", "Hel", "Ir", "Jor", "Ka", "Lum", "Mor", "Ny", "Or", "Pra", "Quo", "Ry", "Sol", "Tur", "Vex", "Zan"};
		String[] b = {"ax", "ion", "us", "ara", "eth", "is", "on", "ora", "yx", "em"};
		String name;
		do
		{
			name = a[rnd.nextInt(a.length)] + b[rnd.nextInt(b.length)];
		}
		while (used.contains(name));
		used.add(name);
		return name;
	}

	private JSONObject newPlayer(long playerId, int race, int fleetId, long homeStarId) throws JSONException
	{
		JSONObject p = new JSONObject();
		p.put("playerId", playerId);
		p.put("turnNum", 1);
		p.put("playerDisplay", displayName(playerId));
		p.put("raceId", race);
		p.put("weaponLevel", 1);
		p.put("armorLevel", 1);
		p.put("scanningLevel", 1);
		p.put("jumpRangeLevel", 1);
		p.put("industryLevel", 1);
		JSONArray ships = new JSONArray();
		ships.put(new JSONObject().put("shipClass", 0).put("shipCount", 2));
		ships.put(new JSONObject().put("shipClass", 1).put("shipCount", 1));
		JSONObject fleet = new JSONObject();
		fleet.put("fleetId", fleetId);
		fleet.put("starId", homeStarId);
		fleet.put("ships", ships);
		fleet.put("waypoints", new JSONArray());
		JSONArray fleets = new JSONArray();
		fleets.put(fleet);
		p.put("fleets", fleets);
		p.put("accountBalance", 6000);
		p.put("researchPoints", 0);
		for (String k : new String[] {"shipsBuilt", "shipsLost", "shipsDestroyed", "stationsBuilt", "starsConquered", "starsLost"})
			p.put(k, 0);
		return p;
	}

	/** Only the invitee declines; the game then stays in the inviter's list until removed. */
	private JSONObject decline(long gameId, long now) throws HttpError, JSONException
	{
		ServerGame g = game(gameId, now);
		needMode(g, MODE_INVITED);
		g.mode = MODE_DECLINED;
		g.removed2 = true;
		return gameList(g.player2, now);
	}

	private JSONObject ping(long gameId, long playerId, long now) throws HttpError, JSONException
	{
		ServerGame g = game(gameId, now);
		needPlayer(g, playerId);
		needMode(g, MODE_ACTIVE);
		if (g.currentTurnPlayer == playerId)
			throw new HttpError(409, "it is your own turn");
		g.pingTime = now;
		return gameList(playerId, now);
	}

	private JSONObject remove(long gameId, long playerId, long now) throws HttpError, JSONException
	{
		ServerGame g = game(gameId, now);
		needPlayer(g, playerId);
		needMode(g, MODE_COMPLETE, MODE_DECLINED);
		if (g.player1 == playerId)
			g.removed1 = true;
		else
			g.removed2 = true;
		if (g.removed1 && g.removed2)
			games.remove(g.id);
		return gameList(playerId, now);
	}

	private JSONObject leaveQueue(long gameId, long playerId, long now) throws HttpError, JSONException
	{
		ServerGame g = game(gameId, now);
		needMode(g, MODE_RANDOM);
		if (g.player1 != playerId)
			throw new HttpError(403, "not your queue entry");
		games.remove(g.id);
		return gameList(playerId, now);
	}

	private JSONObject retract(long gameId, long playerId, long now) throws HttpError, JSONException
	{
		ServerGame g = game(gameId, now);
		needMode(g, MODE_INVITED);
		if (g.player1 != playerId)
			throw new HttpError(403, "only the inviter can retract");
		games.remove(g.id);
		return gameList(playerId, now);
	}

	private JSONObject surrender(JSONObject in, long now) throws HttpError, JSONException
	{
		long playerId = in.getLong("playerId");
		ServerGame g = game(in.getLong("gameId"), now);
		needPlayer(g, playerId);
		needMode(g, MODE_ACTIVE, MODE_ULTIMATUM);
		g.mode = MODE_COMPLETE;
		g.currentTurnPlayer = other(g, playerId);
		return gameList(playerId, now);
	}

	/** The target is the player on turn; if the turn is not ended within ultimatumMillis, the issuer wins. */
	private JSONObject ultimatum(JSONObject in, long now) throws HttpError, JSONException
	{
		long playerId = in.getLong("playerId");
		ServerGame g = game(in.getLong("gameId"), now);
		needPlayer(g, playerId);
		needMode(g, MODE_ACTIVE);
		if (g.currentTurnPlayer == playerId || in.getLong("targetPlayerId") != g.currentTurnPlayer)
			throw new HttpError(409, "the ultimatum's target must be the player on turn");
		g.mode = MODE_ULTIMATUM;
		g.ultimatumTime = now;
		g.ultimatumDeadline = ultimatumMillis;
		g.ultimatumIssuer = playerId;
		return gameList(playerId, now);
	}

	/**
	 * Stores the posted stars and players and passes the turn. The posted currentTurnPlayerId may
	 * be 0 or the player on turn. A player left with no star and no ship loses.
	 */
	private JSONObject endTurn(JSONObject in, long now) throws HttpError, JSONException
	{
		ServerGame g = game(in.getLong("gameId"), now);
		needMode(g, MODE_ACTIVE, MODE_ULTIMATUM);
		long poster = in.optLong("currentTurnPlayerId", 0);
		if (poster != 0 && poster != g.currentTurnPlayer)
			throw new HttpError(409, "it is not player " + poster + "'s turn");
		JSONArray stars = in.getJSONArray("stars");
		JSONArray players = in.getJSONArray("players");
		boolean has1 = false;
		boolean has2 = false;
		for (int i = 0; i < players.length(); i++)
		{
			long id = players.getJSONObject(i).getLong("playerId");
			has1 |= id == g.player1;
			has2 |= id == g.player2;
		}
		if (!has1 || !has2 || stars.length() == 0)
			throw new HttpError(400, "the game needs its stars and both players");

		g.stars = stars;
		g.players = players;
		g.currentTurnPlayer = other(g, g.currentTurnPlayer);
		g.turn++;
		g.turnStart = now;
		g.pingTime = 0;
		g.mode = MODE_ACTIVE;

		boolean alive1 = isAlive(g, g.player1);
		boolean alive2 = isAlive(g, g.player2);
		if (!alive1 || !alive2)
		{
			g.mode = MODE_COMPLETE;
			g.currentTurnPlayer = alive1 ? g.player1 : g.player2;
		}
		return gameJSON(g);
	}

	private static boolean isAlive(ServerGame g, long playerId) throws JSONException
	{
		for (int i = 0; i < g.stars.length(); i++)
			if (g.stars.getJSONObject(i).getLong("playerControlId") == playerId)
				return true;
		for (int i = 0; i < g.players.length(); i++)
		{
			JSONObject p = g.players.getJSONObject(i);
			if (p.getLong("playerId") != playerId)
				continue;
			JSONArray fleets = p.getJSONArray("fleets");
			for (int f = 0; f < fleets.length(); f++)
			{
				JSONArray ships = fleets.getJSONObject(f).getJSONArray("ships");
				for (int s = 0; s < ships.length(); s++)
					if (ships.getJSONObject(s).getInt("shipCount") > 0)
						return true;
			}
		}
		return false;
	}
}
