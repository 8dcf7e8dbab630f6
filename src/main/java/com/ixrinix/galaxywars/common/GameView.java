/*
 * Runs one game of the star map: it builds or loads the state (players by sovereignty, a StarMap
 * and a FleetManager), advances turns, and saves it as a game string or uploads it as a Game. The
 * GameThread calls onUpdate and onDraw each frame while holding the SurfaceHolder lock, and the
 * touch handlers, onBackPressed and the turn and game callbacks take the same lock while changing
 * state, so a frame never sees a half-changed game. Drawing and touches need the panel rectangles,
 * so both do nothing until surfaceChanged sets rectsReady. onDown routes each press to the
 * interface first and sets downHandled, which keeps that gesture's tap and scroll off the map.
 */
package com.ixrinix.galaxywars.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.GestureListener;
import com.ixrinix.common.ImageManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.common.SoundManager;
import com.ixrinix.common.game.GameThread;
import com.ixrinix.common.game.IGameView;
import com.ixrinix.galaxywars.GameActivity;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.ai.AIStrategy;
import com.ixrinix.galaxywars.ai.BasicAIController;
import com.ixrinix.galaxywars.common.controlpanels.ControlPanel;
import com.ixrinix.galaxywars.common.controlpanels.FleetPanel;
import com.ixrinix.galaxywars.common.controlpanels.FleetWindow;
import com.ixrinix.galaxywars.common.controlpanels.GameOverPanel;
import com.ixrinix.galaxywars.common.controlpanels.ResearchPanel;
import com.ixrinix.galaxywars.common.controlpanels.ShipDetailWindow;
import com.ixrinix.galaxywars.common.controlpanels.SpaceportPanel;
import com.ixrinix.galaxywars.common.controlpanels.StarPanel;
import com.ixrinix.galaxywars.common.controlpanels.StatsPanel;
import com.ixrinix.galaxywars.common.controlpanels.TutorialPanel;
import com.ixrinix.galaxywars.gcm.GCMMessageType;
import com.ixrinix.galaxywars.model.CampaignLevelFactory;
import com.ixrinix.galaxywars.model.Fleet;
import com.ixrinix.galaxywars.model.GameMode;
import com.ixrinix.galaxywars.model.GameStartParameters;
import com.ixrinix.galaxywars.model.Player;
import com.ixrinix.galaxywars.model.Ship;
import com.ixrinix.galaxywars.model.Sovereignty;
import com.ixrinix.galaxywars.model.Star;
import com.ixrinix.galaxywars.model.StarSize;
import com.ixrinix.galaxywars.services.client.GameManager;
import com.ixrinix.galaxywars.services.client.IEndTurnListener;
import com.ixrinix.galaxywars.services.client.IGetGameListener;
import com.ixrinix.galaxywars.services.model.Game;
import com.ixrinix.galaxywars.services.model.GameFleet;
import com.ixrinix.galaxywars.services.model.GameFleetShip;
import com.ixrinix.galaxywars.services.model.GamePlayer;
import com.ixrinix.galaxywars.services.model.Waypoint;
import com.ixrinix.galaxywars.tutorial.TutorialStepSwitches;
import com.ixrinix.physics2d.Point;

import java.io.IOException;

/**
 * The game screen: a star map seen through a viewport (map units, StarMap.MAP_WIDTH x MAP_HEIGHT)
 * on a SurfaceView driven by a GameThread. Left tabs (activeTab 1-4) and top tabs (activeTopTab
 * 5-6) use the panel codes of TutorialController.getPanelName. Players are indexed by sovereignty.
 */
public class GameView extends SurfaceView implements IGameView, SurfaceHolder.Callback, IGetGameListener, IEndTurnListener
{
	/**
	 * Null when no loop runs; createThread keeps a loop that is still alive.
	 */
	GameThread			gameThread			= null;
	GameActivity		parentActivity;
	GestureDetector		gestures;
	ScaleGestureDetector	pinch			= null;
	/**
	 * True from createThread until terminateThread.
	 */
	boolean				isActive			= false;
	/**
	 * Cleared by surfaceDestroyed, so the next surfaceCreated starts a loop again.
	 */
	public boolean		surfaceCreated		= false;
	/**
	 * Set in surfaceChanged and never cleared; update, draw and touch code wait for it.
	 */
	boolean				rectsReady			= false;

	/**
	 * While set, isMyTurn is false and taps and presses are refused.
	 */
	public boolean		inWaitMode			= false;
	private float		waitRotate			= 0f;
	/**
	 * 0 until the first wait matrix is built, then kept.
	 */
	private float		waitScale			= 0f;
	private static final float WAIT_ROTATION_STEP = 15f;
	Matrix				waitMatrix			= new Matrix();

	/**
	 * The loop calls onUpdate every frame, but map and panel updates run only when more than 50 ms
	 * have passed since the last.
	 */
	private static final int UPDATE_SPEED = 50;
	private long		lastUpdate			= 0;
	private long		lastStarAnimUpdate	= 0;
	/**
	 * Column of the star animation sheet shown this frame; wraps to 0 at STAR_ANIM_CELL_COUNT.
	 */
	int					starAnimIndex		= 0;

	public static final int TABS_NONE		= 0;
	public static final int TABS_STARPORT	= 1;
	public static final int TABS_STAR		= 2;
	public static final int TABS_FLEET		= 3;
	public static final int TABS_RESEARCH	= 4;
	public static final int TABS_STATS		= 5;
	public static final int TABS_CONTROLS	= 6;
	public int activeTab = TABS_NONE;
	public int activeTopTab = TABS_NONE;

	// Viewport width limits and the start width, in map units.
	static final int MIN_VIEW_WIDTH = 800;
	/**
	 * At most the whole map's width is in view.
	 */
	static final int MAX_VIEW_WIDTH = StarMap.MAP_WIDTH;
	static final int START_VIEW_WIDTH = 1800;
	/**
	 * In map units; null until the first resetViewport after the rectangles exist, and nulled
	 * again by onGameLoaded so a new game is centred afresh.
	 */
	public Rect viewport = null;

	public StarMap starMap;
	public FleetManager fleetManager;
	public Player currentPlayer;
	/**
	 * Slot 1 after loading, or slot 2 when slot 1 is empty.
	 */
	public Player enemy;
	/**
	 * Three slots indexed by sovereignty; any may be null, so lookups go through getPlayer.
	 */
	Player[] players = new Player[3];
	public Star currentStar = null;

	/**
	 * Set by endTurn and cleared after the next logic update.
	 */
	public boolean advancingTurn = false;
	public boolean hasChangesSinceSave = false;
	public boolean gameOver = false;
	/**
	 * The game string last saved or loaded; onBackPressed compares against it.
	 */
	String lastSavedGame = "";
	// Game string before an uploaded turn, restored when the upload fails.
	String preTurnGame = null;
	public com.google.android.gms.ads.AdView adView = null;

	public TutorialStepSwitches tutSwitches = new TutorialStepSwitches();
	TwinkleEngine twinkle = new TwinkleEngine();

	public SpaceportPanel spaceportPanel;
	public StarPanel starPanel;
	public FleetPanel fleetPanel;
	public ResearchPanel researchPanel;
	public StatsPanel statsPanel;
	public ControlPanel controlPanel;
	public FleetWindow fleetWindow;
	public ShipDetailWindow shipDetailWindow;
	public GameOverPanel gameOverPanel;
	public TutorialPanel tutorialPanel;

	Rect leftPanelRect, topPanelRect;
	/**
	 * Left panels start at this x, just right of the tab dock.
	 */
	int tabWidth, topTabsBottom;
	Rect starportTabRect, starTabRect, fleetTabRect, researchTabRect, statsTabRect, controlsTabRect;
	/**
	 * Touch areas are larger than the drawn tabs, so near misses still open a tab.
	 */
	Rect starportTabTouchRect, starTabTouchRect, fleetTabTouchRect, researchTabTouchRect, statsTabTouchRect, controlsTabTouchRect;
	Point starportTabTextPoint, starTabTextPoint, fleetTabTextPoint, researchTabTextPoint, statsTabTextPoint, controlsTabTextPoint;

	// True when the current gesture's down was taken by the interface, so it neither scrolls nor
	// selects on the map.
	boolean downHandled = false;
	/**
	 * One rectangle reused for every bitmap drawn in a frame.
	 */
	Rect drawRect = new Rect();
	/**
	 * Alpha 90 of 255 draws stars outside scan range dimmed.
	 */
	Paint fogPaint = new Paint();

	/**
	 * Starts whatever game the start parameters ask for.
	 */
	public GameView(Context ctx, GameActivity parent)
	{
		super(ctx);
		init(ctx, parent);
		startGame();
	}

	/**
	 * Restores a game string; in the tutorial the start parameters are replaced first, as
	 * startGame does.
	 */
	public GameView(Context ctx, GameActivity parent, String savedGame)
	{
		super(ctx);
		init(ctx, parent);
		if (SettingsManager.isTutorial)
			SettingsManager.gameStartParms = new GameStartParameters();
		// loadGameString may switch the start parameters to campaign mode, which getSaveFileName
		// below then follows.
		loadGameString(savedGame);
		// Whether it was saved is only known by comparing with the save file.
		String fileName = getSaveFileName();
		// This replaces the copy onGameLoaded just took, so a restored game that differs from its
		// save file counts as unsaved.
		lastSavedGame = FileManager.fileExists(fileName) ? FileManager.readFile(fileName) : "";
	}

	private void init(Context ctx, GameActivity parent)
	{
		this.parentActivity = parent;
		this.gestures = new GestureDetector(ctx, new GestureListener(this));
		// Long presses would swallow the tap that selects a star.
		this.gestures.setIsLongpressEnabled(false);
		if (ContextManager.deviceSupportsMultiTouch()) {
			// Pinch zoom exists only on multi-touch devices; without it pinch stays null and
			// onTouchEvent skips it.
			this.pinch = new ScaleGestureDetector(ctx, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector)
				{
					// Fingers apart zoom in. Until a step rounds to something the span keeps growing.
					int amount = Math.round((1f / detector.getScaleFactor() - 1f) * 1000f);
					// Example: a scale factor of 1.25 gives (0.8 - 1) x 1000 = -200, so the width
					// shrinks by 20%; factors between about 0.9995 and 1.0005 round to 0.
					if (amount == 0)
						return false;
					// Zooms only when the map owns the gesture and the game is not over; the lock
					// keeps a frame from drawing while the viewport changes.
					if (rectsReady && !downHandled && !gameOver)
						synchronized (getHolder()) {
							zoom(amount);
						}
					return true;
				}
			});
			// Only two fingers zoom: a double tap and drag stays a scroll.
			this.pinch.setQuickScaleEnabled(false);
		}
		this.fogPaint.setAlpha(90);
		// Other code reads fields of the start parameters without null checks.
		if (SettingsManager.gameStartParms == null)
			SettingsManager.gameStartParms = new GameStartParameters();
		// Surface events now reach surfaceCreated, surfaceChanged and surfaceDestroyed below.
		getHolder().addCallback(this);
	}

	/**
	 * Opens the game the start parameters ask for: the tutorial map, a campaign level, a new
	 * custom map, a saved game or the local copy of a multiplayer game.
	 */
	private void startGame()
	{
		// Read before the tutorial branch replaces the static, so the other branches use the
		// menu's choices.
		GameStartParameters parms = SettingsManager.gameStartParms;
		if (SettingsManager.isTutorial) {
			// The tutorial ignores whatever the menu left in the start parameters.
			SettingsManager.gameStartParms = new GameStartParameters();
			// readMap throws if the asset is missing.
			loadGameString(readMap("tutorial"));
		} else if (parms.gameMode == GameMode.Multiplayer) {
			loadGameString(FileManager.readFile(FileManager.getMultiplayerGameFileName(parms.multiplayerGameId)));
		} else if (parms.loadGame && loadSavedGame(parms.gameMode == GameMode.Campaign ? FileManager.CAMPAIGN_FILE : FileManager.CUSTOM_GAME_FILE)) {
			// resumed
		} else if (parms.gameMode == GameMode.Campaign) {
			// Reached also when loadGame was asked for but the save was empty or unreadable, so a
			// failed resume starts the level afresh; a missing level means level 1.
			if (parms.selectedCampaignLevel == null)
				parms.selectedCampaignLevel = CampaignLevelFactory.getCampaignLevel(1);
			loadGameString(readMap(parms.selectedCampaignLevel.mapFileName));
		} else {
			// Any remaining mode, custom included, gets a new generated map.
			newCustomGame();
		}
	}

	/**
	 * Bundled maps are single-line game strings in assets/maps/, named without extension.
	 */
	private String readMap(String name)
	{
		try {
			return FileManager.readFile(getContext().getAssets().open("maps/" + name));
		} catch (IOException e) {
			// Rethrown unchecked, so a missing bundled map stops the game from opening.
			throw new RuntimeException("Missing map maps/" + name, e);
		}
	}

	private boolean loadSavedGame(String fileName)
	{
		// A missing or empty save gives false, and the caller falls back to a new game.
		String game = FileManager.readFile(fileName);
		if (game == null || game.length() == 0)
			return false;
		// Snapshot of the game on screen; null when no game is loaded yet, as when startGame runs
		// from the constructor.
		String current = starMap != null ? buildGameString() : null;
		try {
			loadGameString(game);
			return true;
		} catch (Exception e) {
			Log.e("kre.galaxywars", "Unreadable saved game " + fileName, e);
			// A half-read game is replaced by the one on screen before.
			if (current != null)
				loadGameString(current);
			return false;
		}
	}

	private void newCustomGame()
	{
		GameStartParameters parms = SettingsManager.gameStartParms;
		// Slot 2 stays empty; the AI enemy sits in slot 1.
		players = new Player[3];
		currentPlayer = new Player();
		currentPlayer.race = parms.playerRace;
		currentPlayer.sovereignty = Sovereignty.PLAYER_1;
		enemy = new Player();
		enemy.race = parms.enemyRace;
		enemy.sovereignty = Sovereignty.AI;
		enemy.aiController = new BasicAIController(this, new AIStrategy());
		players[0] = currentPlayer;
		players[1] = enemy;

		starMap = new StarMap();
		starMap.loadCustomMap(0);
		fleetManager = new FleetManager(this);
		// Shares the setup every loaded game goes through.
		onGameLoaded();
	}

	/**
	 * Reads the layout buildGameString and GameManager.createLocalGameFile write: players '#' stars
	 * '#' fleets '#' "CAMPAIGN_LEVEL,n@".
	 */
	public void loadGameString(String game)
	{
		String[] sections = game.split(FileManager.SECTION_SEPERATOR);

		Player[] loaded = new Player[3];
		// Only records starting with "PLAYER" count, and each goes to the slot of its sovereignty,
		// which must be 0 to 2; a later record with the same sovereignty replaces the earlier one.
		for (String rec : sections[0].split(FileManager.LINE_SEPERATOR)) {
			if (rec.startsWith("PLAYER")) {
				Player p = new Player(rec, this);
				loaded[p.sovereignty] = p;
			}
		}
		players = loaded;
		// The local player is always slot 0.
		currentPlayer = loaded[0];
		enemy = loaded[1] != null ? loaded[1] : loaded[2];

		starMap = new StarMap();
		starMap.loadFromString(sections[1]);

		fleetManager = new FleetManager(this);
		// Fleets are optional; without that section the game starts with no fleets.
		if (sections.length > 2)
			fleetManager.loadFromString(sections[2]);

		// Custom games record the races, so a replay builds the same match-up.
		if (SettingsManager.gameStartParms.gameMode == GameMode.Custom) {
			// A replay of a loaded custom game keeps its races.
			SettingsManager.gameStartParms.playerRace = currentPlayer.race;
			SettingsManager.gameStartParms.enemyRace = enemy.race;
		}
		if (sections.length > 3 && sections[3].startsWith("CAMPAIGN_LEVEL")) {
			// Example: "CAMPAIGN_LEVEL,4" gives level 4; the level 0 that buildGameString writes
			// for other modes changes nothing.
			int level = Integer.parseInt(sections[3].split(FileManager.LINE_SEPERATOR)[0].split(FileManager.ATTRIBUTE_SEPERATOR)[1]);
			// Only campaign games carry a level; after the process was gone the start parameters
			// are defaults, and the level makes it a campaign game again.
			if (level > 0 && !SettingsManager.isTutorial) {
				SettingsManager.gameStartParms.gameMode = GameMode.Campaign;
				SettingsManager.gameStartParms.selectedCampaignLevel = CampaignLevelFactory.getCampaignLevel(level);
			}
		}
		onGameLoaded();
	}

	/**
	 * Hands the stars to their owners and brings counts, scan range and the screen in line with
	 * a freshly built or loaded game.
	 */
	private void onGameLoaded()
	{
		for (Star s : starMap.stars) {
			// getPlayer gives null for unowned stars and empty slots, so those stars are skipped.
			Player owner = getPlayer(s.sovereignty);
			if (owner != null)
				owner.controlStar(s);
		}
		for (Player p : players) {
			if (p != null) {
				// Income and research follow the stars just assigned.
				p.recalcIncome();
				p.recalcResearch();
			}
		}
		// Counts are rebuilt before scan range is set from the fleets.
		recountShips();
		starMap.setScanability(currentPlayer, fleetManager);

		// Selection, game over and turn flags start clean for each loaded game.
		currentStar = null;
		gameOver = false;
		advancingTurn = false;
		resetFleetPanel();
		// The windows are null until initRects has run.
		if (fleetWindow != null)
			fleetWindow.isActive = false;
		if (shipDetailWindow != null)
			shipDetailWindow.isActive = false;
		viewport = null;
		// Before the rectangles exist, surfaceChanged centres the view instead.
		if (rectsReady)
			resetViewport();

		// The baseline that later change checks compare against.
		lastSavedGame = buildGameString();
		hasChangesSinceSave = false;
		// A game loaded already over shows its game over panel at once.
		checkGameOver();
	}

	public String buildGameString()
	{
		// Non-campaign games are written with level 0.
		int level = 0;
		if (SettingsManager.gameStartParms.gameMode == GameMode.Campaign && SettingsManager.gameStartParms.selectedCampaignLevel != null)
			level = SettingsManager.gameStartParms.selectedCampaignLevel.id;

		StringBuilder sb = new StringBuilder();
		// Only the local player and enemy are written; any other slot is not saved.
		sb.append(currentPlayer.toString());
		sb.append(enemy.toString());
		sb.append(FileManager.SECTION_SEPERATOR);
		sb.append(starMap.toString());
		sb.append(FileManager.SECTION_SEPERATOR);
		sb.append(fleetManager.toString());
		sb.append(FileManager.SECTION_SEPERATOR);
		sb.append("CAMPAIGN_LEVEL,").append(level).append(FileManager.LINE_SEPERATOR);
		return sb.toString();
	}

	/**
	 * Star counters (numShips, totalShipStrength, largestShip) are rebuilt from the fleets; the
	 * build capacity used this turn is left alone.
	 */
	void recountShips()
	{
		for (Star s : starMap.stars) {
			s.numShips = 0;
			s.totalShipStrength = 0;
			s.largestShip = null;
		}
		// Fleets without a location add to no star.
		for (int i = 0; i < fleetManager.fleets.size(); i++) {
			Fleet f = fleetManager.fleets.valueAt(i);
			if (f.location == null)
				continue;
			for (int j = 0; j < f.ships.size(); j++) {
				Ship ship = f.ships.valueAt(j);
				f.location.deployShip(ship);
				// The first ship of the largest count size is kept on ties.
				if (f.location.largestShip == null || f.location.largestShip.getShipCountSize() < ship.getShipCountSize())
					f.location.largestShip = ship;
			}
		}
	}

	public Player getPlayer(int sovereignty)
	{
		// Unowned stars carry a negative sovereignty, which gives null here.
		if (sovereignty < 0 || sovereignty >= players.length)
			return null;
		return players[sovereignty];
	}

	private boolean isMultiplayer()
	{
		// The tutorial is never treated as multiplayer, whatever the start parameters say.
		return SettingsManager.gameStartParms.gameMode == GameMode.Multiplayer && !SettingsManager.isTutorial;
	}

	public boolean isMyTurn()
	{
		// Example: in multiplayer with isMyTurn false this is false; single-player games ignore
		// that flag.
		return !gameOver && !inWaitMode && !(isMultiplayer() && !SettingsManager.gameStartParms.isMyTurn);
	}

	/**
	 * Your fleets move and fight, then the enemy's; counts are rebuilt; the AI plans its next turn;
	 * income and research accrue; scan range follows. A multiplayer turn moves only your side and
	 * is uploaded.
	 */
	public void endTurn()
	{
		if (!isMyTurn())
			return;
		advancingTurn = true;
		// Ending the turn ends any waypoint choice in progress.
		if (fleetPanel != null)
			fleetPanel.isSelectingWaypoint = false;
		if (SettingsManager.soundEnabled())
			SoundManager.playSound(SoundKeys.FLEET_WARP);

		boolean multiplayer = isMultiplayer();
		// Taken before anything moves, so onTurnEndFailed can put the game back as it was.
		if (multiplayer)
			preTurnGame = buildGameString();
		fleetManager.advanceTurn(currentPlayer.sovereignty);
		// In multiplayer only the local side moves here.
		if (!multiplayer)
			fleetManager.advanceTurn(enemy.sovereignty);
		starMap.advanceTurn();
		// Counts follow the moves before the AI plans from them.
		recountShips();
		// A beaten AI plays no turn; counts are rebuilt again after its turn.
		if (!multiplayer && enemy.aiController != null && isAlive(enemy)) {
			enemy.automateTurn();
			recountShips();
		}
		currentPlayer.advanceTurn();
		if (!multiplayer)
			enemy.advanceTurn();
		// Scan range follows the fleets' new positions.
		starMap.setScanability(currentPlayer, fleetManager);
		hasChangesSinceSave = true;
		resetFleetPanel();
		// Checked before the upload, so a finished game still goes to the server.
		checkGameOver();

		if (multiplayer) {
			showWaitCursor();
			// The answer arrives at onTurnEndSaved or onTurnEndFailed; until then wait mode blocks
			// another turn.
			new GameManager().endTurn(buildGame(), this);
		}
	}

	/**
	 * FleetPanel keeps its row selection while the star stays the same, so after fleets have left
	 * or been destroyed it starts over from a fresh panel.
	 */
	private void resetFleetPanel()
	{
		// Before the rectangles exist, initRects builds the first panel.
		if (rectsReady) {
			fleetPanel = new FleetPanel(this);
			fleetPanel.initRects(leftPanelRect);
		}
	}

	/**
	 * A side is still in the game while it holds a star or a fleet with ships.
	 */
	boolean isAlive(Player p)
	{
		if (p.getStarCount() > 0)
			return true;
		for (Fleet f : fleetManager.getFleetsBySovereignty(p.sovereignty)) {
			if (f.getShipCount() > 0)
				return true;
		}
		return false;
	}

	private void checkGameOver()
	{
		// Once over, the game stays over until onGameLoaded clears the flag.
		if (gameOver)
			return;
		boolean playerAlive = isAlive(currentPlayer);
		boolean enemyAlive = isAlive(enemy);
		// When both sides are gone, playerAlive is false and the game counts as lost.
		if (playerAlive && enemyAlive)
			return;

		gameOver = true;
		// A game already over when loaded gets its panel here, before initRects has run.
		if (gameOverPanel == null)
			gameOverPanel = new GameOverPanel(this);
		gameOverPanel.isVictory = playerAlive;
		gameOverPanel.reset();
		// Only a won campaign level outside the tutorial raises the stored progress, and
		// setMaxCampaignCompleted keeps the highest.
		if (playerAlive && !SettingsManager.isTutorial && SettingsManager.gameStartParms.gameMode == GameMode.Campaign
				&& SettingsManager.gameStartParms.selectedCampaignLevel != null)
			SettingsManager.setMaxCampaignCompleted(SettingsManager.gameStartParms.selectedCampaignLevel.id);
		if (SettingsManager.soundEnabled())
			SoundManager.playSound(playerAlive ? SoundKeys.CONTROL_STAR : SoundKeys.ENEMY_CONTROL_STAR);
	}

	/**
	 * Replay and Next open a level's map, never the saved game: GameOverPanel has set the
	 * campaign level, and loadGame goes off here.
	 */
	public void replay()
	{
		// With loadGame off, startGame opens the level map or a new custom map, never the save
		// file.
		SettingsManager.gameStartParms.loadGame = false;
		if (SettingsManager.isTutorial) {
			if (tutorialPanel != null)
				tutorialPanel.reset();
			tutSwitches.reset();
		}
		activeTab = TABS_NONE;
		activeTopTab = TABS_NONE;
		// Fresh state comes through onGameLoaded, so flags and the viewport reset too.
		startGame();
	}

	public void close()
	{
		parentActivity.finish();
	}

	private String getSaveFileName()
	{
		// Each mode has its own save, and each multiplayer game its own file by id.
		if (SettingsManager.gameStartParms.gameMode == GameMode.Campaign)
			return FileManager.CAMPAIGN_FILE;
		else if (SettingsManager.gameStartParms.gameMode == GameMode.Multiplayer)
			return FileManager.getMultiplayerGameFileName(SettingsManager.gameStartParms.multiplayerGameId);
		return FileManager.CUSTOM_GAME_FILE;
	}

	public void saveGame()
	{
		String game = buildGameString();
		FileManager.writeFile(getSaveFileName(), game);
		// Saved state becomes the new baseline for change checks.
		lastSavedGame = game;
		hasChangesSinceSave = false;
	}

	public void loadSavedCustomGame()
	{
		loadSavedGame(FileManager.CUSTOM_GAME_FILE);
	}

	public void loadSavedCampaignGame()
	{
		loadSavedGame(FileManager.CAMPAIGN_FILE);
	}

	public void loadSavedMultiplayerGame()
	{
		loadSavedGame(FileManager.getMultiplayerGameFileName(SettingsManager.gameStartParms.multiplayerGameId));
	}

	/**
	 * The reverse of GameManager.translatePlayer and FleetManager.buildFleetsFromGame.
	 */
	Game buildGame()
	{
		Game game = new Game();
		game.gameId = SettingsManager.gameStartParms.multiplayerGameId;
		// Both calls read the stored account id, so both entries carry the same player id.
		game.currentTurnPlayerId = SettingsManager.getPlayerAccountId();
		game.opponentPlayerId = SettingsManager.gameStartParms.multiplayerOpponentId;
		game.stars = starMap.getGameStars();
		// The local player is added first, the opponent second.
		game.players.add(buildGamePlayer(currentPlayer, SettingsManager.getPlayerAccountId()));
		game.players.add(buildGamePlayer(enemy, SettingsManager.gameStartParms.multiplayerOpponentId));
		return game;
	}

	private GamePlayer buildGamePlayer(Player p, long playerId)
	{
		GamePlayer gp = new GamePlayer();
		gp.playerId = playerId;
		// The local game keeps no display names; the key must still be sent.
		gp.playerDisplay = "";
		gp.turnNum = p.currentTurn;
		gp.raceId = p.race;
		gp.weaponLevel = p.getWeaponLevel();
		gp.armorLevel = p.getArmorLevel();
		gp.scanningLevel = p.getScanningLevel();
		gp.jumpRangeLevel = p.getJumpLevel();
		gp.industryLevel = p.getIndustryProductionLevel();
		gp.accountBalance = p.getAccountBalance();
		gp.researchPoints = p.getResearchPoints();
		gp.shipsBuilt = p.shipsBuilt;
		gp.shipsLost = p.shipsLost;
		gp.shipsDestroyed = p.shipsDestroyed;
		gp.stationsBuilt = p.stationsBuilt;
		gp.starsConquered = p.starsConquered;
		gp.starsLost = p.starsLost;

		for (Fleet f : fleetManager.getFleetsBySovereignty(p.sovereignty)) {
			// Empty fleets are not sent.
			if (f.getShipCount() == 0)
				continue;
			GameFleet gf = new GameFleet();
			gf.fleetId = f.id;
			// A fleet with ships is expected to have a location here.
			gf.starId = f.location.starId;
			// Example: a fleet of three class 0 ships and one class 2 ship gives two entries, (0,
			// 3) and (2, 1).
			for (int shipClass = 0; shipClass <= Ship.MAX_SHIP; shipClass++) {
				int count = f.getCountOfShipClass(shipClass);
				if (count > 0)
					gf.ships.add(new GameFleetShip(shipClass, count));
			}
			for (int i = 0; i < f.wayPoints.size(); i++)
				gf.waypoints.add(new Waypoint(f.wayPoints.get(i).starId, i + 1));
			gp.fleets.add(gf);
		}
		return gp;
	}

	@Override
	public void onTurnEndSaved(Game game)
	{
		synchronized (getHolder()) {
			// The upload worked, so the snapshot is no longer needed.
			preTurnGame = null;
			// It is the local player's turn only when the server names this account.
			SettingsManager.gameStartParms.isMyTurn = (game.currentTurnPlayerId == SettingsManager.getPlayerAccountId());
			// GameManager has rewritten the local file from the server's copy.
			loadSavedMultiplayerGame();
			hideWaitCursor();
		}
	}

	@Override
	public void onTurnEndFailed()
	{
		synchronized (getHolder()) {
			// The turn is undone so it can be played and sent again.
			if (preTurnGame != null)
				loadGameString(preTurnGame);
			preTurnGame = null;
			hideWaitCursor();
		}
		// Shown after the lock is released, so the dialog does not hold up the frame loop.
		parentActivity.showEndTurnFailedMessage();
	}

	@Override
	public void onGameReceived(Game game)
	{
		synchronized (getHolder()) {
			SettingsManager.gameStartParms.isMyTurn = (game.currentTurnPlayerId == SettingsManager.getPlayerAccountId());
			// Loads the local file that holds the fetched game.
			loadSavedMultiplayerGame();
			hideWaitCursor();
		}
		parentActivity.cancelNotification();
		// The turn message follows the flag just set from the server's game.
		if (SettingsManager.gameStartParms.isMyTurn)
			parentActivity.showMyTurnMessage();
	}

	@Override
	public void onGetGameFailed()
	{
		// Only the wait flag changes, so no lock is taken.
		hideWaitCursor();
		parentActivity.issueToast(ContextManager.ctx.getString(R.string.dlg_network_required));
	}

	/**
	 * Only a turn notice for the game on screen is acted on: the game is fetched again.
	 */
	public boolean onGCMUpdate(int messageType, long gameId)
	{
		// Other games, other message types, and any non-multiplayer game give false, leaving the
		// update to the caller.
		if (isMultiplayer() && gameId == SettingsManager.gameStartParms.multiplayerGameId
				&& messageType == GCMMessageType.YOUR_TURN_MESSAGE) {
			showWaitCursor();
			new GameManager().getMultiplayerGameFile(gameId, this);
			return true;
		}
		return false;
	}

	public void onAdMobAdLoaded(com.google.android.gms.ads.AdView adView)
	{
		this.adView = adView;
	}

	/**
	 * Back closes an open window or ends waypoint choice; otherwise it is left to the activity,
	 * which asks to quit, so the change flag is brought up to date first.
	 */
	public boolean onBackPressed()
	{
		synchronized (getHolder()) {
			// The innermost window closes first: ship detail, then the fleet window, then waypoint
			// choice.
			if (shipDetailWindow != null && shipDetailWindow.isActive) {
				shipDetailWindow.hide();
				return true;
			}
			if (fleetWindow != null && fleetWindow.isActive) {
				fleetWindow.hide();
				return true;
			}
			if (fleetPanel != null && fleetPanel.isSelectingWaypoint) {
				fleetPanel.isSelectingWaypoint = false;
				return true;
			}
			// Recomputed by comparing whole game strings; a finished game never counts as changed.
			hasChangesSinceSave = !gameOver && !buildGameString().equals(lastSavedGame);
		}
		return false;
	}

	public void showFleetWindow(Fleet f)
	{
		// fleetWindow exists only after initRects.
		fleetWindow.show(f);
		if (SettingsManager.soundEnabled())
			SoundManager.playSound(SoundKeys.SWIPE_IN);
	}

	public void showShipDetailWindow(int shipClass)
	{
		if (currentStar != null) {
			// An unowned star, race or sovereignty -1, shows ships in the local player's colours
			// and race.
			int race = currentStar.race >= 0 ? currentStar.race : currentPlayer.race;
			int sov = currentStar.sovereignty >= 0 ? currentStar.sovereignty : currentPlayer.sovereignty;
			shipDetailWindow.show(shipClass, race, sov);
			if (SettingsManager.soundEnabled())
				SoundManager.playSound(SoundKeys.SWIPE_IN);
		}
	}

	// ---- viewport ----

	private void resetViewport()
	{
		// Stars can be picked within a quarter of the screen height.
		starMap.touchSize = ContextManager.screenHeight * .25f;
		if (viewport == null) {
			// The map centre is used when the player holds no star.
			Point center = new Point(StarMap.MAP_WIDTH / 2, StarMap.MAP_HEIGHT / 2);
			for (Star s : starMap.stars) {
				if (s.sovereignty == currentPlayer.sovereignty) {
					center = s.location;
					break;
				}
			}
			viewport = new Rect();
			setViewport(center.x, center.y, START_VIEW_WIDTH);
		} else {
			// Keeps centre and width; the height is worked out again for a changed screen shape.
			setViewport(viewport.exactCenterX(), viewport.exactCenterY(), viewport.width());
		}
	}

	/**
	 * The height follows the screen's aspect ratio; the centre stays on the map.
	 */
	private void setViewport(double centerX, double centerY, int width)
	{
		// Example: width 500 becomes 800; on a 1280 x 800 screen width 1800 gives height
		// round(1800 x 800 / 1280) = 1125.
		width = Math.max(MIN_VIEW_WIDTH, Math.min(MAX_VIEW_WIDTH, width));
		int height = Math.round((float) width * ContextManager.screenHeight / ContextManager.screenWidth);
		// Only the centre is clamped, so up to half a view may lie past the map edge.
		centerX = Math.max(0, Math.min(StarMap.MAP_WIDTH, centerX));
		centerY = Math.max(0, Math.min(StarMap.MAP_HEIGHT, centerY));
		viewport.left = (int) centerX - width / 2;
		viewport.top = (int) centerY - height / 2;
		viewport.right = viewport.left + width;
		viewport.bottom = viewport.top + height;
		starMap.resetViewport(viewport);
	}

	/**
	 * Negative amounts zoom in. Each step changes the width by amount tenths of a percent.
	 */
	public void zoom(int amount)
	{
		if (viewport == null)
			return;
		// Example: amount -200 on width 1800 gives round(1800 x 0.8) = 1440, before the width
		// limits apply.
		setViewport(viewport.exactCenterX(), viewport.exactCenterY(), Math.round(viewport.width() * (1f + amount / 1000f)));
		// An amount of 0 counts as zooming out for the tutorial.
		if (amount < 0)
			tutSwitches.zoomIn = true;
		else
			tutSwitches.zoomOut = true;
	}

	private void scroll(float distanceX, float distanceY)
	{
		// Screen pixels become map units, e.g. an 1800-unit view on a 1280 px screen moves 140.6
		// units for 100 px.
		float wRatio = (float) viewport.width() / ContextManager.screenWidth;
		float hRatio = (float) viewport.height() / ContextManager.screenHeight;
		setViewport(viewport.exactCenterX() + distanceX * wRatio, viewport.exactCenterY() + distanceY * hRatio, viewport.width());
		if (distanceX < 0) tutSwitches.scrollLeft = true;
		if (distanceX > 0) tutSwitches.scrollRight = true;
		if (distanceY < 0) tutSwitches.scrollUp = true;
		if (distanceY > 0) tutSwitches.scrollDown = true;
	}

	// ---- surface and thread ----

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// A loop is started only when the surface was not already marked created.
		if (!surfaceCreated) createThread(holder);
		surfaceCreated = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// The lock keeps a frame from drawing while layout and viewport are rebuilt.
		synchronized (getHolder()) {
			ContextManager.screenWidth = width;
			ContextManager.screenHeight = height;
			initRects();
			resetViewport();
			// Set last, so the first frame drawn sees a complete layout.
			rectsReady = true;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The loop keeps running; lockCanvas then gives null and GameThread updates without
		// drawing.
		surfaceCreated = false;
	}

	@Override
	public void createThread(SurfaceHolder holder)
	{
		// Set even when the running loop is kept.
		isActive = true;
		// A resume and a restart, or a surface made again, ask twice: one loop runs.
		if (gameThread != null && gameThread.isAlive())
			return;
		// A finished Thread cannot be started again, so each start makes a new one.
		gameThread = new GameThread(holder, this);
		gameThread.setRunning(true);
		gameThread.start();
	}

	@Override
	public void terminateThread()
	{
		isActive = false;
		if (gameThread != null) {
			// The loop ends after its current frame; the join waits for that.
			gameThread.setRunning(false);
			boolean retry = true;
			// Interrupts are ignored and the join retried until the loop has ended. Callers must
			// not hold the lock of the holder the loop uses, or the join waits on a loop that
			// waits on them.
			while (retry) {
				try {
					gameThread.join();
					retry = false;
				} catch (InterruptedException e) {}
			}
			gameThread = null;
		}
	}

	@Override
	public boolean isActive()
	{
		return isActive;
	}

	@Override
	public void setAvgFps(double fps)
	{
	}

	// ---- layout ----

	private void initRects()
	{
		PaintManager.init();
		initTabs();

		// The rectangles are given in the units createProportionalRect scales to the screen.
		leftPanelRect = ContextManager.createProportionalRect(tabWidth, 0, 285, 480);
		topPanelRect = ContextManager.createProportionalRect(602, 0, 854, 290);
		// Panels are made once and kept, and only their rectangles are redone on each surface
		// change.
		if (spaceportPanel == null) spaceportPanel = new SpaceportPanel(this);
		spaceportPanel.initRects(leftPanelRect);
		if (starPanel == null) starPanel = new StarPanel(this);
		starPanel.initRects(leftPanelRect);
		if (fleetPanel == null) fleetPanel = new FleetPanel(this);
		fleetPanel.initRects(leftPanelRect);
		if (researchPanel == null) researchPanel = new ResearchPanel(this);
		researchPanel.initRects(leftPanelRect);

		if (statsPanel == null) statsPanel = new StatsPanel();
		statsPanel.initRects(topTabsBottom, 610);
		if (controlPanel == null) controlPanel = new ControlPanel(this);
		controlPanel.initRects(topTabsBottom, 610);

		// Both windows are made anew on each surface change, so any window state is lost.
		fleetWindow = new FleetWindow(this, ContextManager.createProportionalRect(300, 110, 800, 330));
		shipDetailWindow = new ShipDetailWindow(this, ContextManager.createProportionalRect(300, 90, 800, 390));
		shipDetailWindow.initRects();
		if (gameOverPanel == null) gameOverPanel = new GameOverPanel(this);
		gameOverPanel.initRects();

		// Only the tutorial has a tutorial panel; elsewhere it stays null.
		if (SettingsManager.isTutorial) {
			if (tutorialPanel == null) tutorialPanel = new TutorialPanel(this);
			// Top middle: clear of the left panels' text and of the top-right panels' zoom buttons.
			tutorialPanel.initRects(ContextManager.createProportionalRect(282, 4, 612, 194));
		}
	}

	/**
	 * Four left tabs of 104 units, 2 apart, clear of a bottom ad banner; the two top tabs sit at
	 * the right like the menu's.
	 */
	private void initTabs()
	{
		int tabHeight = 104;
		// Example: 1280 px wide gives 32, then 30; an 800 px screen gives 40, then 38.
		int dockWidth = Math.round(ContextManager.screenWidth * 0.025f);
		if (ContextManager.screenWidth < 1000) dockWidth = Math.round(ContextManager.screenWidth * 0.05f);
		dockWidth -= 2;
		tabWidth = dockWidth;
		int start = 4;

		// Tab i runs from 4 + 106 x i to 104 units further down.
		starportTabRect = ContextManager.createProportionalRect(2, start, dockWidth, start + tabHeight);
		starTabRect = ContextManager.createProportionalRect(2, start + (tabHeight + 2), dockWidth, start + (tabHeight + 2) + tabHeight);
		fleetTabRect = ContextManager.createProportionalRect(2, start + (tabHeight + 2) * 2, dockWidth, start + (tabHeight + 2) * 2 + tabHeight);
		researchTabRect = ContextManager.createProportionalRect(2, start + (tabHeight + 2) * 3, dockWidth, start + (tabHeight + 2) * 3 + tabHeight);
		// Example: dock 30 gives extra 14, so touch areas reach 44 instead of 30.
		int extra = (dockWidth - 2) / 2;
		starportTabTouchRect = ContextManager.createProportionalRect(2, start, dockWidth + extra, start + tabHeight);
		starTabTouchRect = ContextManager.createProportionalRect(2, start + (tabHeight + 2), dockWidth + extra, start + (tabHeight + 2) + tabHeight);
		fleetTabTouchRect = ContextManager.createProportionalRect(2, start + (tabHeight + 2) * 2, dockWidth + extra, start + (tabHeight + 2) * 2 + tabHeight);
		researchTabTouchRect = ContextManager.createProportionalRect(2, start + (tabHeight + 2) * 3, dockWidth + extra, start + (tabHeight + 2) * 3 + tabHeight);
		starportTabTextPoint = verticalTextPoint(starportTabRect);
		starTabTextPoint = verticalTextPoint(starTabRect);
		fleetTabTextPoint = verticalTextPoint(fleetTabRect);
		researchTabTextPoint = verticalTextPoint(researchTabRect);

		// Top tabs are as tall as the dock is wide, less 2; their panels start below
		// topTabsBottom.
		int topTabHeight = dockWidth - 2;
		topTabsBottom = topTabHeight + 4;
		int right = 850;
		int width = 119;
		controlsTabRect = ContextManager.createProportionalRect(right - width, 4, right, topTabHeight + 4);
		// Touch areas reach half a tab further down than the drawn tab.
		controlsTabTouchRect = ContextManager.createProportionalRect(right - width, 4, right, topTabHeight + 4 + topTabHeight / 2);
		// Controls span 731 to 850 and stats 610 to 729; 610 is also where statsPanel and
		// controlPanel start.
		right = right - width - 2;
		statsTabRect = ContextManager.createProportionalRect(right - width, 4, right, topTabHeight + 4);
		statsTabTouchRect = ContextManager.createProportionalRect(right - width, 4, right, topTabHeight + 4 + topTabHeight / 2);
		controlsTabTextPoint = RectHelper.center(controlsTabRect);
		// Text is lowered halfway from the centre to the bottom edge.
		controlsTabTextPoint.y += (controlsTabRect.bottom - controlsTabTextPoint.y) / 2.0;
		statsTabTextPoint = RectHelper.center(statsTabRect);
		statsTabTextPoint.y += (statsTabRect.bottom - statsTabTextPoint.y) / 2.0;
	}

	private Point verticalTextPoint(Rect tab)
	{
		Point p = RectHelper.center(tab);
		// Moves x halfway to the right edge; drawVerticalTabText turns the text -90 degrees about
		// this point.
		p.x += (tab.right - p.x) / 2.0;
		return p;
	}

	// ---- update ----

	@Override
	public void onUpdate()
	{
		if (!rectsReady)
			return;
		long current = System.currentTimeMillis();

		// Star animation advances on its own delay, apart from UPDATE_SPEED.
		if (lastStarAnimUpdate + Star.STAR_ANIM_UPDATE_DELAY < current) {
			lastStarAnimUpdate = current;
			starAnimIndex++;
			if (starAnimIndex >= ImageKeys.STAR_ANIM_CELL_COUNT)
				starAnimIndex = 0;
		}

		if (lastUpdate + UPDATE_SPEED < current) {
			// The spinner turns 15 degrees per logic update.
			if (inWaitMode)
				setWaitMatrix();

			twinkle.onUpdate(current);
			starMap.onUpdate(current);
			// The fleet panel follows the current star even while closed.
			fleetPanel.onUpdate(current);
			if (activeTab == TABS_STARPORT) spaceportPanel.onUpdate(current);
			if (activeTab == TABS_STAR) starPanel.onUpdate(current);
			if (activeTab == TABS_RESEARCH) researchPanel.onUpdate(current);
			if (activeTopTab == TABS_STATS) statsPanel.onUpdate(current);
			if (activeTopTab == TABS_CONTROLS) controlPanel.onUpdate(current);
			if (gameOver) gameOverPanel.onUpdate(current);
			if (tutorialPanel != null) tutorialPanel.onUpdate(this, current);
			// Kept up for one update so the tutorial sees the turn end.
			advancingTurn = false;

			lastUpdate = current;
			// Hands the time to the activity after the view's own updates.
			parentActivity.onUpdate(current);
		}
	}

	private void setWaitMatrix()
	{
		waitRotate += WAIT_ROTATION_STEP;
		// Keeps the angle between 0 and 360.
		if (waitRotate >= 360f)
			waitRotate -= 360f;
		waitMatrix.reset();
		waitMatrix.setRotate(waitRotate, UIRenderer.getWait().getWidth() / 2, UIRenderer.getWait().getWidth() / 2);
		if (waitScale == 0f)
			waitScale = ContextManager.screenHeight / UIRenderer.getWait().getHeight() / 2;
		waitMatrix.postScale(waitScale, waitScale);
		waitMatrix.postTranslate(ContextManager.screenWidth / 2 - UIRenderer.getWait().getWidth() / 2, ContextManager.screenHeight / 2 - UIRenderer.getWait().getHeight() / 2);
	}

	public void showWaitCursor()
	{
		waitRotate = 0f;
		// The matrix is ready before the flag is set, so the first frame draws the spinner in
		// place.
		setWaitMatrix();
		inWaitMode = true;
	}

	public void hideWaitCursor()
	{
		inWaitMode = false;
	}

	// ---- drawing ----

	@Override
	public void onDraw(Canvas c)
	{
		if (!rectsReady)
			return;
		// The background is stretched over the whole screen.
		c.drawBitmap(ImageManager.getImage(ImageKeys.NEBULA_BG).bitmap, ImageManager.getImage(ImageKeys.NEBULA_BG).srcRect, ContextManager.getScreenRect(), null);
		twinkle.onDraw(c);

		fleetManager.drawFleetPaths(c);
		// A fleet is selected only while the fleet tab is open and a star is chosen.
		Fleet selected = activeTab == TABS_FLEET && currentStar != null ? fleetPanel.getSelectedFleet() : null;
		if (selected != null)
			selected.drawActiveWaypoints(c);
		// The jump range is shown only during waypoint choice.
		if (fleetPanel.isSelectingWaypoint && selected != null)
			drawJumpRange(c, selected);

		// Stars draw after the fleet paths, so stars cover the lines.
		for (Star s : starMap.stars)
			drawStar(c, s);

		drawTabs(c);
		drawActivePanels(c);

		// Windows draw over panels, and the wait spinner goes last, on top of all.
		if (fleetWindow.isActive) fleetWindow.onDraw(c);
		if (shipDetailWindow.isActive) shipDetailWindow.onDraw(c);
		if (tutorialPanel != null) tutorialPanel.onDraw(c);
		if (gameOver) gameOverPanel.onDraw(c);

		if (inWaitMode) c.drawBitmap(UIRenderer.getWait(), waitMatrix, null);
	}

	/**
	 * The ring around the end of the fleet's route and a marker on every star within reach.
	 */
	private void drawJumpRange(Canvas c, Fleet f)
	{
		Star from = getRouteEnd(f);
		// Map units become screen pixels, e.g. a jump distance of 300 on an 1800-unit view 1280 px
		// wide gives about 213 px.
		float radius = (float) (currentPlayer.getMaxJumpDistance() * ContextManager.screenWidth / viewport.width());
		c.drawCircle((float) from.viewPoint.x, (float) from.viewPoint.y, radius, PaintManager.starRangePaint);
		c.drawText(ContextManager.ctx.getString(R.string.jump_range), (float) from.viewPoint.x, (float) (from.viewPoint.y - radius), PaintManager.ringLabelPaint);
		for (Star s : starMap.stars) {
			// Each star within reach of the route's end gets the jumpable ring.
			if (isInJumpRange(from, s)) {
				int r = Math.round(s.getViewSelectRadius(viewport));
				drawRect.set((int) s.viewPoint.x - r, (int) s.viewPoint.y - r, (int) s.viewPoint.x + r, (int) s.viewPoint.y + r);
				c.drawBitmap(ImageManager.getImage(ImageKeys.JUMPABLE_RING).bitmap, ImageManager.getImage(ImageKeys.JUMPABLE_RING).srcRect, drawRect, null);
			}
		}
	}

	private Star getRouteEnd(Fleet f)
	{
		// Range is measured from where the route ends, or from the fleet's star when it has no
		// waypoints.
		Star end = f.getFinalWaypointDestination();
		return end != null ? end : f.location;
	}

	private boolean isInJumpRange(Star from, Star to)
	{
		// A star is never in range of itself; distances are in map units.
		return from != to && from.location.trueDistance(to.location) <= currentPlayer.getMaxJumpDistance();
	}

	private void drawStar(Canvas c, Star s)
	{
		float r = s.getViewSelectRadius(viewport);
		double x = s.viewPoint.x, y = s.viewPoint.y;
		// Stars more than four radii off screen are skipped.
		if (x < -r * 4 || y < -r * 4 || x > ContextManager.screenWidth + r * 4 || y > ContextManager.screenHeight + r * 4)
			return;

		if (s.isSelected && s == currentStar)
			c.drawCircle((float) x, (float) y, r * 1.3f, PaintManager.starHighlightPaint);

		// Example: radius 20 with a size modifier of 0.3 uses 0.4, so half is 8 px.
		int half = Math.round(r * Math.max(0.4f, StarSize.getScaleModifier(s.starSize)));
		drawRect.set((int) x - half, (int) y - half, (int) x + half, (int) y + half);
		Paint paint = s.isInPlayerScanRange ? null : fogPaint;
		// The animated sheet uses row starClass and column starAnimIndex; the still sheet uses row
		// 0 and column starClass.
		if (SettingsManager.starAnimationsEnabled())
			c.drawBitmap(ImageManager.getAnimationImage(ImageKeys.STAR_ANIM).bitmap, ImageManager.getAnimationImage(ImageKeys.STAR_ANIM).cells[s.starClass][starAnimIndex], drawRect, paint);
		else
			c.drawBitmap(ImageManager.getAnimationImage(ImageKeys.STARS).bitmap, ImageManager.getAnimationImage(ImageKeys.STARS).cells[0][s.starClass], drawRect, paint);

		if (s.isInPlayerScanRange) {
			// Stations (industry, science, starport, defence) in a row above the star.
			if (s.isOccupied() && s.race >= 0) {
				int size = Math.round(r * 0.6f);
				// Four icons of size width start two icons left of centre, so the row is centred
				// on the star.
				int left = (int) x - size * 2;
				int top = (int) y - Math.round(r) - size;
				int[] levels = {s.industryLevel, s.scienceLevel, s.starportLevel, s.defenseLevel};
				for (int i = 0; i < levels.length; i++) {
					if (levels[i] > 0) {
						drawRect.set(left + size * i, top, left + size * (i + 1), top + size);
						c.drawBitmap(ImageManager.getAnimationImage(ImageKeys.STATIONS).bitmap, ImageManager.getAnimationImage(ImageKeys.STATIONS).cells[s.race][i], drawRect, null);
					}
				}
			}
			drawFleetsAt(c, s, r);
		} else if (fleetManager.hasFleetAtLocation(s, currentPlayer.sovereignty)) {
			drawFleetsAt(c, s, r);
		}

		Paint namePaint;
		// Unscanned stars get the disabled colour; scanned stars their owner's colour, or the
		// plain one when unowned.
		if (!s.isInPlayerScanRange)
			namePaint = PaintManager.disabledStarTextPaint;
		else if (s.sovereignty >= 0 && s.sovereignty < PaintManager.playerColors.length)
			namePaint = PaintManager.playerColors[s.sovereignty];
		else
			namePaint = PaintManager.starTextPaint;
		c.drawText(s.name, (float) x, (float) (y + r + namePaint.getTextSize()), namePaint);

		s.onDraw(c);
	}

	/**
	 * The largest ship at the star to its right, then each side's ship strength in its colour.
	 */
	private void drawFleetsAt(Canvas c, Star s, float r)
	{
		Fleet largest = fleetManager.getLargestFleetAt(s);
		if (largest == null)
			return;
		Player owner = getPlayer(largest.sovereignty);
		int size = Math.round(r * 1.2f);
		int left = (int) (s.viewPoint.x + r);
		int top = (int) s.viewPoint.y - size / 2;
		drawRect.set(left, top, left + size, top + size);
		// Row is the owner's race, column the largest ship class at the star.
		if (owner != null && owner.race >= 0)
			c.drawBitmap(ImageManager.getAnimationImage(ImageKeys.SHIPS_IMAGE).bitmap, ImageManager.getAnimationImage(ImageKeys.SHIPS_IMAGE).cells[owner.race][fleetManager.getLargestShipAt(s)], drawRect, null);

		float textY = top;
		// Counts stack downward one line per side; other sides are hidden outside scan range.
		for (int sov = 0; sov < players.length; sov++) {
			if (players[sov] == null || (sov != currentPlayer.sovereignty && !s.isInPlayerScanRange))
				continue;
			int count = fleetManager.getCountShipsAt(s, sov);
			if (count > 0) {
				textY += PaintManager.starDetailPaints[sov].getTextSize();
				c.drawText(Integer.toString(count), left + size, textY, PaintManager.starDetailPaints[sov]);
			}
		}
	}

	private void drawTabs(Canvas c)
	{
		UIRenderer.drawTab(c, starportTabRect, activeTab == TABS_STARPORT);
		UIRenderer.drawTab(c, starTabRect, activeTab == TABS_STAR);
		UIRenderer.drawTab(c, fleetTabRect, activeTab == TABS_FLEET);
		UIRenderer.drawTab(c, researchTabRect, activeTab == TABS_RESEARCH);
		drawVerticalTabText(ContextManager.ctx.getString(R.string.tab_starport), starportTabTextPoint, c);
		drawVerticalTabText(ContextManager.ctx.getString(R.string.tab_star), starTabTextPoint, c);
		drawVerticalTabText(ContextManager.ctx.getString(R.string.tab_fleet), fleetTabTextPoint, c);
		drawVerticalTabText(ContextManager.ctx.getString(R.string.tab_research), researchTabTextPoint, c);

		UIRenderer.drawTopTab(c, statsTabRect, activeTopTab == TABS_STATS);
		UIRenderer.drawTopTab(c, controlsTabRect, activeTopTab == TABS_CONTROLS);
		c.drawText(ContextManager.ctx.getString(R.string.tab_stats), (int) statsTabTextPoint.x, (int) statsTabTextPoint.y, PaintManager.tabTextPaint);
		c.drawText(ContextManager.ctx.getString(R.string.tab_controls), (int) controlsTabTextPoint.x, (int) controlsTabTextPoint.y, PaintManager.tabTextPaint);
	}

	private void drawVerticalTabText(String text, Point location, Canvas c)
	{
		c.rotate(-90f, (float) location.x, (float) location.y);
		c.drawText(text, (float) location.x, (float) location.y, PaintManager.tabTextPaint);
		// Turning back restores the canvas for what is drawn next.
		c.rotate(90f, (float) location.x, (float) location.y);
	}

	private void drawActivePanels(Canvas c)
	{
		if (activeTab == TABS_STARPORT) spaceportPanel.onDraw(c);
		if (activeTab == TABS_STAR) starPanel.onDraw(c);
		if (activeTab == TABS_FLEET) fleetPanel.onDraw(c);
		if (activeTab == TABS_RESEARCH) researchPanel.onDraw(c);
		if (activeTopTab == TABS_STATS) statsPanel.onDraw(c, currentPlayer, enemy);
		if (activeTopTab == TABS_CONTROLS) controlPanel.onDraw(c);
	}

	// ---- touch ----

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Both detectors get every event; the pinch sees it first.
		if (pinch != null)
			pinch.onTouchEvent(event);
		boolean result = this.gestures.onTouchEvent(event);
		int action = event.getActionMasked();
		// onTouchUp runs on every up or cancel, wherever the finger lifts, pairing with
		// onTouchDown in checkPanelClick.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && controlPanel != null)
			controlPanel.onTouchUp();
		return result;
	}

	/**
	 * The interface takes the press: game over panel, tutorial window, open windows, tabs, then
	 * the open panels. What is left belongs to the map and is handled on tap up or scroll.
	 */
	@Override
	public boolean onDown(MotionEvent event)
	{
		// Returning false to a down makes Android send no more events of that gesture, so nothing
		// happens while waiting.
		if (!rectsReady || inWaitMode)
			return false;
		synchronized (getHolder()) {
			boolean result = routeDown((int) event.getX(), (int) event.getY());
			// The fleet panel picks up new or departed fleets at once, not on the next update.
			fleetPanel.onUpdate(System.currentTimeMillis());
			return result;
		}
	}

	private boolean routeDown(int x, int y)
	{
		// Assumed taken; cleared only when nothing in the interface claims the press.
		downHandled = true;
		if (gameOver) {
			// Once the game is over, every press goes to its panel.
			gameOverPanel.handleClick(x, y);
			return true;
		}
		if (tutorialPanel != null && tutorialPanel.handleClick(x, y))
			return true;
		if (shipDetailWindow.handleClick(x, y))
			return true;
		if (fleetWindow.isActive && fleetWindow.handleClick(x, y)) {
			// The click may have closed the window, so a ship type is looked up only while it is
			// still open.
			if (fleetWindow.isActive) {
				int shipClass = fleetWindow.getTouchedShipType(x, y);
				if (shipClass >= 0) {
					shipDetailWindow.show(shipClass, getPlayer(fleetWindow.currentFleet.sovereignty).race, fleetWindow.currentFleet.sovereignty);
					if (SettingsManager.soundEnabled())
						SoundManager.playSound(SoundKeys.SWIPE_IN);
				}
			}
			return true;
		}
		if (checkTabClick(x, y))
			return true;
		if (checkPanelClick(x, y))
			return true;
		// The press belongs to the map, so its tap or scroll may act.
		downHandled = false;
		return true;
	}

	private boolean checkTabClick(int x, int y)
	{
		int leftTab = TABS_NONE, topTab = TABS_NONE;
		// Areas are checked in this order and the first match wins.
		if (starportTabTouchRect.contains(x, y)) leftTab = TABS_STARPORT;
		else if (starTabTouchRect.contains(x, y)) leftTab = TABS_STAR;
		else if (fleetTabTouchRect.contains(x, y)) leftTab = TABS_FLEET;
		else if (researchTabTouchRect.contains(x, y)) leftTab = TABS_RESEARCH;
		else if (statsTabTouchRect.contains(x, y)) topTab = TABS_STATS;
		else if (controlsTabTouchRect.contains(x, y)) topTab = TABS_CONTROLS;
		else return false;

		boolean opened;
		if (leftTab != TABS_NONE) {
			// Tapping the open tab closes it; tapping another switches to it.
			opened = activeTab != leftTab;
			activeTab = opened ? leftTab : TABS_NONE;
			// Leaving the fleet tab ends waypoint choice.
			if (fleetPanel.isSelectingWaypoint && activeTab != TABS_FLEET)
				fleetPanel.isSelectingWaypoint = false;
		} else {
			opened = activeTopTab != topTab;
			// Controls are closed on any top tab tap while they are open.
			if (activeTopTab == TABS_CONTROLS)
				controlPanel.onClose();
			activeTopTab = opened ? topTab : TABS_NONE;
		}
		if (SettingsManager.soundEnabled())
			SoundManager.playSound(opened ? SoundKeys.SWIPE_IN : SoundKeys.SWIPE_OUT);
		return true;
	}

	private boolean checkPanelClick(int x, int y)
	{
		boolean result = false;
		// Top panels are checked before the left ones.
		if (activeTopTab == TABS_CONTROLS) {
			controlPanel.onTouchDown(x, y);
			result = controlPanel.handleClick(x, y);
		} else if (activeTopTab == TABS_STATS) {
			// The stats page has no buttons but still covers the map under it.
			result = topPanelRect.contains(x, y);
		}
		if (result)
			return true;

		if (activeTab == TABS_STARPORT) result = spaceportPanel.handleClick(x, y);
		else if (activeTab == TABS_STAR) result = starPanel.handleClick(x, y);
		else if (activeTab == TABS_FLEET) result = fleetPanel.handleClick(x, y);
		else if (activeTab == TABS_RESEARCH) result = researchPanel.handleClick(x, y);
		// A press inside an open left panel is kept from the map even when no control takes it.
		if (!result && activeTab != TABS_NONE)
			result = leftPanelRect.contains(x, y);
		if (result && activeTab != TABS_NONE)
			// A station built on a new star or a split fleet changes what can be seen.
			starMap.setScanability(currentPlayer, fleetManager);
		return result;
	}

	/**
	 * A tap on the map picks a waypoint while the fleet panel asks for one, else selects a star.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		// Presses taken by the interface never reach the map.
		if (!rectsReady || downHandled || inWaitMode || gameOver)
			return false;
		int x = (int) e.getX(), y = (int) e.getY();
		synchronized (getHolder()) {
			if (fleetPanel.isSelectingWaypoint) {
				selectWaypointAt(x, y);
			} else if (starMap.checkSelectedStar(x, y)) {
				currentStar = starMap.selectedStar;
				if (SettingsManager.soundEnabled())
					SoundManager.playSound(SoundKeys.STAR_SELECT);
			}
			// Keeps the fleet panel on the star just chosen.
			fleetPanel.onUpdate(System.currentTimeMillis());
		}
		return true;
	}

	private void selectWaypointAt(int x, int y)
	{
		Fleet f = fleetPanel.getSelectedFleet();
		Star s = starMap.getStarAtScreenPosition(x, y);
		// Any tap off a star, or with no own fleet selected, ends waypoint choice.
		if (f == null || f.sovereignty != currentPlayer.sovereignty || s == null) {
			fleetPanel.isSelectingWaypoint = false;
			return;
		}
		// Taps out of range are ignored, and choice goes on.
		if (isInJumpRange(getRouteEnd(f), s)) {
			fleetPanel.selectWaypoint(s);
			hasChangesSinceSave = true;
			if (SettingsManager.soundEnabled())
				SoundManager.playSound(SoundKeys.BUTTON_PRESS);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// Scrolls started on the interface do not move the map.
		if (!rectsReady || downHandled || gameOver)
			return false;
		synchronized (getHolder()) {
			scroll(distanceX, distanceY);
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Flings give no extra motion; only the scroll itself moves the view.
		return false;
	}

	/**
	 * Never called, since init turns long presses off.
	 */
	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

}
