/*
 * Lays out, draws and handles touches for the custom-game setup tab, where the player picks their
 * own race, an opposing race and one of three difficulties, then starts a new game or loads the
 * saved one. initRects must run before handleTouch or onDraw, because it creates every rectangle
 * and text point they read. handleTouch changes the selection fields and the touched flags, and
 * onDraw renders from those same fields. onUpdate clears the touched flags shortly after a press,
 * so the start and load buttons only flash their pressed look. Starting or loading fills
 * SettingsManager.gameStartParms and then hands control to the parent view.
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
import com.ixrinix.galaxywars.common.MainMenuView;
import com.ixrinix.galaxywars.common.PaintManager;
import com.ixrinix.galaxywars.common.UIRenderer;
import com.ixrinix.galaxywars.model.GameMode;
import com.ixrinix.galaxywars.model.GameStartParameters;
import com.ixrinix.physics2d.Point;

public class CustomGamePanel
{
	/**
	 * Option rects hold the race icons, and the larger selection rects around them are the areas
	 * that take touches.
	 */
	Rect[] playerSelectionRects;
	Rect[] playerOptionRects;
	
	Rect[] versusSelectionRects;
	Rect[] versusOptionRects;
	
	Rect[] buttonRects;
	Rect startButton;
	Rect loadButton;
	
	Rect tabPageRect;
	
	Point headerPoint;
	Point playerHeadingPoint;
	Point versusHeadingPoint;
	Point difficultyHeadingPoint;
	
	Rect playerHeadRect;
	Rect versusHeadRect;
	Rect difficultyHeadRect;
	
	Point[] buttonTextPoints;
	Point startTextPoint;
	Point loadTextPoint;
	
	Rect startTouchRect;
	Rect loadTouchRect;
	boolean loadTouched = false;
	boolean startTouched = false;
	long btnTouchedTime = 0;
	
	/**
	 * Race indexes run from 0 to 3 and difficulty from 0 to 2; the defaults give the two sides
	 * different races, and handleTouch and setPlayerSelection keep them different.
	 */
	int selectedPlayerRace = 0;
	int selectedEnemyRace = 1;
	int selectedDifficulty = 1;
	
	public boolean startSelected = false;
	MainMenuView parentView = null;
	/**
	 * Set only by onLoad; while false, taps on the load button are ignored and the button is drawn
	 * disabled.
	 */
	boolean loadEnabled = false;
	
	public CustomGamePanel(MainMenuView parent)
	{
		parentView = parent;
	}
	
	public void onLoad()
	{
		loadEnabled = FileManager.fileExists(FileManager.CUSTOM_GAME_FILE);
	}
	
	/**
	 * Every size comes from ContextManager.scaleX/scaleY values, and left shifts the whole layout
	 * horizontally.
	 */
	public void initRects(int left)
	{
		// 400x480
		
		tabPageRect = ContextManager.createProportionalRect(0, 0, 400, 480);
		tabPageRect.offset(left, 0);
		
		int headingH = ContextManager.scaleY(120);
		int leftBuffer = ContextManager.scaleX(20);
		// For example, a headingH of 120 gives raceH 78, raceHBuffer 15, raceWBuffer 13 and
		// selectBuffer 19.
		int raceH = (int)(headingH * 0.65F);
		int raceHBuffer = headingH / 8;
		int raceWBuffer = raceH / 6;
		
		
		int y = headingH/5;
		y += ContextManager.scaleY(25);
		playerHeadingPoint = new Point(left + leftBuffer, y);
		
		playerOptionRects = new Rect[4];
		playerSelectionRects = new Rect[4];
		versusOptionRects = new Rect[4];
		versusSelectionRects = new Rect[4];
	
		int x = leftBuffer + left;
		int selectBuffer = raceH / 4;
		for (int i = 0; i < 4; i++)
		{
			playerOptionRects[i] = new Rect(x, y + raceHBuffer, x + raceH, y + raceHBuffer + raceH);
			// With selectBuffer 19, the touch area reaches 9 past the icon on the left, right and
			// bottom, but 28 above it, so it takes in the space above the icon as well.
			playerSelectionRects[i] = new Rect(playerOptionRects[i].left - (selectBuffer/2),
											   playerOptionRects[i].top - (3 * selectBuffer / 2),
											   playerOptionRects[i].right + (selectBuffer/2),
											   playerOptionRects[i].bottom + (selectBuffer/2));
			x += raceH + raceWBuffer;
		}
		
		y += headingH;
		versusHeadingPoint = new Point(leftBuffer + left, y);

		x = leftBuffer + left;
		for (int i = 0; i < 4; i++)
		{
			versusOptionRects[i] = new Rect(x, y + raceHBuffer, x + raceH, y + raceHBuffer + raceH);
			versusSelectionRects[i] = new Rect(versusOptionRects[i].left - (selectBuffer/2),
					   versusOptionRects[i].top - (3 * selectBuffer / 2),
					   versusOptionRects[i].right + (selectBuffer/2),
					   versusOptionRects[i].bottom + (selectBuffer/2));
			x += raceH + raceWBuffer;
		}
		
		int btnH = ContextManager.scaleY(30);
		// A 400-wide page with leftBuffer 20 gives btnW 90 and btnBuffer 22; the three buttons and
		// two gaps then take 314 of the 360 available.
		int btnW = (tabPageRect.width() - (2 * leftBuffer)) / 4;
		int btnBuffer = btnW / 4;
		
		y += headingH + btnBuffer;
		difficultyHeadingPoint = new Point(leftBuffer + left, y);
		
		// The page is narrowed to end leftBuffer past the fourth race icon; btnW was already
		// computed from the wider width, and the start/load split below uses this new right edge.
		tabPageRect.right = playerOptionRects[playerOptionRects.length - 1].right + leftBuffer;
		headerPoint = new Point(tabPageRect.centerX(),ContextManager.scaleY(25));
		
		buttonRects = new Rect[3];
		buttonTextPoints = new Point[3];
		
		x = leftBuffer + left;
		y += (btnBuffer/2);
		for (int i = 0; i < 3; i++)
		{
			buttonRects[i] = new Rect(x, y, x + btnW, y + btnH);
			x += btnW + btnBuffer;
			buttonTextPoints[i] = RectHelper.center(buttonRects[i]);
			// drawText treats y as the baseline, so moving the point down by half the text size
			// roughly centres the label vertically.
			buttonTextPoints[i].y += PaintManager.tabSmallTextPaintLeft.getTextSize()/2;
		}
		
		y += btnH + btnBuffer;
		int buffer = ContextManager.scaleX(30);
		
		// Load sits in the left half and start in the right half, each kept buffer away from the
		// centre and from the page edge.
		int center = tabPageRect.centerX();
		startButton = new Rect(center + buffer, y, tabPageRect.right - buffer, y + btnH);
		startTextPoint = RectHelper.center(startButton);
		startTextPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize()/2;
		startTouchRect = RectHelper.expand(startButton, startButton.height()/2);
		
		loadButton = new Rect(left + buffer, y, center - buffer, y + btnH);
		loadTextPoint = RectHelper.center(loadButton);
		loadTextPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize()/2;
		loadTouchRect = RectHelper.expand(loadButton, loadButton.height()/2);
	}
	
	/**
	 * The touch goes to the first match in this order: player race, opposing race, difficulty,
	 * then start or load; returns whether anything took it.
	 */
	public boolean handleTouch(int x, int y)
	{
		boolean result = false;
		
		for (int i = 0; i < playerSelectionRects.length; i++)
		{
			if (playerSelectionRects[i].contains(x, y))
			{
				setPlayerSelection(i);
				result = true;
				break;
			}
		}
		
		if (!result)
		{
			for (int i = 0; i < versusSelectionRects.length; i++)
			{
				// The player's own race cannot be picked as the opponent, so that icon ignores
				// taps.
				if (i != selectedPlayerRace && versusSelectionRects[i].contains(x,y))
				{
					selectedEnemyRace = i;
					result = true;
					break;
				}
			}
		}
		
		if (!result)
		{
			for (int i = 0; i < 3; i++)
			{
				if (buttonRects[i].contains(x, y))
				{
					selectedDifficulty = i;
					result = true;
					break;
				}
			}
		}
		
		if (result)
		{
			// Selection taps also set btnTouchedTime and play the click, but they set no touched
			// flag.
			pressButton();
		}
		
		if (!result)
		{
			if (startTouchRect.contains(x,y))
			{
				startTouched = true;
				
				// A fresh parameter object is filled before launchCustomGame is called, so the
				// launch sees the current choices.
				SettingsManager.gameStartParms = new GameStartParameters();
				SettingsManager.gameStartParms.enemyRace = selectedEnemyRace;
				SettingsManager.gameStartParms.playerRace = selectedPlayerRace;
				SettingsManager.gameStartParms.gameDifficulty = selectedDifficulty;
				SettingsManager.gameStartParms.gameMode = GameMode.Custom;
				
				pressButton();
				parentView.launchCustomGame();
				startSelected = true;
				
				result = true;
			}
			else if (loadEnabled && loadTouchRect.contains(x,  y))
			{
				loadTouched = true;
				
				// Loading sets only the mode and the loadGame flag and leaves races and difficulty
				// unset.
				SettingsManager.gameStartParms = new GameStartParameters();
				SettingsManager.gameStartParms.gameMode = GameMode.Custom;
				SettingsManager.gameStartParms.loadGame = true;
				
				pressButton();
				parentView.launchCustomGame();
				startSelected = true;
				
				result = true;
			}
		}
		
		return result;
	}
	
	private void pressButton()
	{
		btnTouchedTime = System.currentTimeMillis();
		if (SettingsManager.soundEnabled())
		{
			SoundManager.playSound(1);
		}	
	}
	
	/**
	 * If the opponent had the newly chosen race, it moves to the next index and wraps after 3;
	 * choosing 3 while the opponent is 3 moves the opponent to 0.
	 */
	private void setPlayerSelection(int race)
	{
		selectedPlayerRace = race;
		if (selectedEnemyRace == race)
		{
			selectedEnemyRace++;
			if (selectedEnemyRace > 3)
			{
				selectedEnemyRace = 0;
			}
		}
	}
	
	public void onUpdate(long current)
	{
		// Pressed highlights last about 150 ms after the latest press.
		if (btnTouchedTime + 150 < current)
		{
			loadTouched = false;
			startTouched = false;
		}
	}
	
	public void onDraw(Canvas c)
	{
		UIRenderer.drawTabPage(c, tabPageRect);

		PaintManager.tabTextPaint.setTextAlign(Paint.Align.LEFT);
		c.drawText(ContextManager.ctx.getString(R.string.player_race), (int)playerHeadingPoint.x, (int)playerHeadingPoint.y, PaintManager.tabTextPaint);
		c.drawText(ContextManager.ctx.getString(R.string.versus), (int)versusHeadingPoint.x, (int)versusHeadingPoint.y, PaintManager.tabTextPaint);
		c.drawText(ContextManager.ctx.getString(R.string.difficulty), (int)difficultyHeadingPoint.x, (int)difficultyHeadingPoint.y, PaintManager.tabTextPaint);
		
		PaintManager.tabTextPaint.setTextAlign(Paint.Align.CENTER);
		
		for (int i = 0; i <playerOptionRects.length; i++)
		{
			UIRenderer.drawRaceButton(c, i, playerOptionRects[i], i == selectedPlayerRace, false);
		}
		
		for (int i = 0; i < versusOptionRects.length; i++)
		{
			// The last argument tells the renderer which opposing icon matches the player's race.
			UIRenderer.drawRaceButton(c, i, versusOptionRects[i], i == selectedEnemyRace, i == selectedPlayerRace);
		}
		
		for (int i = 0; i < 3; i++)
		{
			// Labels are passed empty here and drawn afterwards with the centred small paint.
			UIRenderer.drawButton(buttonRects[i], buttonTextPoints[i], true, "", i == selectedDifficulty, c);
		}
		
		c.drawText(ContextManager.ctx.getString(R.string.difficulty_easy), (int)buttonTextPoints[0].x, (int)buttonTextPoints[0].y, PaintManager.tabSmallTextPaintCenter);
		c.drawText(ContextManager.ctx.getString(R.string.difficulty_normal), (int)buttonTextPoints[1].x, (int)buttonTextPoints[1].y, PaintManager.tabSmallTextPaintCenter);
		c.drawText(ContextManager.ctx.getString(R.string.difficulty_hard), (int)buttonTextPoints[2].x, (int)buttonTextPoints[2].y, PaintManager.tabSmallTextPaintCenter);
	
		UIRenderer.drawButton(loadButton, loadTextPoint, loadEnabled, ContextManager.ctx.getString(R.string.load_game), loadTouched, c);
		UIRenderer.drawButton(startButton, startTextPoint, true, ContextManager.ctx.getString(R.string.start_game), startTouched, c);
	}
}
