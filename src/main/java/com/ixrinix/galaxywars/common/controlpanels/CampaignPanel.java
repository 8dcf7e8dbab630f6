/*
 * Runs the campaign tab of the main menu: it lists the campaign levels, lets the player pick one,
 * and then starts that level or resumes a saved campaign. initRects must run before handleTouch or
 * onDraw, because both use the rects it builds. onLoad refreshes whether the campaign save file
 * exists. onDraw computes startEnabled and handleTouch reads it, so the start button follows the
 * state of the last drawn frame. Both launch paths store a fresh GameStartParameters in
 * SettingsManager before handing control to the parent view.
 */
package com.ixrinix.galaxywars.common.controlpanels;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.FileManager;
import com.ixrinix.galaxywars.common.MainMenuView;
import com.ixrinix.galaxywars.common.PaintManager;
import com.ixrinix.galaxywars.common.UIRenderer;
import com.ixrinix.galaxywars.model.CampaignLevel;
import com.ixrinix.galaxywars.model.CampaignLevelFactory;
import com.ixrinix.galaxywars.model.GameMode;
import com.ixrinix.galaxywars.model.GameStartParameters;
import com.ixrinix.physics2d.Point;

import java.util.ArrayList;

public class CampaignPanel {
	
	ArrayList<CampaignLevel> campaignLevels;
	/**
	 * Number of levels the factory returned. The touch loop and the draw loop both stop here, and
	 * both index listItemRects, which initRects sizes to 12.
	 */
	int availableLevels;
	
    Rect tabPageRect;
    Point headerPoint;
    int buffer;
    Rect listRect;
    Rect[] listItemRects;
    
    Rect loadButton;
    Rect startButton;
    Point loadTextPoint;
    Point startTextPoint;
    boolean loadTouched = false;
    boolean startTouched = false;
    /**
     * Time of the last button press. onUpdate clears the pressed flags 150 ms after it.
     */
    long btnTouchedTime = 0;
    
    Rect loadTouchRect;
    Rect startTouchRect;
    
    MainMenuView parentView;
    
    /**
     * Scratch reference that onDraw reuses for the level it is currently drawing.
     */
    CampaignLevel level;
    
    /**
     * Index into campaignLevels, not a level id. The start button uses it both to decide whether
     * it is enabled and to pick the level to launch.
     */
    int selectedLevel = 0;

	boolean loadFileExists = false;
	boolean startEnabled = false;

	
	public CampaignPanel(MainMenuView parent) {
		parentView = parent;
		initLevels();
	}
	
	public void onLoad() {
		loadFileExists = FileManager.fileExists(FileManager.CAMPAIGN_FILE);
	}
	
	/**
	 * Tries load first, then start, then the level list, so a touch inside a button's touch rect
	 * never reaches a list row. Returns true when the touch was used. Selecting a row plays sound
	 * 2 only when the selection actually changes.
	 */
	public boolean handleTouch(int x, int y) {
		boolean result = false;
		if(loadFileExists && loadTouchRect.contains(x, y)) {
			loadTouched = true;
			pressButton();
			loadGame();
			result = true;
		}
		else if(startTouchRect.contains(x, y) && startEnabled) {
			startTouched = true;
			pressButton();
			startGame();
			result = true;
		}
		else {
			for(int i=0; i < availableLevels; i++) {
				if(listItemRects[i].contains(x, y)) {
					if(selectedLevel != i && SettingsManager.soundEnabled())
						SoundManager.playSound(2);
					selectedLevel = i;
					return true;
				}
			}
		}
		return result;
	}
	
	private void pressButton() {
		btnTouchedTime = System.currentTimeMillis();
		if(SettingsManager.soundEnabled())
			SoundManager.playSound(1);
	}
	
	/**
	 * Replaces any earlier start parameters, so no field from a previous launch, such as loadGame,
	 * carries over.
	 */
	private void startGame()
	{
		SettingsManager.gameStartParms = new GameStartParameters();
		SettingsManager.gameStartParms.gameMode = GameMode.Campaign;
		SettingsManager.gameStartParms.selectedCampaignLevel = campaignLevels.get(selectedLevel);
		parentView.launchCampaignGame();
	}
	
	/**
	 * Takes the same launch path as startGame, but sets loadGame and leaves selectedCampaignLevel
	 * unset.
	 */
	private void loadGame() {
		SettingsManager.gameStartParms = new GameStartParameters();
		SettingsManager.gameStartParms.gameMode = GameMode.Campaign;
		SettingsManager.gameStartParms.loadGame = true;
    	parentView.launchCampaignGame();
    }
	
	/**
	 * Builds every rect in scaled screen units for a page whose left edge is given by left. The
	 * list first gets a provisional bottom, then is trimmed to end half a buffer below the twelfth
	 * row. The buttons sit one buffer below the list and are split at the page center. Label
	 * baselines are moved down by half the text size so the text sits vertically centered.
	 */
	public void initRects(int left) {
		tabPageRect = ContextManager.createProportionalRect(0,0,400,480);
		tabPageRect.left = left;
		int center = tabPageRect.centerX();
		headerPoint = new Point(center, ContextManager.scaleY(25));
		
		buffer = ContextManager.scaleX(20);
		listRect = new Rect(buffer+left, 
						(int)headerPoint.y + buffer, 
						tabPageRect.right - buffer, 
						ContextManager.scaleY(350));
		int numItems = 12;
		int itemH = ContextManager.scaleY(25);
		listItemRects = new Rect[numItems]; 
		for(int i=0; i < numItems; i++) {
			listItemRects[i] = new Rect(listRect.left+buffer/2, 
									listRect.top+buffer/2+i*itemH, 
									listRect.right-buffer/2, 
									listRect.top+buffer/2+(i+1)*itemH);
		}
		listRect.bottom = listItemRects[11].bottom + buffer/2;
		
		int btnH = ContextManager.scaleY(30);
		loadButton = new Rect(buffer+left, listRect.bottom + buffer, center - buffer, listRect.bottom+buffer+btnH);
		loadTextPoint = RectHelper.center(loadButton);
    	loadTextPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize()/2f;
		// handleTouch tests this larger rect, grown by half the button height, rather than the
		// drawn button.
		loadTouchRect = RectHelper.expand(loadButton, loadButton.height()/2);
		
		startButton = new Rect(buffer+center, listRect.bottom + buffer, tabPageRect.right - buffer, listRect.bottom+buffer+btnH);
		startTextPoint = RectHelper.center(startButton);
		startTextPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize()/2f;
		startTouchRect = RectHelper.expand(startButton, startButton.height()/2);
	}
	
	private void initLevels() {		
		campaignLevels = CampaignLevelFactory.getCampaignLevels();
		availableLevels = campaignLevels.size();
	}
	
	/**
	 * Ends the pressed look 150 ms after a press; until then drawButton receives the touched flag.
	 */
	public void onUpdate(long current) {
		if(btnTouchedTime+150 < current) {
			loadTouched = false;
			startTouched = false;
		}
	}
	
	public void onDraw(Canvas c) {
		UIRenderer.drawTabPage(c, tabPageRect);
		UIRenderer.drawListBoxBack(c, listRect);
		for(int i=0; i < availableLevels; i++) {
			level = campaignLevels.get(i);
			if(selectedLevel == i)
				UIRenderer.drawListSelectionHightligh(c, listItemRects[i]);
			// Levels whose id is at most one past the highest completed level use the normal
			// paint, and the rest use the disabled paint. For example, with 2 completed, ids up to
			// 3 draw normally.
			if(level.id <= SettingsManager.getMaxCampaignCompleted() + 1)
				c.drawText(level.description, 
						listItemRects[i].left + buffer/4,
						listItemRects[i].bottom - PaintManager.tabSmallTextPaintLeft.getTextSize() * 2/3, 
						PaintManager.tabSmallTextPaintLeft);
			else 
				c.drawText(level.description, 
						listItemRects[i].left + buffer/4,
						listItemRects[i].bottom - PaintManager.tabSmallTextPaintLeft.getTextSize() * 2/3, 
						PaintManager.tabDisabledSmallTextPaintLeft);
		}
		UIRenderer.drawListBoxFront(c, listRect);
		
		UIRenderer.drawButton(loadButton, loadTextPoint, loadFileExists, ContextManager.ctx.getString(R.string.load_game), loadTouched, c);
		// Start is enabled only for indices up to the highest completed level; with 2 completed,
		// indices 0, 1 and 2 qualify. The stored value is what handleTouch checks.
		startEnabled = (selectedLevel < SettingsManager.getMaxCampaignCompleted() + 1);
		UIRenderer.drawButton(startButton, startTextPoint, startEnabled, ContextManager.ctx.getString(R.string.start_game), startTouched, c);
	}
}
