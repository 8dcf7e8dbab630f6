package com.ixrinix.galaxywars.common;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixrinix.common.game.IGameView;
import com.ixrinix.galaxywars.GameActivity;
import com.ixrinix.galaxywars.common.controlpanels.FleetPanel;
import com.ixrinix.galaxywars.model.Fleet;
import com.ixrinix.galaxywars.model.Player;
import com.ixrinix.galaxywars.model.Star;
import com.ixrinix.galaxywars.services.client.IEndTurnListener;
import com.ixrinix.galaxywars.services.client.IGetGameListener;
import com.ixrinix.galaxywars.services.model.Game;
import com.ixrinix.galaxywars.tutorial.TutorialStepSwitches;

/**
 * The game screen (being written).
 */
public class GameView extends SurfaceView implements IGameView, SurfaceHolder.Callback, IGetGameListener, IEndTurnListener
{
	public boolean surfaceCreated = false;
	public boolean hasChangesSinceSave = false;
	public boolean advancingTurn = false;
	public int activeTab = 0;
	public int activeTopTab = 0;
	public Player currentPlayer;
	public Star currentStar;
	public StarMap starMap;
	public FleetManager fleetManager;
	public FleetPanel fleetPanel;
	public TutorialStepSwitches tutSwitches;
	GameActivity parentActivity;
	boolean isActive = false;

	public GameView(Context ctx, GameActivity parent)
	{
		super(ctx);
		this.parentActivity = parent;
		getHolder().addCallback(this);
	}

	public GameView(Context ctx, GameActivity parent, String savedGame)
	{
		this(ctx, parent);
	}

	public Player getPlayer(int sovereignty) { return currentPlayer; }
	public boolean isMyTurn() { return true; }
	public void endTurn() { }
	public void saveGame() { }
	public void loadSavedCustomGame() { }
	public void loadSavedCampaignGame() { }
	public void loadSavedMultiplayerGame() { }
	public void zoom(int amount) { }
	public void showFleetWindow(Fleet f) { }
	public void showShipDetailWindow(int shipClass) { }
	public void replay() { }
	public void close() { }
	public String buildGameString() { return ""; }
	public boolean onGCMUpdate(int messageType, long gameId) { return false; }
	public void onAdMobAdLoaded(com.google.android.gms.ads.AdView adView) { }
	public boolean onBackPressed() { return false; }
	public void showWaitCursor() { }
	public void hideWaitCursor() { }

	@Override public void onGameReceived(Game game) { }
	@Override public void onGetGameFailed() { }
	@Override public void onTurnEndSaved(Game game) { }
	@Override public void onTurnEndFailed() { }

	@Override public void createThread(SurfaceHolder holder) { }
	@Override public void terminateThread() { }
	@Override public boolean isActive() { return isActive; }
	@Override public void onUpdate() { }
	@Override public void onDraw(Canvas canvas) { }
	@Override public void setAvgFps(double fps) { }

	@Override public void surfaceCreated(SurfaceHolder holder) { surfaceCreated = true; }
	@Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }
	@Override public void surfaceDestroyed(SurfaceHolder holder) { surfaceCreated = false; }

	@Override public boolean onDown(MotionEvent e) { return true; }
	@Override public void onShowPress(MotionEvent e) { }
	@Override public boolean onSingleTapUp(MotionEvent e) { return false; }
	@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }
	@Override public void onLongPress(MotionEvent e) { }
	@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return false; }
}
