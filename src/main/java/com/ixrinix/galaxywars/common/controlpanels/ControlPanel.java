/*
 * Runs the in-game side panel, whose end turn, save, load and optional zoom buttons all act on the
 * owning GameView. initRects lays everything out and must run before any touch or draw. It also
 * reads SettingsManager.gameStartParms to decide whether a save exists, so that must be set first.
 * Taps go through handleClick. Zoom works by press and hold: onTouchDown sets a flag, onUpdate
 * repeats the zoom while the flag stays set, and onTouchUp clears it. onUpdate also times out the
 * pressed look of the other buttons.
 */
package com.ixrinix.galaxywars.common.controlpanels;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.FileManager;
import com.ixrinix.galaxywars.common.GameView;
import com.ixrinix.galaxywars.common.PaintManager;
import com.ixrinix.galaxywars.common.SoundKeys;
import com.ixrinix.galaxywars.common.UIRenderer;
import com.ixrinix.galaxywars.model.GameMode;
import com.ixrinix.physics2d.Point;

public class ControlPanel {
	
	boolean endTouched = false;
	boolean saveTouched = false;
	boolean loadTouched = false;
	boolean opaqueTouched = false;
	boolean zoomOutTouched = false;
	boolean zoomInTouched = false;
	/**
	 * Press time shared by every button. onUpdate clears the end, save, load and opaque flags once
	 * BUTTON_TOUCH_TIME has passed since it.
	 */
	long btnTouchedTime = 0;
	
	/**
	 * Time of the last zoom step. Together with ZOOM_DELAY it limits a held zoom button to one
	 * step per interval longer than 50 ms.
	 */
	long lastZoom = 0;
	private static final int ZOOM_DELAY = 50;
	
	Rect endTurnRect, saveRect, loadRect, opaqueRect, zoomInRect, zoomOutRect, panelRect;
	Point endPoint, savePoint, loadPoint, opaquePoint, zoomInPoint, zoomOutPoint, gameControlLabel, zoomLabel, optionsLabel;
	/**
	 * Whether the load button can be used. checkLoadExists sets it at layout time and after each
	 * save.
	 */
	boolean loadExists = false;
	
	GameView parent;
	
	Rect endTouchRect, saveTouchRect, loadTouchRect, opaqueTouchRect, zoomInTouchRect, zoomOutTouchRect;
	
	/**
	 * Step passed to GameView.zoom; zooming in passes the negative value.
	 */
	static final int ZOOM_AMOUNT = 25;
	
	
	public ControlPanel(GameView g) {
		parent = g;
	}
	
	/**
	 * Clears the pressed look of the tap buttons only. The zoom flags are left for onTouchUp to
	 * clear.
	 */
	public void onClose() {
		endTouched = false;
		saveTouched = false;
		loadTouched = false;
		opaqueTouched = false;
	}
	
	/**
	 * Only starts a hold; onUpdate performs the zoom steps. Does nothing when zoom controls are
	 * hidden.
	 */
	public void onTouchDown(int x, int y) {
		if(SettingsManager.showZoomControls()) {
			if(zoomOutTouchRect.contains(x, y)) {
				zoomOutTouched = true;
				btnTouchedTime = System.currentTimeMillis();
			}
			else if(zoomInTouchRect.contains(x, y)) {
				zoomInTouched = true;
				btnTouchedTime = System.currentTimeMillis();
			}
		}
	}
	
	public void onTouchUp() {
		zoomInTouched = false;
		zoomOutTouched = false;
	}
	
	/**
	 * Tries end turn, then save, then load, and each only when it is enabled. A tap inside the
	 * panel that hits no enabled button still returns true, so the panel consumes it. Load chooses
	 * its loader by game mode and treats missing start parameters as a custom game.
	 */
	public boolean handleClick(int x, int y) {
		boolean result = false;
		
		if(parent.isMyTurn() && endTouchRect.contains(x, y)) {
			endTouched = true;
			btnTouchedTime = System.currentTimeMillis();
			pressButton();
			parent.endTurn();
			result = true;
		}
		else if(saveEnabled() && saveTouchRect.contains(x, y)) {
			saveTouched = true;
			btnTouchedTime = System.currentTimeMillis();
			pressButton();
			parent.saveGame();
			result = true;
			// The save may have just created the file, so the load button's state is checked
			// again.
			checkLoadExists();
		}
		else if(loadEnabled() && loadTouchRect.contains(x, y)) {
			loadTouched = true;
			btnTouchedTime = System.currentTimeMillis();
			pressButton();
			if(SettingsManager.gameStartParms == null || SettingsManager.gameStartParms.gameMode == GameMode.Custom)
				parent.loadSavedCustomGame();
			else if(SettingsManager.gameStartParms.gameMode == GameMode.Campaign)
				parent.loadSavedCampaignGame();
			else
				parent.loadSavedMultiplayerGame();
			result = true;
		}
		
		if(!result)
			result = panelRect.contains(x, y);
		
		return result;
	}
	
	private void pressButton() {
		if(SettingsManager.soundEnabled())
			SoundManager.playSound(SoundKeys.BUTTON_PRESS);
	}
	
	/**
	 * Works in unscaled units that ContextManager converts, and buttons span from leftStart + 24
	 * to 830. Measured from the end turn button's top T, save starts at T + 47 (25 + 22.5,
	 * truncated), load at T + 87, the zoom label at T + 137 and the zoom buttons at T + 152.
	 */
	public void initRects(int tabsBottom, int leftStart) {
		int border = 8;
		int top = tabsBottom + (int)PaintManager.tabTextPaint.getTextSize() / 2 + border;
		top += border;
		int labelLeft = leftStart + border;
		int buttonH = 25;
		int buttonLeft = leftStart + 24;
		int buttonRight = 854 - 24;
		int buttonSpacing = 15;
		
		gameControlLabel = ContextManager.createProportionalPoint(labelLeft, top + border);
		top += buttonSpacing;
		
		endTurnRect = ContextManager.createProportionalRect(buttonLeft, top, buttonRight, top+buttonH);
		endPoint = RectHelper.center(endTurnRect);
		endPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize()/2f;
		
		// mid is the midpoint between buttonLeft and buttonRight (830). The two zoom buttons stop 7
		// units either side of it. For example, with leftStart 600, buttonLeft is 624 and mid is
		// 624 + 103 = 727.
		int mid = buttonLeft + (buttonRight - buttonLeft)/2;
		top += (int)(buttonH + buttonSpacing*1.5f);
		
		saveRect = ContextManager.createProportionalRect(buttonLeft, top, buttonRight, top+buttonH);
		savePoint = RectHelper.center(saveRect);
		savePoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize()/2f;
		top += 40;
		
		loadRect = ContextManager.createProportionalRect(buttonLeft, top, buttonRight, top+buttonH);
		loadPoint =  RectHelper.center(loadRect);
		loadPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize()/2f;
		top += 50;
			
		zoomLabel = ContextManager.createProportionalPoint(labelLeft, top);
		top += buttonSpacing;
		
		zoomInRect = ContextManager.createProportionalRect(buttonLeft, top, mid-7, top+buttonH);
		zoomInPoint = RectHelper.center(zoomInRect);
		zoomInPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize()/2f;
	
		zoomOutRect = ContextManager.createProportionalRect(mid+7, top, buttonRight, top+buttonH); 
		zoomOutPoint = RectHelper.center(zoomOutRect);
		zoomOutPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize()/2f;
		
		// handleClick and onTouchDown hit-test these rects, not the drawn buttons.
		endTouchRect = RectHelper.expand(endTurnRect, 12);
		saveTouchRect = RectHelper.expand(saveRect, 12);
		loadTouchRect = RectHelper.expand(loadRect, 12);
		
		zoomInTouchRect = RectHelper.expand(zoomInRect, 12);
		zoomOutTouchRect = RectHelper.expand(zoomOutRect, 12);
		
		//panel rect
		if(SettingsManager.showZoomControls())
			panelRect = new Rect(ContextManager.scaleX(leftStart - border), ContextManager.scaleY(tabsBottom), 
							ContextManager.scaleX(854), zoomOutRect.bottom + buttonH);
		else
			panelRect = new Rect(ContextManager.scaleX(leftStart - border), ContextManager.scaleY(tabsBottom), 
					ContextManager.scaleX(854), loadRect.bottom + buttonH);
		panelRect = RectHelper.contract(panelRect, 4);
		panelRect.bottom += border;
		
		checkLoadExists();
	}
	
	/**
	 * While a zoom button is held, one step fires each time more than ZOOM_DELAY ms have passed
	 * since the last step. If both flags are set, zoom in wins.
	 */
	public void onUpdate(long current) {
		if(zoomInTouched || zoomOutTouched) {
			if(lastZoom+ZOOM_DELAY < current) {			
				if(zoomInTouched)
					parent.zoom(-ZOOM_AMOUNT);
				else 
					parent.zoom(ZOOM_AMOUNT);
				lastZoom = current;
			}
		}
		
		if(btnTouchedTime+PaintManager.BUTTON_TOUCH_TIME < current) {
			endTouched = false;
			saveTouched = false;
			loadTouched = false;
			opaqueTouched = false;
		}
	}
	
	/**
	 * Campaign and custom games each check their own save file, and every other mode treats load
	 * as available. gameStartParms must be non-null here because its gameMode is read directly.
	 */
	private void checkLoadExists() {
		if(SettingsManager.gameStartParms.gameMode == GameMode.Campaign) {
			loadExists = FileManager.fileExists(FileManager.CAMPAIGN_FILE);	
		}
		else if(SettingsManager.gameStartParms.gameMode == GameMode.Custom) {
			loadExists = FileManager.fileExists(FileManager.CUSTOM_GAME_FILE);
		}
		else
			loadExists = true;
	}
	
	/**
	 * Save and load are both disabled during the tutorial and whenever it is not the player's
	 * turn.
	 */
	private boolean saveEnabled() {
		return parent.isMyTurn() && !SettingsManager.isTutorial;
	}
	
	private boolean loadEnabled() {
		return loadExists && parent.isMyTurn() && !SettingsManager.isTutorial;
	}
	
	public void onDraw(Canvas c) {
		// The static tab paint is set to left alignment for the two labels and switched back to
		// center before the buttons, so the change does not persist.
		PaintManager.tabTextPaint.setTextAlign(Paint.Align.LEFT);
		UIRenderer.drawTabPage(c, panelRect);
		c.drawText(ContextManager.ctx.getString(R.string.game_controls), (float)gameControlLabel.x, (float)gameControlLabel.y, PaintManager.tabTextPaint);
		if(SettingsManager.showZoomControls())
			c.drawText(ContextManager.ctx.getString(R.string.zoom_controls), (float)zoomLabel.x, (float)zoomLabel.y, PaintManager.tabTextPaint);
		PaintManager.tabTextPaint.setTextAlign(Paint.Align.CENTER);
		
		UIRenderer.drawButton(endTurnRect, endPoint, parent.isMyTurn(), 
				ContextManager.ctx.getString(R.string.end_turn), endTouched, c);
		
		UIRenderer.drawButton(saveRect, savePoint, saveEnabled(), ContextManager.ctx.getString(R.string.save_game), saveTouched, c);
		
		UIRenderer.drawButton(loadRect, loadPoint, loadEnabled(), 
				ContextManager.ctx.getString(R.string.load_game), loadTouched, c);
		
		// Zoom buttons are always drawn enabled, and they are drawn and hit-tested only when zoom
		// controls are shown.
		if(SettingsManager.showZoomControls()) {
			UIRenderer.drawButton(zoomInRect, zoomInPoint, true,  
				"+", zoomInTouched, c);
			
			UIRenderer.drawButton(zoomOutRect, zoomOutPoint, true,  
				"-", zoomOutTouched, c);
		}
	}
}
